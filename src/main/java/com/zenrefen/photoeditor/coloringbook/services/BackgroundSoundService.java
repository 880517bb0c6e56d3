/*
 * Plays one looping background track for as long as the service lives, and lets bound clients in
 * the same process reach the instance through LocalBinder. onCreate builds the player and starts
 * it when the MusicPref flag in the shared preferences is true or unset. It also registers a
 * receiver that pauses playback when the screen turns off and resumes it when the screen turns on,
 * but only while that flag holds. toggleMusic flips between pause and start without checking the
 * flag. onDestroy stops and releases the player and unregisters the receiver, so the player must
 * not be touched after that.
 */
package com.zenrefen.photoeditor.coloringbook.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.util.Global;

public class BackgroundSoundService extends Service {
    private static final String TAG = null;
    SharedPreferences prefs;
    public MediaPlayer player;
    BroadcastReceiver screenOffReceiver;
    private final IBinder mBinder = new LocalBinder();

    /**
     * onBind hands out this binder, so a client can call getService and call methods such as
     * toggleMusic on the running instance.
     */
    public class LocalBinder extends Binder {
        public BackgroundSoundService getService() {
            return BackgroundSoundService.this;
        }
    }

    public void onLowMemory() {
    }

    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

    public void onCreate() {
        super.onCreate();
        this.player = MediaPlayer.create(this, R.raw.background);
        this.player.setLooping(true);
        this.player.setVolume(Global.VolumeCorrectSet(68.0f), Global.VolumeCorrectSet(68.0f));
        this.prefs = getSharedPreferences(getString(R.string.shared_prefs), 0);
        if (this.prefs.getBoolean("MusicPref", true)) {
            this.player.start();
        }
        this.screenOffReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // The flag is read on every broadcast rather than once, so a change to the
                // preference applies from the next screen event.
                if (BackgroundSoundService.this.prefs.getBoolean("MusicPref", true)) {
                    String action = intent.getAction();
                    if ("android.intent.action.SCREEN_OFF".equals(action)) {
                        BackgroundSoundService.this.player.pause();
                    } else if ("android.intent.action.SCREEN_ON".equals(action)) {
                        BackgroundSoundService.this.player.start();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        registerReceiver(this.screenOffReceiver, filter);
    }

    public void toggleMusic() {
        if (this.player.isPlaying()) {
            this.player.pause();
        } else {
            this.player.start();
        }
    }

    public int onStartCommand(Intent intent, int i, int i2) {
        // The value 1 is START_STICKY: if the system kills the service, it is recreated, but the
        // start intent is not delivered again.
        return 1;
    }

    public void onDestroy() {
        this.player.stop();
        this.player.release();
        unregisterReceiver(this.screenOffReceiver);
    }
}

/*
 * Splash screen that shows its layout for three seconds, then opens MainActivity and finishes
 * itself. The delayed runnable is kept in a field so onDestroy can remove it, which stops
 * MainActivity being launched after this screen is gone.
 */
package com.zenrefen.photoeditor.drawpaint.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrefen.photoeditor.R;

public class SplashActivity extends AppCompatActivity {
    Handler mHandler;
    Runnable pendingRunnable;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash_1);
        this.mHandler = new Handler();
        Runnable splashRun = new Runnable() {
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            }
        };
        this.pendingRunnable = splashRun;
        this.mHandler.postDelayed(splashRun, 3000);
    }

    // Back is ignored while the splash screen is shown
    public void onBackPressed() {
    }

    protected void onDestroy() {
        Handler handler = this.mHandler;
        // Both fields are set together in onCreate; the check covers a destroy that happens before
        // they are assigned.
        if (!(handler == null || this.pendingRunnable == null)) {
            handler.removeCallbacks(this.pendingRunnable);
        }
        super.onDestroy();
    }
}

/*
 * Shows a splash layout, then after a 3000 ms delay posted on a Handler opens MainActivity and
 * finishes itself. The runnable is kept in a field so that onDestroy can remove it, which stops
 * the delayed launch if the splash is destroyed first.
 */
package com.zenrefen.photoeditor.neweditor.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrefen.photoeditor.R;

public class SplashActivity extends AppCompatActivity {
    Handler mHandler;
    Runnable r;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash_1);
        // A Handler built with no arguments binds to the looper of the creating thread, so the
        // runnable later runs on the main thread.
        this.mHandler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            }
        };
        this.r = r;
        this.mHandler.postDelayed(r, 3000);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the splash screen is shown
    }

    protected void onDestroy() {
        Handler handler = this.mHandler;
        if (handler != null) {
            Runnable runnable = this.r;
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }
        super.onDestroy();
    }
}

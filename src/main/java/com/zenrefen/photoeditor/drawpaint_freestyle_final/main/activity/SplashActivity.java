/*
 * Shows a splash layout, then opens MainActivity after three seconds and finishes. The delayed
 * runnable is kept in a field so that onDestroy can remove it, which prevents MainActivity from
 * opening after the splash has been destroyed.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrefen.photoeditor.R;

public class SplashActivity extends AppCompatActivity {
    Handler mHandler;
    Runnable r;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_1);
        mHandler = new Handler();
        r = new Runnable() {
            @Override
            public void run() {
                Intent openMainActivity = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(openMainActivity);
                finish();
            }
        };
        // The delay is 3000 milliseconds.
        mHandler.postDelayed(r, 3000);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null && r != null) {
            mHandler.removeCallbacks(r);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the splash screen is shown
    }
}

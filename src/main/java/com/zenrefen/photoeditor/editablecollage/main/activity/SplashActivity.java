/*
 * Shows the splash layout, then posts a task that opens StartActivity after 3000 ms and finishes
 * this activity. The Handler and Runnable are kept in fields so that onDestroy can cancel the
 * pending task.
 */
package com.zenrefen.photoeditor.editablecollage.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.StartActivity;

public class SplashActivity extends AppCompatActivity {

    Handler mHandler;
    Runnable delayedTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // With no arguments, the Handler binds to the calling thread's looper, which is the main
        // thread here, so the task runs on the UI thread.
        mHandler = new Handler();

        delayedTask = new Runnable() {
            @Override
            public void run() {
                Intent in = new Intent(SplashActivity.this, StartActivity.class);
                startActivity(in);
                // Finishing takes the splash off the back stack, so Back from StartActivity does
                // not return here.
                finish();
            }
        };
        mHandler.postDelayed(delayedTask, 3000);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null && delayedTask != null) {
            // If the activity is destroyed before the 3000 ms pass, the task is dropped and
            // StartActivity is not launched.
            mHandler.removeCallbacks(delayedTask);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the splash screen is shown.
    }
}

/*
 * Runs one piece of background work behind a full-screen loading dialog with a spinning image that
 * the user cannot close. The listeners are static, so every instance shares them and they must be
 * set before an instance is constructed, since the constructor starts the task at once. The order
 * is: dialog shown, then the pre hook; the background hook off the main thread; then the animation
 * is stopped, the dialog is dismissed and the post hook runs.
 */
package com.zenrefen.photoeditor.livewallpapers.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.livewallpapers.listeners.asynclisteners.OnDoInBackgroundListener;
import com.zenrefen.photoeditor.livewallpapers.listeners.asynclisteners.OnPostExecuteListener;
import com.zenrefen.photoeditor.livewallpapers.listeners.asynclisteners.OnPreExecuteListener;

public class DownAsync extends AsyncTask {
    /**
     * Each hook is read when it is used, so a later setter call also changes the hook for a task
     * that is already running.
     */
    private static OnPreExecuteListener onPreExecuteListener;
    private static OnDoInBackgroundListener onDoInBackgroundListener;
    private static OnPostExecuteListener onPostExecuteListener;
    private Dialog dialog;
    private Context context;
    private Animation animation;
    private ImageView loading;
    public static void setOnPreExecuteListener(OnPreExecuteListener listener1) {
        onPreExecuteListener = listener1;
    }
    public static void setOnDoInBackgroundListener(OnDoInBackgroundListener listener1) {
        onDoInBackgroundListener = listener1;
    }
    public static void setOnPostExecuteListener(OnPostExecuteListener listener1) {
        onPostExecuteListener = listener1;
    }

    /**
     * Calls execute() itself, so a new instance starts at once and must be created on the main
     * thread.
     */
    public DownAsync(Context context) {
        this.context = context;
        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The translucent fullscreen theme lets the dimmed activity show behind the layout.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel turned off and the key listener below, only onPostExecute closes this
        // dialog.
        dialog.setCancelable(false);

        // Swallow the back key so the loading dialog can't be closed
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        dialog.setContentView(R.layout.downloading_dialog);
        dialog.show();
        // The window exists once show() has run; a dimAmount of 0.7 darkens what lies behind, and
        // it takes effect through FLAG_DIM_BEHIND.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        // Sets one rotation to 1500 ms, whatever duration the anim resource gives.
        animation.setDuration(1500);
        loading = (ImageView) dialog.findViewById(R.id.proba);
        loading.startAnimation(animation);

        if (onPreExecuteListener != null) {
            onPreExecuteListener.onPreExecute();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on the worker thread, so the hook must not touch views. Null is returned because no
        // result is passed on.
        if (onDoInBackgroundListener != null) {
            onDoInBackgroundListener.onDoInBackground();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after doInBackground returns; the animation is stopped and the
        // dialog closed before the hook runs.
        loading.clearAnimation();
        dialog.dismiss();
        if (onPostExecuteListener != null) {
            onPostExecuteListener.onPostExecute();
        }
    }
}

/*
 * Runs three caller-supplied callbacks through Android's AsyncTask lifecycle. The Builder collects
 * a pre-execute, a background and a post-execute listener, and build() copies them into a fresh
 * Async. After start(), onPreExecute runs its listener on the UI thread. doInBackground then runs
 * the background listener on a worker thread, and onPostExecute runs the post listener back on the
 * UI thread once that work returns. Each callback calls its listener without a null check, so all
 * three must be set before start().
 */
package com.zenrefen.billing.utils.async;

import android.os.AsyncTask;

import com.zenrefen.billing.utils.async.listeners.OnAyncDoInBackgroundListener;
import com.zenrefen.billing.utils.async.listeners.OnAyncPostExecuteListener;
import com.zenrefen.billing.utils.async.listeners.OnAyncPreExecuteListener;

public class Async extends AsyncTask<Object, Object, Object> {

    private OnAyncPreExecuteListener onAyncPreExecuteListener;
    private OnAyncDoInBackgroundListener onAyncDoInBackgroundListener;
    private OnAyncPostExecuteListener onAyncPostExecuteListener;

    /**
     * Calls execute() with no arguments. An AsyncTask instance can be executed only once, so each
     * run needs a new Async from the Builder.
     */
    public void start() {
        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onAyncPreExecuteListener.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... objects) {
        onAyncDoInBackgroundListener.onDoInBackground();
        // The result is always null, so onPostExecute receives null; the listener returns nothing
        // to pass along.
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        onAyncPostExecuteListener.onPostExecute();
    }

    public static final class Builder {
        private OnAyncPreExecuteListener onAyncPreExecuteListener;
        private OnAyncDoInBackgroundListener onAyncDoInBackgroundListener;
        private OnAyncPostExecuteListener onAyncPostExecuteListener;

        public Builder() {
        }

        public Builder setOnAyncPreExecuteListener(OnAyncPreExecuteListener onAyncPreExecuteListener) {
            this.onAyncPreExecuteListener = onAyncPreExecuteListener;
            return this;
        }

        public Builder setOnAyncDoInBackgroundListener(OnAyncDoInBackgroundListener onAyncDoInBackgroundListener) {
            this.onAyncDoInBackgroundListener = onAyncDoInBackgroundListener;
            return this;
        }

        public Builder setOnAyncPostExecuteListener(OnAyncPostExecuteListener onAyncPostExecuteListener) {
            this.onAyncPostExecuteListener = onAyncPostExecuteListener;
            return this;
        }

        public Async build() {
            Async async = new Async();
            async.onAyncPreExecuteListener = onAyncPreExecuteListener;
            async.onAyncDoInBackgroundListener = onAyncDoInBackgroundListener;
            async.onAyncPostExecuteListener = onAyncPostExecuteListener;

            return async;
        }
    }
}

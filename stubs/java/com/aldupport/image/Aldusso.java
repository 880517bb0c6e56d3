// Stand-in for the aldupport image loader: decodes a picture from a file path (plain or "file://")
// off the main thread, puts it into an ImageView and hands it to an optional listener.
package com.aldupport.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Aldusso {
    private static final int MAX_SIDE = 2048;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    // The latest request per view, so an older, slower load never overwrites a newer one.
    private static final Map<ImageView, Aldusso> LATEST = new WeakHashMap<>();

    private String path;
    private int placeholder;
    private AldussoListener listener;

    private Aldusso() {
    }

    public static Aldusso with(Context context) {
        return new Aldusso();
    }

    public Aldusso from(String path) {
        this.path = path;
        return this;
    }

    public Aldusso placeholder(int resId) {
        this.placeholder = resId;
        return this;
    }

    public Aldusso withListener(AldussoListener listener) {
        this.listener = listener;
        return this;
    }

    public void into(final ImageView imageView) {
        if (imageView != null) {
            if (placeholder != 0) {
                imageView.setImageResource(placeholder);
            }
            synchronized (LATEST) {
                LATEST.put(imageView, this);
            }
        }
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = decode(path);
            if (bitmap == null) {
                return;
            }
            MAIN.post(() -> {
                if (imageView != null) {
                    synchronized (LATEST) {
                        if (LATEST.get(imageView) != this) {
                            return;
                        }
                        LATEST.remove(imageView);
                    }
                    imageView.setImageBitmap(bitmap);
                }
                if (listener != null) {
                    listener.onImageListener(imageView, bitmap);
                }
            });
        });
    }

    private static Bitmap decode(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        String file = path.startsWith("file://") ? path.substring("file://".length()) : path;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}

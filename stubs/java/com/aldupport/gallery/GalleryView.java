// Stand-in for the aldupport gallery view: a GridView (three columns unless the layout sets
// android:numColumns) showing image paths; "/android_asset/..." paths come from the app's assets,
// others from files. Images are decoded off the main thread, downsampled to the cell width.
package com.aldupport.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GalleryView extends GridView {
    private static final String ASSET_PREFIX = "/android_asset/";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache = new LruCache<>(48);
    private String[] paths = new String[0];
    private int cellHeight = -1;
    private int placeholder;
    private int frame;

    public GalleryView(Context context) {
        this(context, null);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "numColumns") == null) {
            setNumColumns(3);
        }
    }

    void show(String[] paths, int cellHeight, int placeholder, int frame, final OnGalleryImageClick listener) {
        this.paths = paths;
        this.cellHeight = cellHeight;
        this.placeholder = placeholder;
        this.frame = frame;
        cache.evictAll();
        setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onImageClick(position, this.paths[position]);
            }
        });
        setOnItemLongClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onImageLongClick(position, this.paths[position]);
            }
            return true;
        });
        setAdapter(new Adapter());
    }

    private Bitmap load(String path, int targetWidth) {
        try (InputStream in = open(path)) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (targetWidth > 0 && bounds.outWidth / (options.inSampleSize * 2) >= targetWidth) {
                options.inSampleSize *= 2;
            }
            try (InputStream again = open(path)) {
                return BitmapFactory.decodeStream(again, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private InputStream open(String path) throws IOException {
        if (path.startsWith(ASSET_PREFIX)) {
            return getContext().getAssets().open(path.substring(ASSET_PREFIX.length()));
        }
        return new FileInputStream(path.startsWith("file://") ? path.substring("file://".length()) : path);
    }

    /** A cell that is square when no positive cell height was given. */
    private class Cell extends ImageView {
        String path;

        Cell(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_CENTER);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            super.onMeasure(widthSpec, heightSpec);
            int w = getMeasuredWidth();
            setMeasuredDimension(w, cellHeight > 0 ? cellHeight : w);
        }
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.length;
        }

        @Override
        public Object getItem(int position) {
            return paths[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Cell cell = convertView instanceof Cell ? (Cell) convertView : new Cell(getContext());
            if (frame != 0) {
                cell.setBackgroundResource(frame);
                int pad = Math.round(4 * getResources().getDisplayMetrics().density);
                cell.setPadding(pad, pad, pad, pad);
            }
            final String path = paths[position];
            cell.path = path;
            Bitmap cached = cache.get(path);
            if (cached != null) {
                cell.setImageBitmap(cached);
                return cell;
            }
            if (placeholder != 0) {
                cell.setImageResource(placeholder);
            } else {
                cell.setImageDrawable(null);
            }
            final int target = getColumnWidth() > 0 ? getColumnWidth() : getWidth() / Math.max(1, getNumColumns());
            EXECUTOR.execute(() -> {
                final Bitmap bitmap = load(path, target);
                if (bitmap == null) {
                    return;
                }
                main.post(() -> {
                    cache.put(path, bitmap);
                    if (path.equals(cell.path)) {
                        cell.setImageBitmap(bitmap);
                    }
                });
            });
            return cell;
        }
    }
}

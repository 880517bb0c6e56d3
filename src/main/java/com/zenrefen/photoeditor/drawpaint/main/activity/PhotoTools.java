package com.zenrefen.photoeditor.drawpaint.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.exifinterface.media.ExifInterface;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.main.adapter.ToolType;
import com.zenrefen.photoeditor.drawpaint.util.AppConstants;
import com.zenrefen.photoeditor.drawpaint.util.FileUtils;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;
import com.zenrefen.photoeditor.neweditor.helper.BitmapHelper;
import com.zenrefen.photoeditor.util.SystemUtil;

import java.io.File;
import java.io.InputStream;

/**
 * Picture tools shared by the draw editor and the photo editor (neweditor EditImageActivity):
 * loading the picture, the slider tools and the filter previews.
 */
public class PhotoTools {
    private final Context context;
    private final PhotoEditorView photoEditorView;
    /**
     * Rebuilding the picture on every tick is costly, so ticks within 400 ms of the last render
     * are dropped. The release always renders the final position.
     */
    private long lastTime = 0;
    /**
     * This stays 0 until setGlowColor is called.
     */
    private int glowColor;

    public PhotoTools(Context context, PhotoEditorView photoEditorView) {
        this.context = context;
        this.photoEditorView = photoEditorView;
    }

    /**
     * The picture file at path, its shorter side held to 1920 px and turned upright by its EXIF
     * orientation; null if it cannot be read.
     */
    public static Bitmap loadPicture(Context context, String path) {
        // Any failure along the way gives null, including an unreadable file or failed EXIF
        // parsing.
        try {

            Uri selectedImage = Uri.fromFile(new File(path));
            // The picture is decoded at full size first, so memory use peaks before the scaling
            // below runs.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImage);

            //REZ
            boolean imageIsLandscape;
            int originalHeight = bitmap.getHeight();
            int originalWidth = bitmap.getWidth();

            if (originalWidth > originalHeight) {
                imageIsLandscape = true;
            } else {
                imageIsLandscape = false;
            }
            Log.d("VELICINA", "Odgovor:" + imageIsLandscape);
            // Only images whose shorter side exceeds 1920 px are scaled, and then the shorter
            // side becomes exactly 1920 px. For example, 4000x3000 gives ratio 1920/3000 =
            // 0.64, which makes it 2560x1920.
            int max = 1920;
            int currentMax = Math.min(originalHeight, originalWidth);
            if (max < currentMax) {

                float ratio;
                // Portrait and square images count as not landscape, so their width is the
                // shorter side and sets the ratio. For landscape images the height is the
                // shorter side.
                if (!imageIsLandscape) {
                    ratio = (float) max / originalWidth;
                } else {
                    ratio = (float) max / originalHeight;
                }
                // The casts truncate, so a side can come out one pixel short of the exact ratio.
                int width = (int) (originalWidth * ratio);
                int height = (int) (originalHeight * ratio);
                bitmap = FileUtils.getResizedBitmap(bitmap, width, height);
            }

            // EXIF is read from a second stream on the same file because getBitmap does not
            // apply the stored orientation. The rotation is applied after scaling, so it works
            // on the smaller bitmap.
            InputStream inputStream = context.getContentResolver().openInputStream(selectedImage);
            ExifInterface ei = new ExifInterface(inputStream);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            Bitmap rotatedBitmap = SystemUtil.rotateBitmap(bitmap, orientation);

            // The source bitmap is recycled only when rotateBitmap returned a new one.
            // Otherwise the returned bitmap itself would be recycled.
            if (rotatedBitmap != bitmap)
                bitmap.recycle();
            return rotatedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The colour the INNERGLOW slider glows in. */
    public void setGlowColor(int glowColor) {
        this.glowColor = glowColor;
    }

    /**
     * Binds the slider to ROUND, PIXELATE, INNERGLOW or one of the nine other adjust tools: its range,
     * its listener and its neutral position. Every position filters source, not the previous
     * result, so moving back to the neutral position restores it.
     */
    public void bindSlider(SeekBar seekBar, ToolType tool, Bitmap source) {
        // Keyboard and D-pad presses move one step at a time.
        seekBar.setKeyProgressIncrement(1);
        // maxOf throws for a tool without a slider. That happens before the listener is replaced,
        // so the slider keeps its previous binding.
        seekBar.setMax(maxOf(tool, source));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // lastTime is shared by every slider bound through this instance, so a render from
                // one slider also delays ticks on another.
                if ((System.currentTimeMillis() - lastTime) > 400) {
                    render(tool, source, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Release ignores the 400 ms window, so the resting position is always the one
                // shown.
                render(tool, source, seekBar.getProgress());
            }
        });
        // Set after setMax, so a lower maximum left by the previous tool cannot clamp it, and
        // after the listener, so a change from the previous position renders a preview.
        seekBar.setProgress(neutralOf(tool));
    }

    private static int maxOf(ToolType tool, Bitmap source) {
        // ROUND depends on the picture's size. For example, a 1080x1920 source gives a maximum
        // radius of 540.
        switch (tool) {
            case ROUND:
                // The corner radius is capped at half the shorter side.
                return Math.min(source.getWidth(), source.getHeight()) / 2;
            case BRIGHTNESS:
                return 200;
            case CONTRAST:
                return 150;
            case VIGNETTE:
                return 140;
            case SATURATION:
                return 250;
            case EXPOSURE:
                return 15;
            case WARMTH:
            case SHARPNESS:
                return 20;
            case HUE:
                return 600;
            case PIXELATE:
                return 100;
            case INNERGLOW:
                // The glow is at most a quarter of the shorter side deep.
                return Math.min(source.getWidth(), source.getHeight()) / 4;
            default:
                throw new IllegalArgumentException("No slider for " + tool);
        }
    }

    private static int neutralOf(ToolType tool) {
        // Each neutral position has to match the mapping in apply: BRIGHTNESS 100 gives offset 0,
        // CONTRAST 75 gives 0, VIGNETTE 70 returns source, SATURATION 50 gives factor 1.0,
        // EXPOSURE 7 gives 10, and WARMTH and SHARPNESS at 10 return source.
        switch (tool) {
            case BRIGHTNESS:
                return 100;
            case CONTRAST:
                return 75;
            case VIGNETTE:
                return 70;
            case SATURATION:
                return 50;
            case EXPOSURE:
                return 7;
            case WARMTH:
            case SHARPNESS:
                return 10;
            // ROUND, HUE, PIXELATE and INNERGLOW start at 0.
            default:
                return 0;
        }
    }

    private void render(ToolType tool, Bitmap source, int progress) {
        // The time is stamped at the start of every render, release included, so ticks in the next
        // 400 ms are dropped.
        lastTime = System.currentTimeMillis();
        if (tool == ToolType.PIXELATE) {
            // The amount grows with the square of the progress: 100 gives 0.1 and 50 gives
            // 0.025, finer steps near zero than a linear scale.
            new BitmapHelper.ImagePixelizationAsyncTask(context, photoEditorView)
                    .execute(progress * progress / 100000.0f, source);
        } else {
            // The other tools are filtered synchronously on the thread that delivered the slider
            // event.
            photoEditorView.setImageSource(apply(tool, source, progress));
        }
    }

    private Bitmap apply(ToolType tool, Bitmap source, int progress) {
        switch (tool) {
            case ROUND:
                return BitmapHelper.setRoundImage(source, progress);
            case BRIGHTNESS:
                // 0..200 maps to an offset of -100..+100.
                return BitmapHelper.setBrightness(source, progress - 100);
            case CONTRAST:
                // 0..150 maps to -0.5..+0.5.
                return BitmapHelper.setContrast(source, (progress - 75.0f) / 150.0f);
            case VIGNETTE:
                // 0..140 is shifted to -70..+70; the midpoint shows the untouched picture.
                return progress == 70 ? source : BitmapHelper.setVignette(source, progress - 70);
            case SATURATION:
                // 0..250 maps to a factor of 0..5.0.
                return BitmapHelper.setSaturation(source, progress / 50.0f);
            case EXPOSURE:
                // 0..15 maps to 3..18.
                return BitmapHelper.setExposure(source, progress + 3.0f);
            case WARMTH:
                // 0..20 maps to -0.5..+0.5: positive warms, negative cools.
                float temperature = (progress - 10.0f) / 20.0f;
                if (temperature > 0) {
                    return BitmapHelper.setWarmth(source, temperature);
                }
                // At progress 10 the temperature is exactly 0, and source is returned unfiltered.
                return temperature < 0 ? BitmapHelper.setCold(source, -temperature) : source;
            case HUE:
                // 0..600 maps to 0..6.0.
                return BitmapHelper.setHue(source, progress / 100.0f);
            case SHARPNESS:
                // Above the midpoint sharpens by 1..10, below it blurs with a radius of 2.5..25.
                if (progress > 10) {
                    return BitmapHelper.setSharpness(context, source, progress - 10.0f);
                }
                return progress < 10 ? BitmapHelper.setBlur(context, source, (progress - 10) * -2.5f) : source;
            case INNERGLOW:
                return BitmapHelper.setInnerGlow(source, glowColor, progress);
            default:
                throw new IllegalArgumentException("No slider for " + tool);
        }
    }

    /**
     * Builds one clickable filter thumbnail per filter index and adds it to allFilters; a tap
     * shows temp with that filter.
     */
    public static class LoadFilter extends AsyncTask<Void, Integer, Void> {
        private final Activity activity;
        private final PhotoEditorView mPhotoEditorView;
        private final LinearLayout allFilters;
        private final Bitmap temp;
        private final ProgressDialog pDialog;
        private final int filterArrayLength;

        public LoadFilter(Activity activity, PhotoEditorView photoEditorView, LinearLayout allFilters, Bitmap temp, int length) {
            this.activity = activity;
            this.mPhotoEditorView = photoEditorView;
            this.allFilters = allFilters;
            this.temp = temp;
            filterArrayLength = length;
            // The dialog is built in the constructor, so the task has to be created on the UI
            // thread.
            pDialog = new ProgressDialog(activity);
            pDialog.setTitle("Loading filters");
            pDialog.setMessage("Preparing filter, please wait.");
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMax(length);
            pDialog.setProgress(0);
            // While indeterminate, the bar animates instead of showing the published progress.
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            super.onPostExecute(result);
        }


        @Override
        protected void onPreExecute() {
            pDialog.show();
            super.onPreExecute();
        }


        @Override
        protected void onProgressUpdate(Integer... values) {

            // This has no visible effect while the dialog stays indeterminate.
            pDialog.setProgress(values[0]);
        }


        @Override
        protected Void doInBackground(Void... voids) {
            // The current bitmap is read when the task runs, not when it is created, so thumbnails
            // reflect the picture at that moment while clicks filter temp.
            float itemSize = mPhotoEditorView.getCurrentBitmap().getWidth();
            float itemSize1 = mPhotoEditorView.getCurrentBitmap().getHeight();

            float mPhotoEditorViewSize = activity.getResources().getDimension(R.dimen.filter_element_size);
            final int mPhotoEditorViewMargin = (int) activity.getResources().getDimension(R.dimen.filter_element_margin);
            final Bitmap bitmap1 = mPhotoEditorView.getCurrentBitmap();
            // The thumbnail height is fixed to filter_element_size and the width keeps the aspect
            // ratio. For example, a 1000x500 bitmap with a 100px size gives a 200x100 thumbnail.
            final Bitmap bitmap = Bitmap.createScaledBitmap(bitmap1,
                    (int)(itemSize*(mPhotoEditorViewSize/itemSize1)),
                    (int)(mPhotoEditorViewSize),
                    false);
            // One LayoutParams object is shared by every thumbnail.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int)(itemSize*(mPhotoEditorViewSize/itemSize1)),
                    (int)(mPhotoEditorViewSize)
            );
            // The bottom margin is left at 0, so only the top and sides are spaced.
            params.setMargins(mPhotoEditorViewMargin,
                    mPhotoEditorViewMargin,
                    mPhotoEditorViewMargin, 0);

            // filterArrayLength must not exceed AppConstants.ALL_FILTERS.length, or the lookup
            // below throws.
            for (int i = 0; i < filterArrayLength; i++) {
                // Filtered bitmaps are built here on the background thread, and only the view work
                // is posted to the UI thread, since views may be touched only there.
                final Bitmap filteredBitmap = BitmapHelper.setColorMatrix(bitmap, AppConstants.ALL_FILTERS[i]);
                // The anonymous classes below can capture only an effectively final copy of the
                // loop index.
                final int finalIndex = i;
                // Posts from this thread run in order, so thumbnails are added in filter index
                // order.
                activity.runOnUiThread(() -> {
                    ImageView filter = new ImageView(activity);
                    filter.setImageBitmap(filteredBitmap);
                    filter.setBackgroundColor(Color.TRANSPARENT);
                    filter.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    filter.setAdjustViewBounds(true);
                    filter.setLayoutParams(params);
                    allFilters.addView(filter);
                    filter.setOnClickListener(view -> {
                        // The static index is set before the filter is applied, so it still
                        // records the choice if the apply call throws.
                        AppConstants.SELECTED_FILTER = finalIndex;
                        // The chosen filter is applied to temp, not to the small
                        // thumbnail, and its index is remembered in SELECTED_FILTER.
                        mPhotoEditorView.setImageSource(BitmapHelper.setColorMatrix(temp, AppConstants.ALL_FILTERS[finalIndex]));
                    });
                });
                // The value reported is the zero-based index, so the last update is
                // filterArrayLength - 1.
                publishProgress(i);
            }
            return null;
        }
    }
}

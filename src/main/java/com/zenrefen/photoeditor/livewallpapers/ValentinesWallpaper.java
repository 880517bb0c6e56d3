/*
 * Runs a live wallpaper whose engine draws a square-scaled background image, a multi-line title
 * and a set of animated sprite particles called hearts. Settings come from the "lw_settings_prefs"
 * shared preferences. onCreate reads them and registers the engine as a listener, so later edits
 * update counts, title, sprite and background while the wallpaper runs. drawFrame spawns hearts by
 * the nrHearts rule and then paints, while iteration advances each Heart and drops finished ones.
 * The hearts set is shared by these paths and guarded by synchronizing on it. onCreate must decode
 * bmpKocka before onSurfaceChanged scales it into bmpBack.
 */
package com.zenrefen.photoeditor.livewallpapers;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import androidx.core.content.res.ResourcesCompat;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.util.ReadFromJsonInternal;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Wallpaper service that returns a new BokehEngine from each onCreateEngine call.
 */
public class ValentinesWallpaper extends AnimationWallpaper {
    private static final String TAG = "testt";
    private final String DEBUG = ValentinesWallpaper.class.getSimpleName();

    public ValentinesWallpaper() {
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new BokehEngine();
    }

    /**
     * Holds the bitmaps, the particle set and cached settings for one wallpaper instance, and also
     * receives preference changes for them.
     */
    class BokehEngine extends AnimationEngine implements
            SharedPreferences.OnSharedPreferenceChangeListener {
        private int width;
        private int height;
        private int visibleWidth;
        private Bitmap bmpBack;
        private Bitmap bmpKocka;
        private Bitmap bmpHeartScaled;
        private int iterationCount = 0;
        private float ratio;
        /**
         * Placeholder size used when setBackgroundBitmap runs in onCreate before any surface size
         * is known; onSurfaceChanged replaces both values and rescales bmpBack.
         */
        private int scaledWidth = 420;
        private int scaledHeight = 840;
        /**
         * Added to heart positions when drawing and subtracted from tap coordinates, so taps and
         * drawing use the same coordinate space.
         */
        private int offsetY;
        private int offsetX;
        private float posOffsetWidth;
        private float posOffsetHeight;
        /**
         * Touched by spawning, drawing, iteration and sprite reloads; every access in this class
         * synchronizes on the set itself.
         */
        private Set<Heart> hearts = new HashSet<>();
        /**
         * Positive values spawn that many hearts per frame; zero or less spawns one heart every (1
         * - nrHearts) frames, for example -3 gives one heart in every 4 frames.
         */
        private int nrHearts;
        private String title;
        private int heartLife;
        private int heartStyle;
        private int particleSpeed;
        private int particleSize;
        private Bitmap bmpHeart1;
        private Paint paint = new Paint();

        private boolean touch;
        /**
         * Frames still to wait before the next spawn when nrHearts is not positive.
         */
        private int skipDrawParticle = 0;
        private SharedPreferences myPrefs;

        BokehEngine() {
            super();
        }

        /**
         * Recycles every decoded bitmap and unregisters the listener; myPrefs is set in onCreate,
         * so this relies on onCreate having run first.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (bmpBack != null) {
                if (!bmpBack.isRecycled())
                    bmpBack.recycle();
            }
            if (bmpKocka != null) {
                if (!bmpKocka.isRecycled())
                    bmpKocka.recycle();
            }
            if (bmpHeartScaled != null) {
                if (!bmpHeartScaled.isRecycled())
                    bmpHeartScaled.recycle();
            }
            if (bmpHeart1 != null) {
                if (!bmpHeart1.isRecycled())
                    bmpHeart1.recycle();
            }

            myPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Same preferences file name as the one passed to PreferencesHelper.read throughout
            // this engine.
            myPrefs = getApplicationContext().getSharedPreferences("lw_settings_prefs",
                    Context.MODE_PRIVATE);
            myPrefs.registerOnSharedPreferenceChangeListener(this);
            // Decodes the sprite before any spawning or tap handling, since both read bmpHeart1.
            loadParticles();
            nrHearts = myPrefs.getInt("nrHearts", -1);
            title = myPrefs.getString("title", "");
            heartLife = myPrefs.getInt("heartLife", 80);
            heartStyle = myPrefs.getInt("heartStyle", 0);
            particleSpeed = myPrefs.getInt("particleSpeed", 2);
            particleSize = myPrefs.getInt("particleSize", 0);
            // At this point the scaled size is still the 420x840 placeholder.
            setBackgroundBitmap();
            // From Android 10 (Q) the tap setting defaults to off and touch events are disabled;
            // on older versions both default to on. The touch flag alone decides whether taps
            // spawn hearts in onCommand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                touch = myPrefs.getBoolean("touch", false);
                setTouchEventsEnabled(false);
            } else {
                touch = myPrefs.getBoolean("touch", true);
                setTouchEventsEnabled(true);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            this.height = height;
            this.width = width;
            visibleWidth = width;

            // Both branches produce a square whose side is the longer screen edge, offset so that
            // its centre sits on the screen centre. For 1920x1080, ratio is about 1.778,
            // scaledHeight = round(1080 * 1.778) = 1920, scaledWidth = 1920 and posOffsetHeight =
            // round(960 - 540) = 420. height / 2 uses integer division.
            if (width > height) {
                ratio = (float) width / height;
                scaledHeight = Math.round(height * ratio);
                scaledWidth = width;

                posOffsetWidth = 0;
                posOffsetHeight = Math.round(height * ratio / 2 - height / 2);

            } else {
                // Portrait mirror of the case above: for 1080x1920 the square is 1920 wide and
                // posOffsetWidth = 420.
                ratio = (float) height / width;
                scaledHeight = height;
                scaledWidth = Math.round(width * ratio);

                posOffsetWidth = Math.round(width * ratio / 2 - width / 2);
                posOffsetHeight = 0;
            }

            // Frees the previous scaled background before replacing it, so only one copy is held.
            if (bmpBack != null) {
                if (!bmpBack.isRecycled())
                    bmpBack.recycle();
            }
            bmpBack = Bitmap.createScaledBitmap(bmpKocka, scaledWidth, scaledHeight, true);
            // The base class is told about the new size only after bmpBack matches it.
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {

            // Read on every command, so a change to the moving-object pack takes effect on the
            // next tap.
            String selected = PreferencesHelper.read(ValentinesWallpaper.this.getApplicationContext(), "lw_settings_prefs", "string", "selected_pack_mo", "");

            Log.i(DEBUG, "x " + x + " y " + y);

            if (WallpaperManager.COMMAND_TAP.equals(action)) {
                if (touch) {
                    // Each tap spawns 10 hearts at the tap point, centred by subtracting half the
                    // size of bmpHeart1. With no pack selected, each heart gets its own freshly
                    // decoded moving_object_1.png; otherwise all of them share bmpHeart1.
                    for (int i = 0; i < 10; i++) {
                        if (selected.equals("")) {
                            createHeart(
                                    -offsetX + x - bmpHeart1.getWidth() / 2,
                                    -offsetY + y - bmpHeart1.getHeight() / 2,
                                    BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/moving_object_1.png"),
                                    heartStyle,
                                    particleSpeed,
                                    particleSize);
                        } else {
                            createHeart(
                                    -offsetX + x - bmpHeart1.getWidth() / 2,
                                    -offsetY + y - bmpHeart1.getHeight() / 2,
                                    bmpHeart1,
                                    heartStyle,
                                    particleSpeed,
                                    particleSize);
                        }
                    }
                }
            }

            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        protected void drawFrame() {

            // With nrHearts = 0, skipDrawParticle is set back to 0 after every spawn, so one heart
            // appears each frame.
            if (nrHearts > 0) {
                for (int i = 0; i < nrHearts; i++) {
                    createRandomHeart();
                }

            } else {
                // a non-positive count means: one heart every -nrHearts frames
                if (skipDrawParticle == 0) {
                    createRandomHeart();
                    skipDrawParticle = -1 * nrHearts;
                } else {
                    skipDrawParticle = skipDrawParticle - 1;
                }
            }

            // lockCanvas can return null when the surface is not ready; the finally block posts
            // the canvas even if draw throws.
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {
                    draw(c);
                }
            } finally {
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }
        }

        void draw(Canvas c) {

            // save and restore bracket all paint changes to the canvas for this frame.
            c.save();
            // Drawing at the negative offsets centres the square background, for example 420
            // pixels off the top for a 1920x1080 screen.
            c.drawBitmap(bmpBack, -posOffsetWidth, -posOffsetHeight, null);

            // The title is horizontally centred with its first baseline 150 pixels from the top.
            int x = c.getWidth() / 2;
            int y = 150;

            paint.setTextSize(50);

            // Parsed on every frame from title_color; Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            paint.setColor(Color.parseColor(PreferencesHelper.read(ValentinesWallpaper.this.getApplicationContext(), "lw_settings_prefs", "string", "title_color", "#FFFFFF")));

            Typeface robotoLight = ResourcesCompat.getFont(ValentinesWallpaper.this.getApplicationContext(), R.font.centurygothicitalic);
            paint.setTypeface(robotoLight);

            paint.setTextAlign(Paint.Align.CENTER);

            // Each newline in the title becomes its own centred line.
            String[] words = title.split("\n");

            for (String line : words) {
                c.drawText(line, x, y, paint);
                // ascent is negative, so descent - ascent is the full line height added between
                // baselines.
                y += paint.descent() - paint.ascent();
            }

            // drawBitmap applies the paint's alpha, so each heart's alpha sets its sprite opacity;
            // hearts at alpha 0 are skipped without drawing.
            synchronized (hearts) {
                for (Heart p : hearts) {
                    if (p.alpha == 0)
                        continue;
                    paint.setAntiAlias(true);

                    int color = Color.argb(p.alpha, Color.red(p.color),
                            Color.green(p.color), Color.blue(p.color));
                    paint.setColor(color);

                    paint.setStyle(Paint.Style.FILL);
                    c.drawBitmap(p.bmpHeart, p.x + offsetX, p.y + offsetY, paint);
                }
            }

            c.restore();
        }

        @Override
        protected void iteration() {
            synchronized (hearts) {
                // An explicit iterator is used because removing from a HashSet inside a for-each
                // loop would throw ConcurrentModificationException.
                for (Iterator<Heart> it = hearts.iterator(); it.hasNext(); ) {
                    Heart p = it.next();
                    p.frame();

                    if (p.isDone())
                        it.remove();
                }

                iterationCount++;
                if (!isPreview() && iterationCount % 2 == 0) {
                }
            }

            // The base iteration runs after the particle update and outside the lock.
            super.iteration();
        }

        void createRandomHeart() {
            // Math.random() is in [0, 1), so x spans from -0.11 * width to just under 0.99 *
            // width; for width 1080 that is about -118 to 1069, letting hearts start slightly past
            // the left or top edge.
            int x = (int) (width * (Math.random() - 0.1f) * 1.1f);
            int y = (int) (height * (Math.random() - 0.1f) * 1.1f);

            // Same pack check as in onCommand: with no pack, the default sprite is decoded again
            // for each new heart.
            String selected = PreferencesHelper.read(ValentinesWallpaper.this.getApplicationContext(), "lw_settings_prefs", "string", "selected_pack_mo", "");
            if (selected.equals("")) {
                if (bmpHeartScaled != null) {
                    if (!bmpHeartScaled.isRecycled())
                        bmpHeartScaled.recycle();
                }
                // The previous 20x20 copy is recycled first, so each call holds at most one.
                bmpHeartScaled = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/moving_object_1.png"), 20, 20, false);
                createHeart(
                        x,
                        y,
                        BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/moving_object_1.png"),
                        heartStyle,
                        particleSpeed,
                        particleSize);
            } else {
                if (bmpHeartScaled != null) {
                    if (!bmpHeartScaled.isRecycled())
                        bmpHeartScaled.recycle();
                }
                bmpHeartScaled = Bitmap.createScaledBitmap(bmpHeart1, 20, 20, false);
                createHeart(
                        x,
                        y,
                        bmpHeart1,
                        heartStyle,
                        particleSpeed,
                        particleSize);
            }
        }

        void createHeart(int x, int y, Bitmap bmpHeart, int heartStyle, int particleSpeed, int particleSize) {
            float alpha = ((float) y / (float) height) + 0.05f
                    - (float) (Math.random() * 0.1f);
            if (alpha < 0)
                alpha += 1.0f;
            if (alpha > 1.0f)
                alpha = 1.0f;

            // Lifetime varies by 0 to 19 frames; with heartLife 80 each heart lives 80 to 99.
            int life = heartLife + (int) (Math.random() * 20.0F);

            Heart p = new Heart(x, y, life, bmpHeart, heartStyle, particleSpeed, particleSize);
            // Locks because draw and iteration may be walking the set at the same time.
            synchronized (hearts) {
                hearts.add(p);
            }
        }

        private void setBackgroundBitmap() {
            // An empty key_lp_wall selects the bundled wallpaper_1.jpg in the files directory;
            // otherwise the id is looked up in the JSON list for the saved category.
            String selected = PreferencesHelper.read(ValentinesWallpaper.this.getApplicationContext(), "lw_settings_prefs", "string", "key_lp_wall", "");

            if (selected.equals("")) {
                if (bmpKocka != null) {
                    if (!bmpKocka.isRecycled())
                        bmpKocka.recycle();
                }
                bmpKocka = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/wallpaper_1.jpg");
            } else {
                String wallpapers_category_id = PreferencesHelper.read(ValentinesWallpaper.this.getApplicationContext(), "lw_settings_prefs", "string", "wallpapers_category_id", "");
                String result = ReadFromJsonInternal.asString(getApplicationContext(), "scripts/wallpapers", "" + wallpapers_category_id);

                try {
                    JSONArray jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i).getString("id").equals(selected)) {

                            // The downloaded image for a matching id is used only if its file
                            // exists; otherwise the default wallpaper is decoded instead.
                            File bm = new File(getFilesDir() + "/downloaded_categories/wallpapers/" + wallpapers_category_id + "/" + jsonArray.getJSONObject(i).getString("id") + ".jpg");
                            if (!bm.exists()) {
                                if (bmpKocka != null) {
                                    if (!bmpKocka.isRecycled())
                                        bmpKocka.recycle();
                                }
                                bmpKocka = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/wallpaper_1.jpg");
                            } else {
                                if (bmpKocka != null) {
                                    if (!bmpKocka.isRecycled())
                                        bmpKocka.recycle();
                                }
                                bmpKocka = BitmapFactory.decodeFile(bm.getAbsolutePath());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached with null only if no bitmap was ever decoded. When no id matches, the
                // previous background stays in place.
                if (bmpKocka == null) {
                    bmpKocka = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/wallpaper_1.jpg");
                }
            }

            // Rescales with the current size: the placeholder during onCreate, the real surface
            // size afterwards.
            if (bmpBack != null) {
                if (!bmpBack.isRecycled())
                    bmpBack.recycle();
            }
            bmpBack = Bitmap.createScaledBitmap(bmpKocka, scaledWidth, scaledHeight, true);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

            // Every numeric and title setting is re-read on any key change, whatever the key was.
            nrHearts = prefs.getInt("nrHearts", -1);
            title = prefs.getString("title", "");
            heartLife = prefs.getInt("heartLife", 80);
            heartStyle = prefs.getInt("heartStyle", 0);
            particleSpeed = prefs.getInt("particleSpeed", 2);
            particleSize = prefs.getInt("particleSize", 0);

            // Only sprite-related keys reload the particle bitmap, and only background keys reload
            // the wallpaper, because both involve decoding files.
            if (key.equals("particleSprite") || key.equals("selected_pack_mo")) {
                loadParticles();
            }

            if (key.equals("key_lp_wall") || key.equals("selected_pack_wp")) {
                setBackgroundBitmap();
            }

            // Resets the spawn countdown so a new nrHearts value takes effect on the next frame.
            skipDrawParticle = 0;
        }

        private void loadParticles() {
            // load new particle sprite
            String particleSprite = PreferencesHelper.read(ValentinesWallpaper.this.getApplicationContext(), "lw_settings_prefs", "string", "particleSprite", "");
            // An empty particleSprite selects the bundled moving_object_1.png.
            if (particleSprite.equals("")) {
                bmpHeart1 = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/moving_object_1.png");
            } else {
                String moving_objects_category_id = PreferencesHelper.read(ValentinesWallpaper.this.getApplicationContext(), "lw_settings_prefs", "string", "moving_objects_category_id", "");
                String result = ReadFromJsonInternal.asString(getApplicationContext(), "scripts/moving_objects", "" + moving_objects_category_id);
                try {
                    JSONArray jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (particleSprite.equals(jsonArray.getJSONObject(i).getString("id"))) {
                            // Hearts still drawing the old sprite are removed before it is
                            // recycled, so draw never renders a recycled bitmap.
                            if (bmpHeart1 != null) {
                                synchronized (hearts) {
                                    for (Iterator<Heart> it = hearts.iterator(); it.hasNext(); ) {
                                        if (it.next().bmpHeart == bmpHeart1)
                                            it.remove();
                                    }
                                }
                                if (!bmpHeart1.isRecycled())
                                    bmpHeart1.recycle();
                            }
                            // Falls back to the bundled sprite when the downloaded PNG for the
                            // matching id is not on disk.
                            File bm = new File(getFilesDir().getAbsolutePath() + "/downloaded_categories/moving_objects/" + moving_objects_category_id + "/" + jsonArray.getJSONObject(i).getString("id") + ".png");
                            if (bm.exists()) {
                                bmpHeart1 = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/downloaded_categories/moving_objects/" + moving_objects_category_id + "/" + jsonArray.getJSONObject(i).getString("id") + ".png");
                            } else {
                                bmpHeart1 = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/moving_object_1.png");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Covers a failed decode or a JSON error when no sprite had been loaded yet.
                if (bmpHeart1 == null) {
                    bmpHeart1 = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/moving_object_1.png");
                }
            }
        }

    }
}

package com.zenrefen.photoeditor.drawpaint.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.crop.CropDialogFragment;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.BrushColorListener;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.BrushMagicListener;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.splash.SplashDialog;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterListener;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterUtils;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterViewAdapter;
import com.zenrefen.photoeditor.drawpaint.insta.InstaDialog;
import com.zenrefen.photoeditor.drawpaint.main.BaseActivity;
import com.zenrefen.photoeditor.drawpaint.main.adapter.AdjustTools;
import com.zenrefen.photoeditor.drawpaint.main.adapter.EditingToolsAdapter;
import com.zenrefen.photoeditor.drawpaint.mosaic.BlurDialog;
import com.zenrefen.photoeditor.drawpaint.mosaic.PatternDialog;
import com.zenrefen.photoeditor.drawpaint.mosaic.PixelateDialog;
import com.zenrefen.photoeditor.drawpaint.util.FileUtils;
import com.zenrefen.photoeditor.drawpaint.util.MosaicUtil;
import com.zenrefen.photoeditor.util.SystemUtil;
import com.zenrefen.photoeditor.drawpaint.view.OnPhotoEditorListener;
import com.zenrefen.photoeditor.drawpaint.view.OnSaveBitmap;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditor;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Editor screen that loads one image, hands it to the tool dialogs and bakes each accepted result
 * back in as the new image source, showing interstitials on next and back.
 */
public class EditDrawImageActivity extends BaseActivity implements OnPhotoEditorListener, View.OnClickListener,
        BrushColorListener, BrushMagicListener, CropDialogFragment.OnCropPhoto,
        InstaDialog.InstaSaveListener, SplashDialog.SplashDialogListener, EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected,
        PatternDialog.MosaicDialogListener, BlurDialog.MosaicDialogListener, PixelateDialog.MosaicDialogListener, FilterListener {

    PhotoEditorView mPhotoEditorView;
    ConstraintLayout overlayOptionMenu;

    private RecyclerView mRvTools;
    private ImageButton exitEditMode, saveOverlay;
    private PhotoEditor mPhotoEditor;
    private ImageButton saveBitmap;
    private TextView textTitle;

    private InterstitialAd interstitialAdsNext;
    private InterstitialAd interstitialAdsBack;

    //OVERLAY
    private RecyclerView mRvOverlays;
    private ImageView compareOverlay;
    private ImageButton cancelOverlay;
    private SeekBar overlayIntensity;
    private Bitmap bitmap;
    private List<Bitmap> lstBitmapWithOverlay = new ArrayList<>();

    /**
     * These flags tell the shared IronSource close callback which action to continue with.
     */
    boolean nextPressed = false;
    boolean backPressed = false;

    /**
     * Both AdMob units use the same ad unit id, one wired to next and one to back. IronSource
     * shares one listener for both directions.
     */
    private void loadAds() {
        IronSource.loadInterstitial();
        interstitialAdsNext = new InterstitialAd(this);
        interstitialAdsNext.setAdUnitId(getResources().getString(R.string.admob_interstitial_19));
        interstitialAdsNext.loadAd(new AdRequest.Builder().build());

        interstitialAdsNext.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Each ad loads its next copy as soon as it closes, so it can be shown again
                // later, and then goes on with the action it was shown for.
                interstitialAdsNext.loadAd(new AdRequest.Builder().build());
                goNext();
            }
        });

        interstitialAdsBack = new InterstitialAd(this);
        interstitialAdsBack.setAdUnitId(getResources().getString(R.string.admob_interstitial_19));
        interstitialAdsBack.loadAd(new AdRequest.Builder().build());

        interstitialAdsBack.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAdsBack.loadAd(new AdRequest.Builder().build());
                goBack();
            }
        });

        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {

            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {
                IronSource.loadInterstitial();
                // nextPressed is checked before backPressed, so next wins if both are set.
                if (nextPressed) {
                    goNext();
                } else if (backPressed) {
                    goBack();
                }
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });
    }

    /**
     * Waits 300 ms on a Handler and then a further 300 ms posted on the view, so updateMatrix runs
     * on the UI thread about 600 ms after the call.
     */
    public void updateLayout() {
        new Handler().postDelayed(() -> mPhotoEditorView
                .postDelayed(EditDrawImageActivity.this::updateMatrix, 300), 300);
    }

    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode) {

    }

    public void slideUpSaveView() {
    }

    class SaveBitmapAsFile extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected String doInBackground(Void... Void) {
            // The file is written first. A failure while starting the media scan returns null, and
            // onPostExecute turns that into a toast instead of opening the share screen.
            File file = FileUtils.saveBitmapAsFile(mPhotoEditorView.getCurrentBitmap(), EditDrawImageActivity.this);
            try {
                MediaScannerConnection.scanFile(EditDrawImageActivity.this,
                        new String[]{file.getAbsolutePath()}, null,
                        (path, uri) -> {
                        });
            } catch (Exception ignored) {
                return null;
            }
            return file.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String result) {
            showLoading(false);
            if (result == null) {
                Toast.makeText(EditDrawImageActivity.this, "Oop! Something went wrong", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(EditDrawImageActivity.this, SaveAndShareActivity.class);
            // SaveAndShareActivity reads the saved file's absolute path from the "path" extra.
            intent.putExtra("path", result);
            startActivity(intent);
        }
    }

    class OnLoadBitmapFromUri extends AsyncTask<String, Bitmap, Bitmap> {

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(String... paths) {
            try {

                Uri selectedImage = Uri.fromFile(new File(paths[0]));
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);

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
                    int width = (int) (originalWidth * ratio);
                    int height = (int) (originalHeight * ratio);
                    bitmap = FileUtils.getResizedBitmap(bitmap, width, height);
                }

                // EXIF is read from a second stream on the same file because getBitmap does not
                // apply the stored orientation. The rotation is applied after scaling, so it works
                // on the smaller bitmap.
                InputStream inputStream = getContentResolver().openInputStream(selectedImage);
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

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mPhotoEditorView.setImageSource(bitmap);

            // Keeps the loaded image in the field so later steps can reach it without asking the
            // view again.
            EditDrawImageActivity.this.bitmap = mPhotoEditorView.getCurrentBitmap();
            updateLayout();
        }
    }

    class SaveStickerAsBitmap extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            // The GL surface is hidden while stickers are flattened. onPostExecute makes it
            // visible again.
            mPhotoEditorView.getGLSurfaceView().setAlpha(0f);
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(Void... Void) {
            Bitmap b[] = {null};
            // The outer loop calls saveStickerAsBitmap again only if it threw. onFailure leaves
            // b[0] null, so the inner loop keeps waiting.
            while (b[0] == null) {
                try {
                    mPhotoEditor.saveStickerAsBitmap(new OnSaveBitmap() {
                        @Override
                        public void onBitmapReady(Bitmap saveBitmap) {
                            b[0] = saveBitmap;
                        }

                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                    // Polls every 100 ms until the callback on another thread fills b[0]. The
                    // array exists only so the callback can write to it.
                    while (b[0] == null)
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                } catch (Exception ignored) {
                }
            }
            return b[0];
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mPhotoEditorView.setImageSource(bitmap);
            // Stickers are now part of the new image source, so they are removed from the view.
            mPhotoEditorView.getStickers().clear();
            mPhotoEditorView.getGLSurfaceView().setAlpha(1f);
            showLoading(false);
            updateLayout();
        }
    }

    class SaveFilterAsBitmap extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(Void... Void) {
            Bitmap b[] = {null};
            mPhotoEditorView.saveGLSurfaceViewAsBitmap(new OnSaveBitmap() {
                @Override
                public void onBitmapReady(Bitmap saveBitmap) {
                    b[0] = saveBitmap;
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
            // Blocks this background thread, checking every 100 ms, until onBitmapReady runs.
            // onFailure does not end the wait.
            while (b[0] == null)
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            return b[0];
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            mPhotoEditorView.setImageSource(result);
            // The filtered result is kept in the field before the view's filter is reset on the
            // next line.
            bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
            mPhotoEditorView.setFilterEffect("");
            showLoading(false);
        }
    }

    class ShowSplashDialog extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {

        boolean isSplash;

         public ShowSplashDialog(boolean isSplash) {
            this.isSplash = isSplash;
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected List<Bitmap> doInBackground(Void... Void) {
            Bitmap bitmap = mPhotoEditorView.getCurrentBitmap();
            List<Bitmap> lstReturn = new ArrayList<>();
            // Index 0 is always the current image. Index 1 is the black and white version for
            // splash, or a blur with radius 3 otherwise.
            lstReturn.add(bitmap);
            if (isSplash) {
                lstReturn.add(FilterUtils.getBlackAndWhiteImageFromBitmap(bitmap));
            } else {
                lstReturn.add(FilterUtils.getBlurImageFromBitmap(bitmap, 3));
            }
            return lstReturn;
        }

        @Override
        protected void onPostExecute(List<Bitmap> result) {
            if (isSplash) {
                // For splash the derived bitmap goes in the fourth argument. For blur it goes in
                // the third, and the unused one is null.
                SplashDialog.show(EditDrawImageActivity.this, result.get(0), null, result.get(1), EditDrawImageActivity.this, true);
            } else {
                SplashDialog.show(EditDrawImageActivity.this, result.get(0), result.get(1), null, EditDrawImageActivity.this, false);
            }
            showLoading(false);
        }
    }

    class LoadOverlayBitmap extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The list is cleared first so that opening overlays again replaces the previews
            // instead of appending to them.
            lstBitmapWithOverlay.clear();
            // Previews are built from a 150x150 thumbnail, which keeps generating one bitmap per
            // overlay cheap.
            Bitmap smallOne = ThumbnailUtils.extractThumbnail(mPhotoEditorView.getCurrentBitmap(), 150, 150);
            lstBitmapWithOverlay.addAll(FilterUtils.getLstBitmapWithOverlay
                    (smallOne));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The preview bitmaps and OVERLAY_CONFIG are passed together and are expected to line
            // up by index.
            FilterViewAdapter adapter = new FilterViewAdapter(lstBitmapWithOverlay, EditDrawImageActivity.this, EditDrawImageActivity.this, Arrays.asList(FilterUtils.OVERLAY_CONFIG));
            mRvOverlays.setAdapter(adapter);

            slideDown(mRvTools);
            slideUp(overlayOptionMenu);

            textTitle.setText(getString(R.string.text_overlay));
            saveBitmap.setVisibility(View.GONE);
            exitEditMode.setVisibility(View.GONE);
            saveOverlay.setVisibility(View.VISIBLE);
            cancelOverlay.setVisibility(View.VISIBLE);
            compareOverlay.setVisibility(View.VISIBLE);
            // Each overlay session starts at full intensity.
            overlayIntensity.setProgress(100);
            showLoading(false);
        }
    }

    class ShowPixelateDialog extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {
        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected List<Bitmap> doInBackground(Void... Void) {
            List<Bitmap> lstReturn = new ArrayList<>();
            // Index 0 comes from cloneBitmap and index 1 from MosaicUtil.getBlur. PixelateDialog
            // receives them in that order.
            lstReturn.add(FilterUtils.cloneBitmap(mPhotoEditorView.getCurrentBitmap()));
            lstReturn.add(MosaicUtil.getBlur(mPhotoEditorView.getCurrentBitmap()));
            return lstReturn;
        }

        @Override
        protected void onPostExecute(List<Bitmap> result) {
            showLoading(false);
            PixelateDialog.show(EditDrawImageActivity.this, result.get(0), result.get(1), EditDrawImageActivity.this);
        }
    }

    class ShowBlurDialog extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {
        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected List<Bitmap> doInBackground(Void... Void) {
            List<Bitmap> lstReturn = new ArrayList<>();
            // Index 0 comes from cloneBitmap and index 1 is a blur with radius 8. The pattern
            // dialog below builds the same pair.
            lstReturn.add(FilterUtils.cloneBitmap(mPhotoEditorView.getCurrentBitmap()));
            lstReturn.add(FilterUtils.getBlurImageFromBitmap(mPhotoEditorView.getCurrentBitmap(), 8));
            return lstReturn;
        }

        @Override
        protected void onPostExecute(List<Bitmap> result) {
            showLoading(false);
            BlurDialog.show(EditDrawImageActivity.this, result.get(0), result.get(1), EditDrawImageActivity.this);
        }
    }

    class ShowPatternDialog extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {
        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected List<Bitmap> doInBackground(Void... Void) {
            List<Bitmap> lstReturn = new ArrayList<>();
            lstReturn.add(FilterUtils.cloneBitmap(mPhotoEditorView.getCurrentBitmap()));
            lstReturn.add(FilterUtils.getBlurImageFromBitmap(mPhotoEditorView.getCurrentBitmap(), 8));
            return lstReturn;
        }

        @Override
        protected void onPostExecute(List<Bitmap> result) {
            showLoading(false);
            PatternDialog.show(EditDrawImageActivity.this, result.get(0), result.get(1), EditDrawImageActivity.this);
        }
    }

    class ShowInstaDialog extends AsyncTask<Void, Bitmap, Bitmap> {

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Only the blurred background is made here. The unblurred current bitmap is passed to
            // the dialog directly.
            return FilterUtils.getBlurImageFromBitmap(mPhotoEditorView.getCurrentBitmap(), 5);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showLoading(false);
            InstaDialog.show(EditDrawImageActivity.this, EditDrawImageActivity.this, mPhotoEditorView.getCurrentBitmap(), result);
        }
    }
}

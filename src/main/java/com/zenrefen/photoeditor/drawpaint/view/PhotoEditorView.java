/*
 * Hosts a GL picture view and a brush layer, both filling this layout, and paints the stickers
 * over them after the children are drawn. setImageSource stores the picture, hands it to the GL
 * view and asks for a new layout, because onMeasure and dispatchDraw both size things from that
 * stored bitmap. The sticker list is the field itself, so whoever adds or removes stickers through
 * getStickers changes what dispatchDraw paints and what PhotoEditor flattens.
 */
package com.zenrefen.photoeditor.drawpaint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zenrefen.photoeditor.drawpaint.editor.sticker.Sticker;

import org.wysaid.view.ImageGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor canvas: the picture in the CGE GL view, the brush layer over it and the stickers on
 * top. Stickers are placed in picture pixels. With a wrap_content side the view takes the
 * picture's aspect ratio.
 */
public class PhotoEditorView extends RelativeLayout {
    private final ImageGLSurfaceView glSurfaceView;
    private final BrushDrawingView brushDrawingView;
    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker handlingSticker;
    private Bitmap currentBitmap;

    public PhotoEditorView(Context context) {
        this(context, null);
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The GL view is added first and the brush layer second, so the brush layer is drawn above
        // the picture and gets touches before it.
        glSurfaceView = new ImageGLSurfaceView(context);
        addView(glSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        brushDrawingView = new BrushDrawingView(context);
        addView(brushDrawingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageSource(Bitmap bitmap) {
        // The measured size depends on this bitmap's aspect ratio, so a new layout is requested
        // along with the redraw.
        currentBitmap = bitmap;
        glSurfaceView.setImageBitmap(bitmap);
        requestLayout();
        invalidate();
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public ImageGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    BrushDrawingView getBrushDrawingView() {
        return brushDrawingView;
    }

    /** The CGE stand-in has no filter engine, so a config string changes nothing on screen. */
    public void setFilterEffect(String config) {
    }

    public void setFilterIntensity(float intensity) {
        glSurfaceView.setFilterIntensity(intensity);
    }

    /** Hands over a copy of the picture as the GL view shows it. */
    public void saveGLSurfaceViewAsBitmap(OnSaveBitmap onSaveBitmap) {
        // The copy is mutable ARGB_8888, so the caller can draw on it without touching the bitmap
        // the GL view holds.
        Bitmap shown = glSurfaceView.getImageBitmap();
        if (shown == null) {
            onSaveBitmap.onFailure(new IllegalStateException("No picture loaded"));
        } else {
            onSaveBitmap.onBitmapReady(shown.copy(Bitmap.Config.ARGB_8888, true));
        }
    }

    /**
     * Callers change the returned list directly; call invalidate afterwards so dispatchDraw shows
     * the change.
     */
    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public void setHandlingSticker(Sticker sticker) {
        handlingSticker = sticker;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentBitmap != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Height over width; only one side is fitted, and nothing changes when both sides are
            // EXACTLY.
            float ratio = (float) currentBitmap.getHeight() / currentBitmap.getWidth();
            // For a 1000x750 picture, an exact width of 1080 and a height of AT_MOST 1920 give
            // fitted = round(1080 * 0.75) = 810 and a height of min(1920, 810) = 810.
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && width > 0) {
                int fitted = Math.round(width * ratio);
                height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(height, fitted) : fitted;
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && height > 0) {
                // With an exact height of 900 and a width of AT_MOST 1080, fitted = round(900 /
                // 0.75) = 1200, so the width is clamped to 1080.
                int fitted = Math.round(height / ratio);
                width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(width, fitted) : fitted;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The picture is needed for the scale divisors below.
        if (stickers.isEmpty() || currentBitmap == null) {
            return;
        }
        // Stickers sit in picture pixels inside the GL view's viewport.
        ImageGLSurfaceView.Viewport viewport = glSurfaceView.getRenderViewport();
        canvas.save();
        // Maps picture pixels to the viewport: a 2000-pixel-wide picture shown 1000 pixels wide
        // scales by 0.5, so a sticker at x = 400 lands 200 pixels right of viewport.x. save and
        // restore keep this transform off the rest of the drawing.
        canvas.translate(viewport.x, viewport.y);
        canvas.scale((float) viewport.width / currentBitmap.getWidth(), (float) viewport.height / currentBitmap.getHeight());
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        canvas.restore();
    }
}

package com.zenrefen.photoeditor.eraser.view.blend;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrefen.photoeditor.eraser.blend.activity.BlendActivity;
import com.zenrefen.photoeditor.eraser.view.background.MultiTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gestures of one blend layer (a RelativeLayout holding the unblurred photo at 0 and its blurred
 * copy at 1). Touching the layer's photo opens it: it becomes BlendActivity's selection, the nav
 * bar shows, the listed panels hide and the footer buttons are disabled until the frame is
 * tapped. A touch beside the photo passes through to the views below.
 */
public class MultiTouchListener1 extends MultiTouchListener {

    /** "opened" or "closed" per layer, shared by every instance. */
    public static Map<RelativeLayout, String> relativeLayoutOpened = new HashMap<>();
    /** Panels hidden while a layer is open. */
    public List<View> layouts = new ArrayList<>();

    private Context context;
    private ConstraintLayout navBar;
    private LinearLayout footerButtons;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setNavBar(ConstraintLayout navBar) {
        this.navBar = navBar;
    }

    public void setFooterButtons(LinearLayout footerButtons) {
        this.footerButtons = footerButtons;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The view must be a RelativeLayout whose children 0 and 1 are ImageViews.
        RelativeLayout layer = (RelativeLayout) view;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View photo = layer.getChildAt(1);
            // Event coordinates are the layer's own, as are the child's bounds.
            if (event.getX() < photo.getLeft() || event.getX() > photo.getRight()
                    || event.getY() < photo.getTop() || event.getY() > photo.getBottom()) {
                // Refusing the down means this gesture's later events go elsewhere.
                return false;
            }
            // Opened on the down, before any move, so a drag selects the layer too.
            open(layer);
        }
        return super.onTouch(view, event);
    }

    /**
     * setNavBar and setFooterButtons must have been called before the first touch.
     */
    private void open(RelativeLayout layer) {
        relativeLayoutOpened.put(layer, "opened");
        BlendActivity.selectedLayout = layer;
        BlendActivity.selectedImageView = (ImageView) layer.getChildAt(1);
        // Child 0's drawable must be a BitmapDrawable, or the cast fails.
        BlendActivity.effectBitmap = ((BitmapDrawable) ((ImageView) layer.getChildAt(0)).getDrawable()).getBitmap();
        navBar.setVisibility(View.VISIBLE);
        for (View panel : layouts) {
            panel.setVisibility(View.GONE);
        }
        for (int i = 0; i < footerButtons.getChildCount(); i++) {
            footerButtons.getChildAt(i).setEnabled(false);
        }
    }
}

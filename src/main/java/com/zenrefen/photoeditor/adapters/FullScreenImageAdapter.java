/*
 * Pages through a list of image paths in a ViewPager, inflating one full-screen layout per page
 * and loading its picture with Glide. Images are fitted to the center and kept out of the memory
 * cache. Each page has a button that puts the ZoomLayout back to scale 1 with no offset. It resets
 * both the layout's stored scale and offsets and the transform applied to its first child. When
 * the pager destroys a page, the inflated layout is removed from the container.
 */
package com.zenrefen.photoeditor.adapters;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.zenrefen.ZoomLayout;
import com.zenrefen.photoeditor.R;

import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    private static final float MIN_ZOOM = 1f, MAX_ZOOM = 1f;
    private static final String TAG = "Touch";
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    Matrix originalMatrix = new Matrix();
    int mode = NONE;
    PointF start = new PointF();
    PointF mid = new PointF();
    boolean firstTouch = false;
    float oldDist = 1f;
    private Activity _activity;
    private ArrayList<String> _imagePaths;
    private LayoutInflater inflater;

    public FullScreenImageAdapter(Activity activity, ArrayList<String> imagePaths) {
        this._activity = activity;
        this._imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        // The page count comes straight from the path list, so PagerAdapter needs
        // notifyDataSetChanged whenever that list changes.
        return this._imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object instantiateItem returns is the inflated layout itself, so a plain
        // identity check is enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) _activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.activity_slider_fullscreen_image, container,
                false);

        ImageView fullScreenMatrix = viewLayout.findViewById(R.id.fitPreviewButton);
        ZoomLayout zoomPreview = viewLayout.findViewById(R.id.zoomPreview);

        ImageView imgDisplay = viewLayout.findViewById(R.id.slider_image_fullscreen);
        // skipMemoryCache makes a revisited page load again from Glide's disk cache or from the
        // source, not from memory.
        Glide.with(_activity)
                .load(_imagePaths.get(position))
                .fitCenter()
                .skipMemoryCache(true)
                .dontAnimate()
                .placeholder(R.drawable.frames_loading)
                .into(imgDisplay);

        ((ViewPager) container).addView(viewLayout);

        // Reset zoom and pan of the preview
        fullScreenMatrix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the ZoomLayout's own scale and dx/dy fields together with the child's
                // scale and translation, so the stored state and the drawn state match at identity
                // again.
                View view = zoomPreview.getChildAt(0);
                zoomPreview.scale = 1f;
                zoomPreview.dx = 0f;
                zoomPreview.dy = 0f;
                view.setScaleX(1f);
                view.setScaleY(1f);
                view.setTranslationX(0f);
                view.setTranslationY(0f);
            }
        });

        // The layout is returned as the page key, which is what isViewFromObject compares against.
        return viewLayout;
    }

    /**
     * The key is cast to ConstraintLayout, so the root of activity_slider_fullscreen_image must be
     * a ConstraintLayout, otherwise a ClassCastException is thrown.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ConstraintLayout) object);

    }

}

/*
 * Shows a scrollable row of square image buttons, one per drawable resource id, and keeps the real
 * images only on the buttons in or near the visible window. init builds every button with a
 * placeholder, works out how many fit on the screen and loads that first window; onScrollChanged
 * then maps the scroll offset to a new window, loading images that enter it and putting
 * placeholders back on those that leave. Updates are throttled to one per 200 ms, and a delayed
 * trailing update covers the last skipped scroll. onScrollChanged relies on the widths and counts
 * that init sets, so init must run first.
 */
package com.zenrefen.photoeditor.stickers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrefen.photoeditor.R;

public class HorizontalListView extends HorizontalScrollView {

    // data
    private int[] itemsResource;
    /**
     * Buttons that fit across the screen, plus one for a partly shown button at either edge.
     */
    private int numberOfShowingItem;
    private int itemCount;
    private int itemWidth;
    /**
     * Half a button width; scroll offsets below it count as being at the left edge.
     */
    private int itemWidth2;

    // layout
    private LinearLayout allItemLayout;

    // rendering
    private int currentIndexOfFirstVisible;
    /**
     * The window is the range from the first index, inclusive, up to the last index, exclusive.
     */
    private int currentIndexOfLastVisible;

    // throttling
    private final static int TIME_BETWEEN_TASKS = 200; // ms
    /**
     * Time of the last update that ran, used for throttling.
     */
    private long mLastTime;
    // Runs the update that a throttled scroll skipped, so the items it ended on get loaded.
    private final Runnable trailingUpdate = new Runnable() {
        @Override
        public void run() {
            // Passing the current offset as both new and old position works because the window is
            // computed from the first argument only.
            onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        }
    };

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Expects one drawable resource id per item; a click on button i reports i to the listener.
     */
    public void init(int[] array, final AdapterView.OnItemClickListener onItemClickListener) {
        itemsResource = array;
        itemCount = array.length;

        allItemLayout = new LinearLayout(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        allItemLayout.setOrientation(LinearLayout.HORIZONTAL);
        allItemLayout.setGravity(Gravity.CENTER);
        addView(allItemLayout, params);

        for (int i = 0; i < itemCount; i++) {

            final ImageButton image = new ImageButton(getContext());
            // Width and height come from the same dimension, so each button is square and
            // itemWidth below matches its size.
            image.setLayoutParams(new ViewGroup.LayoutParams(
                    (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors),
                    (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors)));
            image.setBackgroundColor(Color.TRANSPARENT);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setAdjustViewBounds(true);
            // Every button starts with the loading drawable; only the first window gets real
            // images below.
            image.setImageResource(R.drawable.loading);

            allItemLayout.addView(image);

            final int index = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // we combine AdapterView.OnItemClickListener to view on click.
                    onItemClickListener.onItemClick(null, image, index, index);
                }
            });

        }

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            itemWidth = (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors);
            itemWidth2 = itemWidth / 2;
            // For example, a 1080 px wide screen with 100 px buttons gives 1080 / 100 + 1 = 11
            // buttons.
            numberOfShowingItem = (int) size.x / itemWidth + 1;

            // fill default data.
            currentIndexOfFirstVisible = 0;
            // With only 5 items, the first window is cut to 5.
            currentIndexOfLastVisible = Math.min(numberOfShowingItem, itemCount);
            for (int i = currentIndexOfFirstVisible; i < currentIndexOfLastVisible; i++) {
                ImageView img = (ImageView) allItemLayout.getChildAt(i);
                img.setImageResource(itemsResource[i]);
                img.invalidate();
            }

            // Starts the throttle clock, so scrolls in the next 200 ms away from the left edge are
            // deferred.
            mLastTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Updates run at most once per 200 ms, except near the left edge, where they always run so
        // the first items get loaded when scrolling back to the start. A skipped update runs once
        // the 200 ms have passed.
        if (System.currentTimeMillis() - mLastTime > TIME_BETWEEN_TASKS ||
                l < itemWidth2) {

            mLastTime = System.currentTimeMillis();

            // For example, offset 350 with 100 px buttons gives first 3 and last 3 + 11 = 14,
            // capped at the item count.
            int nIndexOfFirstVisible = l / itemWidth;
            int nIndexOfLastVisible = nIndexOfFirstVisible + numberOfShowingItem;
            if (nIndexOfLastVisible > itemCount) {
                nIndexOfLastVisible = itemCount;
            }
            // Scrolling left: load the buttons that entered on the left, from the new first to the
            // old first, and clear those that left on the right, from the new last to the old
            // last.
            if (nIndexOfFirstVisible < currentIndexOfFirstVisible) {
                for (int i = nIndexOfFirstVisible; i < currentIndexOfFirstVisible; i++) {
                    ImageView img = (ImageView) allItemLayout.getChildAt(i);
                    img.setImageResource(itemsResource[i]);
                    img.invalidate();
                }
                for (int i = nIndexOfLastVisible; i < currentIndexOfLastVisible; i++) {
                    ImageView img = (ImageView) allItemLayout.getChildAt(i);
                    // Buttons that leave the window get app_loading, not the loading drawable set
                    // in init.
                    img.setImageResource(R.drawable.app_loading);
                    img.invalidate();
                }
                currentIndexOfLastVisible = nIndexOfLastVisible;
                currentIndexOfFirstVisible = nIndexOfFirstVisible;
            } else if (nIndexOfFirstVisible > currentIndexOfFirstVisible) {
                for (int i = currentIndexOfLastVisible; i < nIndexOfLastVisible; i++) {
                    ImageView img = (ImageView) allItemLayout.getChildAt(i);
                    img.setImageResource(itemsResource[i]);
                    img.invalidate();
                }
                for (int i = currentIndexOfFirstVisible; i < nIndexOfFirstVisible; i++) {
                    ImageView img = (ImageView) allItemLayout.getChildAt(i);
                    img.setImageResource(R.drawable.app_loading);
                    img.invalidate();
                }

                currentIndexOfFirstVisible = nIndexOfFirstVisible;
                currentIndexOfLastVisible = nIndexOfLastVisible;
            }


        } else {
            // Removing the pending callback first keeps at most one trailing update queued,
            // delayed from the latest skipped scroll.
            removeCallbacks(trailingUpdate);
            postDelayed(trailingUpdate, TIME_BETWEEN_TASKS);
        }
    }

}

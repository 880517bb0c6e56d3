/*
 * Shows an image in a view that ignores the height it is offered and becomes 1.66 times as tall as
 * its measured width, then insets the image by 12 percent of each dimension.
 */
package com.zenrefen.photoeditor.coloringbook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

 public class SquareImageView extends ImageView {
  public SquareImageView(Context context) {
    super(context);
  }

  public SquareImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * 1.66f));

    int height = getMeasuredHeight();
    int width = getMeasuredWidth();
    // With a width of 300, the height is 498, the side padding is 36 and the top and bottom
    // padding is 59, because 59.76 is truncated.
    int pad_width = (int) (width * 12 / 100f);
    int pad_height = (int) (height * 12 / 100f);

    setPadding(pad_width, pad_height, pad_width, pad_height);
  }
}

/*
 * Shows an image in a view whose width is replaced by its measured height and whose height becomes
 * 0.953 of that height, so its size follows the height the parent allows.
 */
package com.zenrefen.photoeditor.coloringbook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageViewIcon extends ImageView {
  public SquareImageViewIcon(Context context) {
    super(context);
  }

  public SquareImageViewIcon(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareImageViewIcon(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int i = getMeasuredHeight();
    // With a measured height of 200, the view becomes 200 wide and 190 tall, because 190.6 is
    // truncated.
    setMeasuredDimension(i, (int) (((double) i) * 0.953d));
  }
}

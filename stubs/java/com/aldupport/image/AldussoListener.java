// Stand-in for the aldupport image loader's callback: receives the decoded picture of a request.
package com.aldupport.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface AldussoListener {
    /** Called on the main thread; imageView is whatever was passed to into(), possibly null. */
    void onImageListener(ImageView imageView, Bitmap bitmap);
}

package com.zenrefen.photoeditor;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's MediaStore.Images.Media.getBitmap: decodes the picture the Uri opens (Robolectric's
 * own answers a blank bitmap whatever the Uri). Named in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class DeviceMediaImages {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // openInputStream goes through the provider registered for the Uri, such as
        // DeviceGallery.openFile. decodeStream answers null for data it cannot decode, and the
        // stream is always closed.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}

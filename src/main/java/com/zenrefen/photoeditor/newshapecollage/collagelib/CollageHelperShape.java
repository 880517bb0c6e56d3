/*
 * Creates the picker fragment, sets its arguments before adding it, and returns it to the caller.
 */
package com.zenrefen.photoeditor.newshapecollage.collagelib;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrefen.photoeditor.newshapecollage.gallerylib.GalleryFragmentShape;

/**
 * Opens the shape collage's picture picker in a container of the activity.
 */
public class CollageHelperShape {

    public static GalleryFragmentShape addGalleryFragment(AppCompatActivity activity, int containerId, Bundle arguments) {
        GalleryFragmentShape fragment = new GalleryFragmentShape();
        fragment.setArguments(arguments);
        // commit() only schedules the add, so the fragment is not yet attached when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
        return fragment;
    }
}

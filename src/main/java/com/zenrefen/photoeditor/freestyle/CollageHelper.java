package com.zenrefen.photoeditor.freestyle;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zenrefen.photoeditor.freestyle.gallerylib.GalleryFragment;

/**
 * Opens the collage picture picker in a container of the activity.
 */
public class CollageHelper {

    /**
     * Adds a new GalleryFragment (with arguments, if any) into containerId; with addToBackStack the
     * transaction goes on the back stack under backStackName, so backtrace() pops it.
     */
    public static GalleryFragment addGalleryFragment(AppCompatActivity activity, int containerId, Bundle arguments,
                                                     boolean addToBackStack, String backStackName) {
        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(arguments);
        // commit() is asynchronous, so the fragment comes back before it is attached. Setters
        // called on it straight away still run before its onCreateView reads them.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(backStackName);
        }
        transaction.commit();
        return fragment;
    }
}

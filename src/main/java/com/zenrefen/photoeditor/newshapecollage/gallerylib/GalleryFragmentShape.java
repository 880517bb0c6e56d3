package com.zenrefen.photoeditor.newshapecollage.gallerylib;

import com.zenrefen.photoeditor.freestyle.gallerylib.GalleryFragment;
import com.zenrefen.photoeditor.newshapecollage.collagelib.CollageActivity;

/**
 * The picture picker of the shape collage: the same grid, but the picked pictures go to the shape
 * collage editor.
 */
public class GalleryFragmentShape extends GalleryFragment {

    @Override
    protected Class<?> editorClass() {
        return CollageActivity.class;
    }
}

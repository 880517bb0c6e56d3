// Stand-in for the aldupport gallery builder: collects the image paths and cell settings and
// hands them to a GalleryView on build().
package com.aldupport.gallery;

public class GalleryBuilder {
    private final String[] paths;
    private int height = -1;
    private int placeholder;
    private int frame;
    private GalleryView view;
    private OnGalleryImageClick listener;

    private GalleryBuilder(String[] paths) {
        this.paths = paths;
    }

    public static GalleryBuilder from(String[] paths) {
        return new GalleryBuilder(paths);
    }

    /** Cell height in pixels; zero or less makes square cells. */
    public GalleryBuilder height(int height) {
        this.height = height;
        return this;
    }

    /** Drawable shown in a cell while its image loads or when it cannot be loaded; 0 for none. */
    public GalleryBuilder placeholder(int resId) {
        this.placeholder = resId;
        return this;
    }

    /** Drawable drawn behind each cell as its frame; 0 for none. */
    public GalleryBuilder frame(int resId) {
        this.frame = resId;
        return this;
    }

    public GalleryBuilder to(GalleryView view) {
        this.view = view;
        return this;
    }

    public GalleryBuilder withListener(OnGalleryImageClick listener) {
        this.listener = listener;
        return this;
    }

    public void build() {
        if (view != null) {
            view.show(paths == null ? new String[0] : paths, height, placeholder, frame, listener);
        }
    }
}

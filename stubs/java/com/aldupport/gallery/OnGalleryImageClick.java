// Stand-in for the aldupport gallery's tap callback: reports the tapped cell's position and path.
package com.aldupport.gallery;

public interface OnGalleryImageClick {
    void onImageClick(int position, String imagePath);

    void onImageLongClick(int position, String imagePath);
}

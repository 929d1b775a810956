// Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry here serves.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /** x and y are the tap's position on the photo, as fractions of its width and height. */
    void onPhotoTap(ImageView view, float x, float y);
}

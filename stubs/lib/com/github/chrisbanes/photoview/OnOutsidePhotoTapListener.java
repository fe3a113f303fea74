// Stand-in for PhotoView 2.x, which no registry here serves: only the members the app calls.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Told of a tap on the view outside the drawn picture. */
public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}

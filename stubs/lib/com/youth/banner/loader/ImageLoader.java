// Stand-in for youth Banner 1.4's image loader type, which no registry here serves: the type as its users need it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Loads one banner picture into its view. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}

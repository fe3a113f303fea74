/*
 * Loads an image URL into an ImageView through Glide at 400 by 300 pixels, a 4:3 size, and caches
 * both the source and the resized data on disk.
 */
package com.belbenor.jilianshe.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {
    public static void load43(Context mActivity, String url, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mActivity).load(url).apply(requestOptions).override(400, 300).into(imageView);
    }
}

package com.belbenor.jilianshe.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Applies the user's font scale (1 = system size) to the app's resources, so sp text sizes follow
 * it.
 */
public class FontSizeUtil {

    /**
     * Updates both the given context's and the application's resources.
     */
    public static void setFontScale(Context context, float fontScale) {
        applyFontScale(context.getResources(), fontScale);
        applyFontScale(context.getApplicationContext().getResources(), fontScale);
    }

    private static void applyFontScale(Resources resources, float fontScale) {
        Configuration configuration = resources.getConfiguration();
        configuration.fontScale = fontScale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}

package com.belbenor.jilianshe;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * The app's Application. It records the screen width in dp at start-up for the lists that size
 * their rows from it.
 */
public class BaseApplication extends Application {

    /**
     * Screen width in dp, for example 360 on a 1080px wide screen at density 3. Null until
     * onCreate runs.
     */
    public static Float screenWidthDp;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
    }
}

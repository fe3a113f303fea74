package com.belbenor.jilianshe.utils;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * App-wide look settings.
 */
public class UiManager {

    /**
     * Switches every AppCompat screen to the night or the day theme.
     */
    public static void toggleDarkTheme(boolean isDarkTheme) {
        if (isDarkTheme) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }
}

package com.belbenor.jilianshe;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.belbenor.jilianshe.layout.LoadingLayout;

/**
 * Base of the app's screens: status bar icon colour, a full-screen loading overlay laid over the
 * content view, and getActivity() for code that needs the Activity itself.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first showLoading() and then only shown or hidden.
     */
    private LoadingLayout loadingLayout;

    /**
     * true gives dark status bar icons (for light backgrounds), false gives light icons.
     */
    public void setStutaBarTextColorIsBlack(boolean isBlack) {
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView())
                .setAppearanceLightStatusBars(isBlack);
    }

    /**
     * Lays the loading view over the whole content. It takes the touches, so the screen below
     * cannot be used until hideLoading().
     */
    public void showLoading() {
        if (loadingLayout == null) {
            loadingLayout = new LoadingLayout(this);
            loadingLayout.setClickable(true);
            ViewGroup content = findViewById(android.R.id.content);
            content.addView(loadingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Brought to the front so a view added to the content later does not cover it.
        loadingLayout.bringToFront();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public Activity getActivity() {
        return this;
    }
}

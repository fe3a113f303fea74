/*
 * Shows a loading spinner, inflated from layout_loading, whose indeterminate drawable is tinted
 * with the text_error color. Both constructors inflate the layout and then call initView, which
 * applies the tint to the progress bar's drawable.
 */
package com.belbenor.jilianshe.layout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.belbenor.jilianshe.R;

public class LoadingLayout extends RelativeLayout {
    private final String TAG = "LoadingLayout";

    private Context mContext;
    private View rootView;

    public LoadingLayout(Context context) {
        super(context);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_loading, this, true);
        initView();
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_loading, this, true);
        initView();
    }

    private void initView() {
        ProgressBar progressBar = rootView.findViewById(R.id.progressbar);
        Drawable drawable = progressBar.getIndeterminateDrawable();
        // SRC_IN keeps the drawable's shape and transparency and replaces its pixels' color with
        // the resolved text_error color.
        drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.text_error), PorterDuff.Mode.SRC_IN);
    }
}

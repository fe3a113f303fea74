/*
 * Placeholder view that inflates layout_empty into itself, whether it is created from code or from
 * XML. Both constructors call initView after inflating, but its body is empty, so the view shows
 * only what the layout file defines.
 */
package com.belbenor.jilianshe.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belbenor.jilianshe.R;

public class EmptyLayout extends RelativeLayout {

    private final String TAG = "EmptyLayout";
    private Context mContext;

    private View rootView;

    public EmptyLayout(Context context) {
        super(context);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_empty, this, true);
        initView();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_empty, this, true);
        initView();
    }

    /**
     * Runs after inflation in both constructors, so child views are already present here.
     */
    private void initView() {

    }
}

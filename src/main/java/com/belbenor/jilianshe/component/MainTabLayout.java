/*
 * A RelativeLayout that inflates layout_main_tablayout into itself on construction, and its
 * initView adds nothing to it.
 */
package com.belbenor.jilianshe.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belbenor.jilianshe.R;

/**
 * 主页 Tab 布局
 */
public class MainTabLayout extends RelativeLayout {
    private final String TAG = "MainTabLayout";
    //当前上下文对象
    private Context mContext;
    //根View
    private View rootView;

    /**
     * This is the only constructor, so the view is built from a layout or with an explicit
     * AttributeSet.
     */
    public MainTabLayout( Context mContext,  AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_main_tablayout, this, true);
        initView();
    }

    private void initView() {

    }
}

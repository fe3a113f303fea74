/*
 * A RelativeLayout that inflates layout_main_tablayout into itself when constructed, and its
 * initView adds nothing.
 */
package com.belbenor.jilianshe.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belbenor.jilianshe.R;

/**
 * 用户某一平台信息布局
 */
public class UserPlatformTabLayout extends RelativeLayout {
    private final String TAG = "MainTabLayout";
    //当前上下文对象
    private Context mContext;
    //根View
    private View rootView;

    /**
     * This two-argument constructor is the only one, so the view is built from XML or with an
     * explicit AttributeSet.
     */
    public UserPlatformTabLayout( Context mContext,  AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_main_tablayout, this, true);
        initView();
    }

    private void initView() {

    }
}

/*
 * Inflates layout_allreplay into itself and then calls initView, whose body is empty, so the view
 * shows only what the layout defines.
 */
package com.belbenor.jilianshe.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belbenor.jilianshe.R;

/**
 * 评论列表布局
 */

public class AllReplyLayout extends RelativeLayout {
    private Context mContext;
    private View rootView;
    private final String TAG = "AllReplyLayout";

    // 评论列表
    public AllReplyLayout(Context context) {
        super(context);
        mContext = context;
        // With attachToRoot true, the inflated views become children of this RelativeLayout, and
        // inflate returns this view, so rootView is this rather than the layout's top element.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_allreplay, this,true);
        initView();
    }
    public AllReplyLayout(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_allreplay, this,true);
        initView();
    }

    /**
     * Called by both constructors after inflation, so view lookups placed here can find the
     * inflated children.
     */
    private void initView(){

    }
}

/*
 * Inflates item_btn_back into itself. A click on its container view finishes the Activity the view
 * was built with.
 */
package com.belbenor.jilianshe.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belbenor.jilianshe.R;

public class BtnBack extends RelativeLayout {
    private Context mContext;
    private View rootView;
    private final String TAG = "BtnBack";

    public BtnBack(Context context) {
        super(context);
        mContext = context;
        // Inflation has to come before initView, which looks up R.id.container in the inflated
        // tree.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.item_btn_back, this,true);
        initView();
    }
    public BtnBack(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.item_btn_back, this,true);
        initView();
    }

    private void initView(){
        final View view = rootView.findViewById(R.id.container);
        // On each click mContext is cast to Activity. This view must therefore be created with an
        // Activity context; any other Context type throws ClassCastException when tapped.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)mContext).finish();
            }
        });
    }
}

/*
 * Works the same as BtnBack but inflates item_btn_back_white. A click on the container finishes
 * the Activity whose context built the view.
 */
package com.belbenor.jilianshe.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belbenor.jilianshe.R;

public class BtnBackWhite extends RelativeLayout {
    private Context mContext;
    private View rootView;
    private final String TAG = "BtnBack";

    public BtnBackWhite(Context context) {
        super(context);
        mContext = context;
        // Inflating with attachToRoot true puts the layout's children under this view before
        // initView searches them for R.id.container.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.item_btn_back_white, this,true);
        initView();
    }
    public BtnBackWhite(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.item_btn_back_white, this,true);
        initView();
    }

    private void initView(){
        final View view = rootView.findViewById(R.id.container);
        // finish() closes the screen passed in as context. The cast only succeeds when that
        // context is an Activity; other contexts fail on the click.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)mContext).finish();
            }
        });
    }
}

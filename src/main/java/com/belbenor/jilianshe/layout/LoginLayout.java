/*
 * Inflates layout_login into itself from either constructor; initView adds no further setup, so
 * the view shows the layout exactly as defined in its XML.
 */
package com.belbenor.jilianshe.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belbenor.jilianshe.R;

public class LoginLayout extends RelativeLayout {
    private final String TAG = "LoginLayout";

    private Context mContext;
    private View rootView;

    public LoginLayout(Context context) {
        super(context);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_login, this, true);
        initView();
    }

    public LoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_login, this, true);
        initView();
    }

    private void initView() {

    }

}

/*
 * A compound view that inflates layout_tag into itself; setText looks up the child TextView with
 * id text on each call and writes the string into it.
 */
package com.belbenor.jilianshe.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenor.jilianshe.R;

public class Tag extends RelativeLayout {

    private final String TAG = "MainTabLayout";

    private View rootView;

    private Context mContext;

    public Tag(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_tag, this, true);
    }


    public void setText(String text) {
        TextView textView = rootView.findViewById(R.id.text);
        textView.setText(text);
    }
}

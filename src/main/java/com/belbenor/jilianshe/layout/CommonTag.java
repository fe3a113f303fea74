/*
 * A tag chip that inflates layout_common_tag and switches its inner MyTextView between two color
 * schemes with setActive and setUnactive. Its title comes from XML or from setText, and its
 * starting scheme comes from the CommonBtnIsActive attribute.
 */
package com.belbenor.jilianshe.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belbenor.jilianshe.R;

/**
 * 通用tag
 */

public class CommonTag extends RelativeLayout {
    private Context mContext;
    private View rootView;
    private MyTextView btn;

    public CommonTag(Context context) {
        super(context);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_tag, this,true);
        // With null attributes the boolean below reads its default of false, so a tag built in
        // code starts in the active scheme.
        initView(null);
    }

    public CommonTag(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_tag, this,true);
        initView(attributeSet);
    }

    public CommonTag(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context,attributeSet,defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_tag, this,true);
        initView(attributeSet);
    }

    public void setText(String content){
        btn.setText(content);
    }

    private void initView(AttributeSet attributeSet){
        btn = rootView.findViewById(R.id.btn);

        TypedArray typedArray = mContext.obtainStyledAttributes(attributeSet, R.styleable.CommonTag);
        if(typedArray != null){
            // 文字
            String text = typedArray.getString(R.styleable.CommonTag_CommonTagTitle);
            if(text != null){
                btn.setText(text);
            }
            // CommonBtnIsActive is read into a variable named unactive. false, which is also the
            // default, leads to setActive, and true leads to setUnactive.
            boolean  unactive = typedArray.getBoolean(R.styleable.CommonTag_CommonBtnIsActive, false);
            if(!unactive){
                setActive();
            }else{
                setUnactive();
            }
            typedArray.recycle();
        }
    }

    /**
     * Each scheme method overwrites both the background and the text color, so whichever was
     * called last decides the look.
     */
    public void setActive(){
        btn.setBackgroundColor(getResources().getColor(R.color.tag_bg_active));
        btn.setTextColor(getResources().getColor(R.color.tag_active_color));
    }

    /**
     * Can be called at any time after construction to switch the scheme; nothing records which
     * state is current.
     */
    public void setUnactive(){
        btn.setBackgroundColor(getResources().getColor(R.color.bg_white));
        btn.setTextColor(getResources().getColor(R.color.tag_color));
    }
}

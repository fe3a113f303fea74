/*
 * A button view that inflates layout_btn and drives its inner MyTextView. When built from XML it
 * applies a title, a corner radius given in dp, and a "small" size that sets a 32dp height and
 * 14sp text. The one-argument constructor only looks up the inner view, reads no attributes, and
 * so keeps the layout's own defaults.
 */
package com.belbenor.jilianshe.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.utils.CommonUtils;

/**
 * 通用按钮
 */

public class CommonBtn extends RelativeLayout {
    private Context mContext;
    private View rootView;
    private final String TAG = "BtnBack";
    private MyTextView btn;

    public CommonBtn(Context context) {
        super(context);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_btn, this,true);
        // Buttons built in code skip initView, but btn is still assigned here, so setText and
        // setCustomBackgroundColor work after any constructor.
        btn = rootView.findViewById(R.id.btn);
    }

    public CommonBtn(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_btn, this,true);
        initView(attributeSet);
    }

    public CommonBtn(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context,attributeSet,defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_btn, this,true);
        initView(attributeSet);
    }

    public void setText(String content){
        btn.setText(content);
    }

    /**
     * Expects a color int such as 0xFFFF0000, not a resource id; an R.color id passed here would
     * be read as a raw color value.
     */
    public void setCustomBackgroundColor(int color){
        btn.setBackgroundColor(color);
    }

    /**
     * Reads the CommonBtn attributes: the corner radius in dp, the size keyword and the text.
     */
    private void initView(AttributeSet attributeSet){
        btn = rootView.findViewById(R.id.btn);

        // defStyleAttr from the three-argument constructor is not passed on, so only the attribute
        // set, including any style it names, and the theme are consulted.
        TypedArray typedArray = mContext.obtainStyledAttributes(attributeSet, R.styleable.CommonBtn);
        if(typedArray != null){
            // 文字
            String text = typedArray.getString(R.styleable.CommonBtn_CommonBtnTitle);
            if(text != null){
                btn.setText(text);
            }
            // 设置圆角度
            int radiusDp = typedArray.getInteger(R.styleable.CommonBtn_CommonBtnRadius,-1);
            if(radiusDp != -1){
                int radius = CommonUtils.dip2px(mContext,(float)radiusDp);
                btn.setmRadius(radius);
            }
            // 设置尺寸
            String size = typedArray.getString(R.styleable.CommonBtn_CommonBtnSize);
            // Only the exact string "small" changes the sizing; any other value, or none, keeps
            // layout_btn's height and text size.
            if(size != null && "small".equals(size)){
                // 小尺寸 高度：32dp
                int height = CommonUtils.dip2px(mContext,32);
                // setTextSize(float) uses scaled pixels, so this is 14sp.
                btn.setTextSize(14);
                ViewGroup.LayoutParams layoutParams = btn.getLayoutParams();
                // Only the height is replaced; the width and other parameters that layout_btn gave
                // btn are kept.
                layoutParams.height = height;
                btn.setLayoutParams(layoutParams);
            }
            typedArray.recycle();
        }
    }


}

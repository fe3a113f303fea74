package com.belbenor.jilianshe.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.utils.CommonUtils;

/**
 * TextView with rounded corners, used for tags and buttons. The radius comes from the
 * MyTextViewRadius attribute (an integer in dp) or setmRadius (px). setBackgroundColor keeps the
 * rounded shape.
 */
public class MyTextView extends AppCompatTextView {
    private int mRadius = 0;

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
    }

    public MyTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context, attributeSet);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MyTextView);
        int radiusDp = typedArray.getInteger(R.styleable.MyTextView_MyTextViewRadius, -1);
        if (radiusDp != -1) {
            setmRadius(CommonUtils.dip2px(context, (float) radiusDp));
        }
        typedArray.recycle();
    }

    /**
     * Rounds the current background: a shape drawable gets the new radius, and a plain colour
     * becomes a rounded shape of that colour. Other drawables are left as they are.
     */
    public void setmRadius(int radius) {
        this.mRadius = radius;
        Drawable background = getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setCornerRadius(radius);
        } else if (background instanceof ColorDrawable) {
            setBackgroundColor(((ColorDrawable) background).getColor());
        }
    }

    /**
     * Replaces the background with a shape of this colour and the current radius.
     */
    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(mRadius);
        setBackground(drawable);
    }
}

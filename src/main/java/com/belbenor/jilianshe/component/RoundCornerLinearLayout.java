/*
 * A LinearLayoutCompat that, when inflated with attributes, paints itself with a rectangular
 * GradientDrawable. The drawable's corner radius and fill color come from the view's styleable
 * attributes. setCornerRadius later changes that drawable's radius in place.
 */
package com.belbenor.jilianshe.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.belbenor.jilianshe.R;

/**
 * 圆角布局
 */
public class RoundCornerLinearLayout extends LinearLayoutCompat {

     /**
      * 当圆角值为0时会成为矩形
      */
    private float cornerRadius = 10;

    /**
     * Sets no background, so a view built this way keeps the field default of 10. Until a
     * GradientDrawable background is set, setCornerRadius only stores values.
     */
    public RoundCornerLinearLayout( Context context) {
        super(context);
    }

    public RoundCornerLinearLayout( Context context,  AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    /**
     * 读取自定义属性并设置圆角背景
     */
    private void initAttrs(AttributeSet attr) {
        // The radius is used as a raw number, so 12 gives 12 px corners, and a missing value gives
        // 0, which makes square corners.
        TypedArray typedArray = getContext().obtainStyledAttributes(attr,  R.styleable.RoundCornerLinearLayout);
        if (typedArray != null) {
            //设置圆角
            cornerRadius = typedArray.getInt(R.styleable.RoundCornerLinearLayout_RoundCornerLinearLayoutCorner, 0);
            //设置背景色
            int color = typedArray.getColor(R.styleable.RoundCornerLinearLayout_RoundCornerLinearLayoutBgColor, getResources().getColor(R.color.bg_my_switch));
            //使用图形
            GradientDrawable gradientDrawable = new GradientDrawable();
            //图形形状
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            //圆角
            gradientDrawable.setCornerRadius(cornerRadius);
            //背景色
            gradientDrawable.setColor(color);
            //将自定义的属性产生效果
            setBackground(gradientDrawable);
            // The TypedArray is recycled only after all values are read, and it must not be used
            // afterwards.
            typedArray.recycle();
        }
    }

    /**
     * 设置圆角值
     */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        // Any other kind of background is left unchanged, and only the field is updated.
        if (getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground()).setCornerRadius(radius);
        }
        invalidate();
    }
}

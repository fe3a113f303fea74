package com.belbenor.jilianshe.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.belbenor.jilianshe.R;

/**
 * ImageView that derives one side from the other. With is_width_fix_drawable_size_ratio the
 * measured width is kept and the height follows the drawable's own ratio; is_height_fix does the
 * reverse. Otherwise height_to_width_ratio sets height = width * ratio, and width_to_height_ratio
 * sets width = height * ratio. Without any of them it measures like a plain ImageView.
 */
public class RatioImageView extends AppCompatImageView {
    private float mHeightToWidthRatio = 0;
    private float mWidthToHeightRatio = 0;
    private boolean mIsWidthFixDrawableSizeRatio = false;
    private boolean mIsHeightFixDrawableSizeRatio = false;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        mHeightToWidthRatio = typedArray.getFloat(R.styleable.RatioImageView_height_to_width_ratio, 0);
        mWidthToHeightRatio = typedArray.getFloat(R.styleable.RatioImageView_width_to_height_ratio, 0);
        mIsWidthFixDrawableSizeRatio = typedArray.getBoolean(R.styleable.RatioImageView_is_width_fix_drawable_size_ratio, false);
        mIsHeightFixDrawableSizeRatio = typedArray.getBoolean(R.styleable.RatioImageView_is_height_fix_drawable_size_ratio, false);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        Drawable drawable = getDrawable();
        // A drawable without an intrinsic size (e.g. a colour) has no ratio to follow.
        boolean hasDrawableSize = drawable != null
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0;
        if (mIsWidthFixDrawableSizeRatio && hasDrawableSize) {
            setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        } else if (mIsHeightFixDrawableSizeRatio && hasDrawableSize) {
            setMeasuredDimension(height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight(), height);
        } else if (mHeightToWidthRatio > 0) {
            setMeasuredDimension(width, (int) (width * mHeightToWidthRatio));
        } else if (mWidthToHeightRatio > 0) {
            setMeasuredDimension((int) (height * mWidthToHeightRatio), height);
        }
    }
}

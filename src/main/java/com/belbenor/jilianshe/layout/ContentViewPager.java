/*
 * A ViewPager that sets its height to the measured height of the current page's Fragment view,
 * instead of taking the height it is offered.
 */
package com.belbenor.jilianshe.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

public class ContentViewPager extends ViewPager {
    public ContentViewPager(Context context) {
        super(context);
    }

    public ContentViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取当前加载的item
        int currentItem = getCurrentItem();
        // The adapter must be set before the first measure and must hand back Fragments from
        // instantiateItem; otherwise this line fails.
        Fragment fragment = (Fragment)getAdapter().instantiateItem(this,currentItem);
        View childAt = fragment.getView();
        int measureHeight = 0;
        if (childAt!=null){
            // UNSPECIFIED lets the page report its full content height, which is then imposed on
            // the pager with EXACTLY. While the fragment has no view yet, the height is 0.
            childAt.measure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
            measureHeight = childAt.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(measureHeight,MeasureSpec.EXACTLY));
    }
}

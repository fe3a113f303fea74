/*
 * ViewPager subclass with no added behaviour; both constructors pass straight through, so it can
 * be created from code or from XML.
 */
package com.belbenor.jilianshe.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

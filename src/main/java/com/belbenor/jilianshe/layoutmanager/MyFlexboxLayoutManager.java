/*
 * getInstance returns a plain FlexboxLayoutManager that lays items out in rows, not an instance of
 * this subclass, whose constructor only passes the context up.
 */
package com.belbenor.jilianshe.layoutmanager;

import android.content.Context;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;

public class MyFlexboxLayoutManager extends FlexboxLayoutManager {

    public MyFlexboxLayoutManager(Context context) {
        super(context);
    }

    public static FlexboxLayoutManager getInstance(Context context) {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context, FlexDirection.ROW);
        return flexboxLayoutManager;
    }
}

/*
 * A LinearLayoutManager subclass that adds nothing beyond a context-only constructor passed
 * straight to the parent.
 */
package com.belbenor.jilianshe.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class MyLinearLayoutManager extends LinearLayoutManager {
    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}

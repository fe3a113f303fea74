/*
 * Inflates small tag and history views from layouts, sets their text, and adjusts a view's top and
 * right margins.
 */
package com.belbenor.jilianshe.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbenor.jilianshe.R;

public class LayoutUtils {
    public static View createTagByXml(Context context, String name) {
        // Inflating with a null parent drops the root layout params from the XML, so the container
        // the view is later added to decides its size.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tag, null);
        ((TextView) view.findViewById(R.id.name_box)).setText(name);
        return view;
    }

    public static View createHistoryTagByXml(Context context, String name) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_tag, null);
        ((TextView) view.findViewById(R.id.text_view)).setText(name);
        return view;
    }

    public static View createHistoryBtnMoregByXml(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_btn_more, null);
        return view;
    }

    public static void fixMargin(View view, Context context) {
        //动态改变布局内的控件marginTop和marginRight
        ViewGroup.LayoutParams vlp = view.getLayoutParams();
        // The view must already have layout params, for example once it is in a parent. Only width
        // and height are copied into the new margin params, so fields specific to the parent's
        // layout type are not kept.
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(vlp);
        mlp.topMargin = CommonUtils.dip2px(context, 8f);
        mlp.rightMargin = CommonUtils.dip2px(context, 8f);

        view.setLayoutParams(mlp);
    }
}

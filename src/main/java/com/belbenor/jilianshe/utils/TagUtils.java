package com.belbenor.jilianshe.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.belbenor.jilianshe.GameDetailActivity;
import com.belbenor.jilianshe.NewsListByCateActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.http.entity.PlatformCateEntity;
import com.belbenor.jilianshe.layout.MyTextView;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Builds the small coloured category tags shown on news, posts and games.
 */
public class TagUtils {

    /**
     * Styles a tag that is already added to its row: rounded background in the category colour
     * with white text, or the active tag look when the colour is missing or unparseable. Every tag
     * after the first (index > 0) gets a gap on its left.
     */
    public static void fixTagParam(Context context, MyTextView tagView, String colorValue, int index) {
        Resources resources = context.getResources();
        // 0 means "no usable colour", as in the list adapters.
        int color = 0;
        if (colorValue != null && !colorValue.trim().isEmpty()) {
            try {
                color = Color.parseColor(colorValue.trim());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        tagView.setmRadius(resources.getDimensionPixelSize(R.dimen.tag_radius));
        if (color != 0) {
            tagView.setBackgroundColor(color);
            tagView.setTextColor(Color.WHITE);
        } else {
            tagView.setBackgroundColor(resources.getColor(R.color.tag_bg_active));
            tagView.setTextColor(resources.getColor(R.color.tag_active_color));
        }
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.tag_fontsize));
        int paddingLf = resources.getDimensionPixelSize(R.dimen.tag_padding_lf);
        int paddingTb = resources.getDimensionPixelSize(R.dimen.tag_padding_tb);
        tagView.setPadding(paddingLf, paddingTb, paddingLf, paddingTb);
        tagView.setGravity(Gravity.CENTER);
        tagView.setSingleLine(true);
        // Some callers skip addView when the row is missing; such a tag has no layout params.
        if (index > 0 && tagView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tagView.getLayoutParams();
            layoutParams.leftMargin = CommonUtils.dip2px(context, 6);
            tagView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Adds a plain, non-clickable tag for the category to the container.
     */
    public static void addTagIntoView(Context context, int index, PlatformCateEntity cate, FlexboxLayout container) {
        addTagIntoView(context, index, cate, container, false, 0);
    }

    /**
     * Adds a tag for the category to the container. When clickable, index 100 opens the game's
     * community tab, index 200 the game's detail tab, and any other index the category's news
     * list.
     */
    public static void addTagIntoView(Context context, int index, PlatformCateEntity cate, FlexboxLayout container, boolean clickable, int gameId) {
        MyTextView tagView = new MyTextView(context);
        tagView.setText(cate.getName());
        tagView.setTag(index);
        container.addView(tagView);
        fixTagParam(context, tagView, cate.getColorvalue(), index);
        if (clickable) {
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == 100) {
                        GameDetailActivity.forward(context, gameId, 1);
                    } else if (index == 200) {
                        GameDetailActivity.forward(context, gameId, 0);
                    } else {
                        NewsListByCateActivity.forward(context, cate.getId(), cate.getName());
                    }
                }
            });
        }
    }
}

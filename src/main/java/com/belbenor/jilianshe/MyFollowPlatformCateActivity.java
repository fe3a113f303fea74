/*
 * Opens the followed-items screen, giving CollectionListActivity its layout and its two page
 * fragments through the overridden hooks.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.belbenor.jilianshe.fragment.FollowPlatformCateFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows what the user follows, forum categories ("pcate") then games ("game"), in the two-button
 * pager of CollectionListActivity.
 */
public class MyFollowPlatformCateActivity extends CollectionListActivity {

    public static void forward(Context context) {
        Intent intent = new Intent(context, MyFollowPlatformCateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_follow_platform_cate;
    }

    /**
     * The list order is the page order: followed categories at index 0 and followed games at 1,
     * each a new fragment on every call.
     */
    @Override
    protected List<Fragment> createPages() {
        List<Fragment> pages = new ArrayList<>();
        pages.add(new FollowPlatformCateFragment("pcate"));
        pages.add(new FollowPlatformCateFragment("game"));
        return pages;
    }
}

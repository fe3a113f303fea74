/*
 * Opens the liked-items screen, giving CollectionListActivity its layout and its two page
 * fragments through the overridden hooks.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.belbenor.jilianshe.fragment.MyLikeNewsFragment;
import com.belbenor.jilianshe.fragment.MyLikePostFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows what the user liked, news then posts, in the two-button pager of CollectionListActivity.
 */
public class MyLikeActivity extends CollectionListActivity {

    public static void forward(Context context) {
        Intent intent = new Intent(context, MyLikeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_like;
    }

    /**
     * Liked news is page 0 and liked posts page 1; each call builds new fragment instances.
     */
    @Override
    protected List<Fragment> createPages() {
        List<Fragment> pages = new ArrayList<>();
        pages.add(new MyLikeNewsFragment());
        pages.add(new MyLikePostFragment());
        return pages;
    }
}

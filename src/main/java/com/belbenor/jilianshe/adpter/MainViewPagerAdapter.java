package com.belbenor.jilianshe.adpter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import java.util.List;

/**
 * The pager adapter of the main tabs, search results and game detail. It pages a fixed fragment
 * list exactly like CommonViewPagerAdapter.
 */
public class MainViewPagerAdapter extends CommonViewPagerAdapter {

    public MainViewPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, List<Fragment> fragmentList) {
        super(fragmentManager, lifecycle, fragmentList);
    }
}

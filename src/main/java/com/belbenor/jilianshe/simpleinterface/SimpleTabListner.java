package com.belbenor.jilianshe.simpleinterface;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout.OnTabSelectedListener whose callbacks do nothing, so users override only the ones
 * they need.
 */
public class SimpleTabListner implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}

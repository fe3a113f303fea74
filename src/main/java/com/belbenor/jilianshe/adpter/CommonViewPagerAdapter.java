package com.belbenor.jilianshe.adpter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * ViewPager2 adapter over a list of fragments the caller has already created. Page i shows
 * fragmentList.get(i). The caller's list itself is kept, so it must not change while it is shown
 * without a notify call.
 */
public class CommonViewPagerAdapter extends FragmentStateAdapter {
    private final List<Fragment> mFragmentList;

    public CommonViewPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, List<Fragment> fragmentList) {
        super(fragmentManager, lifecycle);
        this.mFragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragmentList.size();
    }
}

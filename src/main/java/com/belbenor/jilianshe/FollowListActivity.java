/*
 * Hosts two swipeable pages of follow lists, one for the accounts followed and one for the
 * followers, with two tab buttons above them. With no userId extra it uses FollowFragment and
 * FollowMeFragment. With a userId it uses the user-specific fragments for that id and relabels the
 * tabs. Tapping a tab moves the pager. The page-change callback recolors the tabs and, only in the
 * first mode, tells both fragments to refresh through onFollowChange.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.belbenor.jilianshe.adpter.CommonViewPagerAdapter;
import com.belbenor.jilianshe.fragment.FollowFragment;
import com.belbenor.jilianshe.fragment.FollowMeFragment;
import com.belbenor.jilianshe.fragment.UserFollowFragment;
import com.belbenor.jilianshe.fragment.UserFollowMeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注和被关注
 */
public class FollowListActivity extends BaseActivity {
    private Context mContext;
    private ViewPager2 view_pager2;
    private List<Fragment> fragmentList;
    /**
     * Set only when no userId was passed; onPageSelected null-checks them, which limits the
     * refresh calls to that mode.
     */
    private FollowFragment followFragment;
    private FollowMeFragment followMeFragment;
    private CommonViewPagerAdapter commonViewPagerAdapter;
    private TextView btn_0;
    private TextView btn_1;
    /**
     * -1 means no userId was passed and selects the fragments that take no user id.
     */
    private int mUserId = -1;

    public static void forward(Context context) {
        Intent intent = new Intent(context, FollowListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Any id other than -1 switches the screen to that user's lists; passing -1 behaves like the
     * no-argument forward.
     */
    public static void forward(Context context, int userId) {
        Intent intent = new Intent(context, FollowListActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_list);
        mContext = this;
        mUserId = getIntent().getIntExtra("userId", -1);
        setStutaBarTextColorIsBlack(true);
        initView();
    }

    private void initView() {
        // Tab text colors: blue marks the selected page, and the content color marks the other.
        final int colorBlue = mContext.getResources().getColor(R.color.button_blue);
        final int colorCommon = mContext.getResources().getColor(R.color.content);
        view_pager2 = findViewById(R.id.view_pager2);
        btn_0 = findViewById(R.id.btn_0);
        btn_1 = findViewById(R.id.btn_1);
        btn_0.setOnClickListener(v -> {
            view_pager2.setCurrentItem(0);
        });
        btn_1.setOnClickListener(v -> {
            view_pager2.setCurrentItem(1);
        });
        fragmentList = new ArrayList<>();
        if (mUserId != -1) {
            // The labels change to "who he follows" and "who follows him" for another user's
            // lists.
            btn_0.setText("他关注的");
            btn_1.setText("关注他的");
            fragmentList.add(new UserFollowFragment(mUserId));
            fragmentList.add(new UserFollowMeFragment(mUserId));
        } else {
            followFragment = new FollowFragment();
            followMeFragment = new FollowMeFragment();
            fragmentList.add(followFragment);
            fragmentList.add(followMeFragment);
        }

        // Page order follows fragmentList, so index 0 matches btn_0 and index 1 matches btn_1.
        commonViewPagerAdapter = new CommonViewPagerAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList);
        view_pager2.setAdapter(commonViewPagerAdapter);
        view_pager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Any position other than 0 is treated as the second tab, which covers both pages
                // since there are exactly two.
                if (position == 0) {
                    btn_0.setTextColor(colorBlue);
                    btn_1.setTextColor(colorCommon);
                } else {
                    btn_0.setTextColor(colorCommon);
                    btn_1.setTextColor(colorBlue);
                }
                // Both fragments are notified on every page change, whichever page was selected.
                if (followFragment != null) {
                    followFragment.onFollowChange();
                }
                if (followMeFragment != null) {
                    followMeFragment.onFollowChange();
                }
            }
        });
    }
}

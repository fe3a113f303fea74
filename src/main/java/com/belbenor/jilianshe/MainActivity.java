package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.belbenor.jilianshe.adpter.CommonViewPagerAdapter;
import com.belbenor.jilianshe.config.Constant;
import com.belbenor.jilianshe.event.FollowEvent;
import com.belbenor.jilianshe.event.LoginSuccessEvent;
import com.belbenor.jilianshe.event.LogoutEvent;
import com.belbenor.jilianshe.event.MainActivityChangPageToEvent;
import com.belbenor.jilianshe.event.SocketLoginSuccessEvent;
import com.belbenor.jilianshe.fragment.MainCommunityFragmentRoot;
import com.belbenor.jilianshe.fragment.MainGameFragment;
import com.belbenor.jilianshe.fragment.MainMessageFragment;
import com.belbenor.jilianshe.fragment.MainMyFragment;
import com.belbenor.jilianshe.fragment.MainNewsFragmentRoot;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.NewsCateEntity;
import com.belbenor.jilianshe.service.MainService;
import com.belbenor.jilianshe.service.SocketUtil;
import com.belbenor.jilianshe.simpleinterface.SimpleTabListner;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: five pages (news, community, game, message, my) in a ViewPager2 that only the
 * bottom tab bar switches. It passes the app-wide login, page and category events on to the pages,
 * feeds the unread badge of the three top pages and starts the chat service.
 */
public class MainActivity extends BaseActivity {

    /**
     * Index of the game page in fragmentList; the tabs follow the same order.
     */
    private static final int PAGE_GAME = 2;

    private static final int[] TAB_TEXTS = {R.string.main_tab_news, R.string.main_tab_community,
            R.string.main_tab_game, R.string.main_tab_message, R.string.main_tab_my};
    private static final int[] TAB_ICONS = {R.drawable.nav_news, R.drawable.nav_community,
            R.drawable.nav_game, R.drawable.nav_msg, R.drawable.nav_my};
    private static final int[] TAB_ICONS_ACTIVE = {R.drawable.nav_news_active, R.drawable.nav_community_active,
            R.drawable.nav_game_active, R.drawable.nav_msg_active, R.drawable.nav_my_active};

    private Context mContext;
    private ViewPager2 view_pager2;
    private TabLayout tabLayout;
    private List<Fragment> fragmentList;
    private CommonViewPagerAdapter commonViewPagerAdapter;

    private MainNewsFragmentRoot mainNewsFragmentRoot;
    private MainCommunityFragmentRoot mainCommunityFragmentRoot;
    private MainGameFragment mainGameFragment;
    private MainMessageFragment mainMessageFragment;
    private MainMyFragment mainMyFragment;

    public static void forward(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        setStutaBarTextColorIsBlack(true);
        EventBus.getDefault().register(this);
        initView();
        startService(new Intent(mContext, MainService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a message screen or on return to the app, the badge is read again.
        loadUnreadNum();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        fragmentList = new ArrayList<>();
        mainNewsFragmentRoot = new MainNewsFragmentRoot();
        mainCommunityFragmentRoot = new MainCommunityFragmentRoot();
        mainGameFragment = new MainGameFragment();
        mainMessageFragment = new MainMessageFragment();
        mainMyFragment = new MainMyFragment();
        fragmentList.add(mainNewsFragmentRoot);
        fragmentList.add(mainCommunityFragmentRoot);
        fragmentList.add(mainGameFragment);
        fragmentList.add(mainMessageFragment);
        fragmentList.add(mainMyFragment);

        view_pager2 = findViewById(R.id.view_pager2);
        // The pages hold pagers of their own, so swiping is left to them and only the tabs switch
        // pages here. All five pages stay alive, so login changes reach each of them.
        view_pager2.setUserInputEnabled(false);
        view_pager2.setOffscreenPageLimit(fragmentList.size() - 1);
        commonViewPagerAdapter = new CommonViewPagerAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList);
        view_pager2.setAdapter(commonViewPagerAdapter);
        view_pager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The game page loads nothing until it is first shown.
                if (position == PAGE_GAME) {
                    mainGameFragment.initData();
                }
            }
        });

        tabLayout = findViewById(R.id.tabLayout);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < TAB_TEXTS.length; i++) {
            View tabView = inflater.inflate(R.layout.item_tab, tabLayout, false);
            TextView tabText = tabView.findViewById(R.id.tabText);
            tabText.setText(TAB_TEXTS[i]);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(tabView);
            setTabActive(tabView, i, i == 0);
            tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(new SimpleTabListner() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                setTabActive(tab.getCustomView(), tab.getPosition(), true);
                view_pager2.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                setTabActive(tab.getCustomView(), tab.getPosition(), false);
            }
        });
    }

    private void setTabActive(View tabView, int position, boolean isActive) {
        ImageView tabImg = tabView.findViewById(R.id.tabImg);
        TextView tabText = tabView.findViewById(R.id.tabText);
        tabImg.setImageResource(isActive ? TAB_ICONS_ACTIVE[position] : TAB_ICONS[position]);
        tabText.setTextColor(getResources().getColor(isActive ? R.color.button_blue : R.color.main_nav_color));
    }

    /**
     * Sums the unread comment, like and system messages and shows the total on the top pages.
     * Signed out, the badge is cleared.
     */
    private void loadUnreadNum() {
        HttpUtil.getUnreadMsgNum(mContext, new HttpCallBackImp<JSONObject>() {
            @Override
            public void success(JSONObject result) {
                super.success(result);
                JSONObject data = result.getJSONObject("data");
                setUnreadNum(data.getIntValue(Constant.MSG_TYPE_COMMENT)
                        + data.getIntValue(Constant.MSG_TYPE_LIKE)
                        + data.getIntValue(Constant.MSG_TYPE_SYS));
            }

            @Override
            public void login() {
                super.login();
                setUnreadNum(0);
            }
        });
    }

    private void setUnreadNum(int unreadNum) {
        mainNewsFragmentRoot.setUnreadNum(unreadNum);
        mainCommunityFragmentRoot.setUnreadNum(unreadNum);
        mainGameFragment.setUnreadNum(unreadNum);
    }

    private void onLoginChange() {
        mainNewsFragmentRoot.refreshData();
        mainCommunityFragmentRoot.onLoginChange();
        mainGameFragment.fresh();
        mainMessageFragment.onLoginChange();
        mainMyFragment.onLoginChange();
        loadUnreadNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePage(MainActivityChangPageToEvent event) {
        tabLayout.selectTab(tabLayout.getTabAt(event.getPage()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        onLoginChange();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        onLoginChange();
    }

    /**
     * A follow or unfollow anywhere refreshes the community page's followed tabs and sections.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollow(FollowEvent event) {
        mainCommunityFragmentRoot.updateAttention();
    }

    /**
     * A category tag tapped in a community post opens that category's tab of the community page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCateClick(NewsCateEntity newsCateEntity) {
        mainCommunityFragmentRoot.changeViewPager(newsCateEntity);
    }

    /**
     * Once the chat socket has logged in, the session list and the unread count are asked for.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketLogin(SocketLoginSuccessEvent event) {
        SocketUtil.sendActionGetSessionList();
        loadUnreadNum();
    }
}

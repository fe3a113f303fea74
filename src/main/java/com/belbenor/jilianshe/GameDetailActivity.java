/*
 * Shows one game's detail screen as three swipeable pages (game info, community posts, news), each
 * a fragment built with the game id taken from the intent. A row of TopNav tabs, the bar title and
 * the pager are kept in step by index. Tapping a tab moves the pager, and the page callback
 * updates the title, the underline and whether the bottom controls show. A strip above the nav is
 * hidden once its first on-screen position is measured, and shown again when the app bar has
 * scrolled that far. Other buttons share the game, open the suggestion or comment screens, and
 * open the purchase link in a browser.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.belbenor.jilianshe.adpter.MainViewPagerAdapter;
import com.belbenor.jilianshe.dialog.ShareDialog;
import com.belbenor.jilianshe.fragment.GameDetailCommunityFragment;
import com.belbenor.jilianshe.fragment.GameDetailGameFragment;
import com.belbenor.jilianshe.fragment.GameDetailNewsFragment;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.GameDetailWrap;
import com.belbenor.jilianshe.layout.TopNav;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GameDetailActivity extends BaseActivity {

    private Context mContext;
    /**
     * Read from the intent extra and 0 when the caller gave none; passed to every fragment and
     * request.
     */
    private int mGameId = 0;
    private int mSwiperPage = 0;
    /**
     * Page to open first. Only values above 0 cause a jump, since the pager already starts on page
     * 0.
     */
    private int intentSwiperPage = 0;
    /**
     * Screen y of the strip above the nav, measured once after layout; 0 means it has not been
     * measured yet.
     */
    private int status_view_upon_nav_offset = 0;
    private List<TopNav> topNavList;
    private FlexboxLayout nav_box;
    private ViewPager2 viewPager2;
    private TextView bar_title_textview;
    private List<String> pageTitleList;
    private AppBarLayout appbar;
    private View status_view_upon_nav, controller_box;
    private View tabImg0, tabImg1, tabImg2;
    private MainViewPagerAdapter mainViewPagerAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private GameDetailGameFragment mGameDetailGameFragment;

    /**
     * Opens on the first page, because swiperPage is then absent and defaults to 0.
     */
    public static void forward(Context context, int gameId) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra("gameId", gameId);
        context.startActivity(intent);
    }

    /**
     * swiperPage indexes the pages in the order game, community, news.
     */
    public static void forward(Context context, int gameId, int swiperPage) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("swiperPage", swiperPage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);
        setStutaBarTextColorIsBlack(true);
        mContext = this;
        mGameId = getIntent().getIntExtra("gameId", 0);
        intentSwiperPage = getIntent().getIntExtra("swiperPage", 0);
        initView();
    }

    private void initView() {
        // This order must match topNavTitleList and fragmentList, because onPageSelected uses one
        // position to index all three lists.
        pageTitleList = new ArrayList<>();
        pageTitleList.add("游戏详情");
        pageTitleList.add("贴子详情");
        pageTitleList.add("资讯详情");
        bar_title_textview = findViewById(R.id.bar_title_textview);
        status_view_upon_nav = findViewById(R.id.status_view_upon_nav);
        nav_box = findViewById(R.id.nav_box);
        appbar = findViewById(R.id.appbar);
        controller_box = findViewById(R.id.controller_box);
        findViewById(R.id.btn_suggestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubSuggestionActivity.forward(mContext);
            }
        });
        findViewById(R.id.share_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Details are fetched again on each tap instead of being read from the game
                // fragment, so sharing does not depend on whether that fragment has loaded its
                // data.
                HttpUtil.getGameDetail(mContext, "" + mGameId, new HttpCallBackImp<GameDetailWrap>() {
                    @Override
                    public void success(GameDetailWrap returnObj) {
                        super.success(returnObj);
                        // The deep link carrying the page name and the game id is URL-encoded so
                        // it travels as a single query parameter of the share page address.
                        String page = URLEncoder.encode("scheme://app.example/app?page=gameDetail&id=" + returnObj.getId());
                        String url = "https://share.example/index/index/download?page=" + page;
                        // The listener's callbacks are empty, so the outcome of a share is not
                        // acted on here.
                        ShareDialog shareDialog = new ShareDialog(mContext, getActivity(), url, returnObj.getName(), new IUiListener() {
                            @Override
                            public void onComplete(Object o) {

                            }

                            @Override
                            public void onError(UiError uiError) {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onWarning(int i) {

                            }
                        });
                        shareDialog.show(getSupportFragmentManager(), "ShareDialog");
                    }
                });
            }
        });
        /**
         * 初始化导航条
         */
        topNavList = new ArrayList<>();
        String[] topNavTitleList = new String[]{"游戏", "社区", "资讯"};
        nav_box.removeAllViews();
        for (int i = 0; i < topNavTitleList.length; i++) {
            final int finalI = i;
            // Only the first tab is created with the flag set, matching the pager's starting page.
            // Each tab captures its own index in finalI for the click.
            TopNav topNav = new TopNav(mContext, topNavTitleList[i], i == 0, new TopNav.Listner() {
                @Override
                public void click() {
                    viewPager2.setCurrentItem(finalI);
                }
            });
            nav_box.addView(topNav);
            topNavList.add(topNav);
        }
        /**
         * 初始化Fragment
         */
        mGameDetailGameFragment = new GameDetailGameFragment(mGameId);
        fragmentList.add(mGameDetailGameFragment);
        fragmentList.add(new GameDetailCommunityFragment(mGameId));
        fragmentList.add(new GameDetailNewsFragment(mGameId));
        /**
         * 初始化ViewPager2
         */
        viewPager2 = findViewById(R.id.viewPager2);
        // Keeps one page on each side of the current one alive, so neighbouring fragments stay
        // created while the user swipes.
        viewPager2.setOffscreenPageLimit(1);
        mainViewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList);
        viewPager2.setAdapter(mainViewPagerAdapter);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mSwiperPage = position;
                // The bottom controls belong to the game page and are hidden on the community and
                // news pages.
                if (mSwiperPage == 0) {
                    controller_box.setVisibility(View.VISIBLE);
                } else {
                    controller_box.setVisibility(View.GONE);
                }
                bar_title_textview.setText(pageTitleList.get(mSwiperPage));
                /**
                 * 只显示当前页对应导航项的下划线
                 */
                for (TopNav topNav : topNavList) {
                    topNav.hideUnderImg();
                }
                topNavList.get(mSwiperPage).showUnderImg();
            }
        });
        // Posting defers the measurement until after layout, when getLocationOnScreen reports the
        // real position. The strip is then hidden so it starts out invisible.
        status_view_upon_nav.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                status_view_upon_nav.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                // The guard keeps the first measured y; a measured value of 0 would still read as
                // not measured.
                if (status_view_upon_nav_offset == 0) {
                    status_view_upon_nav_offset = y;
                    status_view_upon_nav.setVisibility(View.GONE);
                }
            }
        });
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully open and grows negative as it
                // collapses. With a measured y of 300, the strip appears once the bar has moved up
                // 300 pixels or more and hides again below that. Before the measurement runs the
                // stored offset is 0, so this test passes and the strip is shown.
                if (Math.abs(verticalOffset) >= Math.abs(status_view_upon_nav_offset)) {
                    status_view_upon_nav.setVisibility(View.VISIBLE);
                } else {
                    status_view_upon_nav.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.btn_go_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishGameCommentActivity.forward(mContext, mGameId);
            }
        });
        findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buy link comes from data the game fragment has loaded; while that is still
                // null, the tap does nothing.
                if (mGameDetailGameFragment.getGameDetail() != null) {
                    openLinkInBrowser(mGameDetailGameFragment.getGameDetail().getBuy_url());
                }
            }
        });
        // This runs after the adapter is attached, because the pager has no pages to move to
        // before that.
        if (intentSwiperPage > 0) {
            viewPager2.setCurrentItem(intentSwiperPage);
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void openLinkInBrowser(String url) {
        // An empty link is not opened; a message asks the user to contact the administrator.
        if (url.isEmpty()) {
            Toast.makeText(mContext, "网址未设置，请联系管理员", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            Toast.makeText(mContext, "网址不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

}

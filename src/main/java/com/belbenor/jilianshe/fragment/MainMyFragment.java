/*
 * Shows the account header and shortcut entries of the main screen's personal page, and hosts two
 * child fragments behind a two-tab switch. onAttach keeps the context, onCreateView inflates the
 * layout once, and onStart runs initView a single time to look up views, wire clicks and build the
 * count rows. Every onResume then asks the server for the user again. The reply either fills the
 * header through showUser or, when the callback reports that login is needed, swaps in the login
 * prompt through showNoLogin. The count TextViews are built in code rather than found in the
 * layout, so initView must run before either show method.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belbenor.jilianshe.BlackListActivity;
import com.belbenor.jilianshe.CollectionListActivity;
import com.belbenor.jilianshe.FollowListActivity;
import com.belbenor.jilianshe.HandPickPostsActivity;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.MyFollowPlatformCateActivity;
import com.belbenor.jilianshe.MyLikeActivity;
import com.belbenor.jilianshe.MyPageHistoryActivity;
import com.belbenor.jilianshe.MyProfileActivity;
import com.belbenor.jilianshe.ProfitActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.SettingActivity;
import com.belbenor.jilianshe.SugguestionListActivity;
import com.belbenor.jilianshe.TaskCenterActivity;
import com.belbenor.jilianshe.event.MainActivityChangPageToEvent;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.UserIndex;
import com.belbenor.jilianshe.layout.SwitchTag;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * "My" page: the signed-in user's header (avatar, name, level, points, tokens and counts) or a
 * login prompt, the entries to the user's own screens, and the platform / latest post switch.
 */
public class MainMyFragment extends Fragment {

    /**
     * Host context from onAttach; it opens every screen, feeds Glide and inflates the count rows,
     * so it must be set before initView runs.
     */
    private Context mContext;
    /**
     * Kept across view recreation so the views looked up once in initView stay the ones on screen.
     */
    private View rootView;
    /**
     * Set once initView has run; onStart and onLoginChange check it, so views are looked up and
     * click handlers added only once per fragment instance.
     */
    private boolean isInitView = false;

    /**
     * Only one of these two is shown at a time: the header after a successful load, the prompt
     * when the server asks for login.
     */
    private View user_box;
    private View login_container;
    private ImageView avatar_img;
    private TextView nickname_textview;
    private TextView vip_level_text;
    private TextView bio_textview;
    private TextView score_textview;
    private TextView virtual_money_textview;
    /**
     * These five number views come from addStatistic, not from the layout, and stay null until
     * initView has built the rows.
     */
    private TextView follow_num_textview;
    private TextView follow_cate_num_textview;
    private TextView collection_num_textview;
    private TextView like_num_textview;
    private TextView sift_num_textview;

    /**
     * Both children are created once in initView and swapped by showChild, so the same instances
     * return on every tab switch.
     */
    private PsnFragment psnFragment;
    private MyPostItemFragment myPostItemFragment;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only on the first call; later calls return the same tree, whose views initView
        // already holds.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_my, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored because the click lambdas, addStatistic and loadData all read mContext instead of
        // calling getContext.
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onCreateView, so rootView exists here; the flag stops a second setup
        // when the fragment is started again.
        if (!isInitView) {
            initView();
        }
    }

    /**
     * The pager resumes only the page on screen, so the user is read again each time this page
     * is shown or the user comes back from a screen that may have changed it.
     */
    @Override
    public void onResume() {
        super.onResume();
        // initView has already run in onStart, so the fields the callback writes to are set.
        loadData();
    }

    private void initView() {
        // Set first so that a later onStart or onLoginChange sees the views as ready.
        isInitView = true;

        user_box = rootView.findViewById(R.id.user_box);
        login_container = rootView.findViewById(R.id.login_container);
        avatar_img = rootView.findViewById(R.id.avatar_img);
        nickname_textview = rootView.findViewById(R.id.nickname_textview);
        vip_level_text = rootView.findViewById(R.id.vip_level_text);
        bio_textview = rootView.findViewById(R.id.bio_textview);
        score_textview = rootView.findViewById(R.id.score_textview);
        virtual_money_textview = rootView.findViewById(R.id.virtual_money_textview);

        user_box.setOnClickListener(v -> MyProfileActivity.forward(mContext));
        login_container.setOnClickListener(v -> LoginActivity.forward(mContext));
        rootView.findViewById(R.id.btn_setting).setOnClickListener(v -> SettingActivity.forward(mContext));
        rootView.findViewById(R.id.btn_task).setOnClickListener(v -> TaskCenterActivity.forward(mContext));
        // The bell opens no screen; it posts a page-change event with index 3 on the default
        // EventBus and leaves the switch to its subscribers.
        rootView.findViewById(R.id.icon_bell).setOnClickListener(v -> EventBus.getDefault().post(new MainActivityChangPageToEvent(3)));
        // Signing in and sharing are tasks of the task center, which gives their rewards.
        rootView.findViewById(R.id.sign_group).setOnClickListener(v -> TaskCenterActivity.forward(mContext));
        rootView.findViewById(R.id.share_group).setOnClickListener(v -> TaskCenterActivity.forward(mContext));
        // The points group opens the profit screen, not the task center.
        rootView.findViewById(R.id.point_group).setOnClickListener(v -> ProfitActivity.forward(mContext));
        rootView.findViewById(R.id.history_box).setOnClickListener(v -> MyPageHistoryActivity.forward(mContext));
        rootView.findViewById(R.id.box_0).setOnClickListener(v -> BlackListActivity.forward(mContext));
        rootView.findViewById(R.id.box_1).setOnClickListener(v -> SugguestionListActivity.forward(mContext));

        // Rows are added to this container in the order addStatistic is called, and each call
        // returns that row's number view for later updates.
        LinearLayout statistic_listview = rootView.findViewById(R.id.statistic_listview);
        follow_num_textview = addStatistic(statistic_listview, "关注", v -> FollowListActivity.forward(mContext));
        follow_cate_num_textview = addStatistic(statistic_listview, "关注版块", v -> MyFollowPlatformCateActivity.forward(mContext));
        collection_num_textview = addStatistic(statistic_listview, "收藏", v -> CollectionListActivity.forward(mContext));
        like_num_textview = addStatistic(statistic_listview, "点赞", v -> MyLikeActivity.forward(mContext));
        sift_num_textview = addStatistic(statistic_listview, "精选", v -> HandPickPostsActivity.forward(mContext));

        psnFragment = new PsnFragment();
        myPostItemFragment = new MyPostItemFragment();
        SwitchTag switch_tag = rootView.findViewById(R.id.switch_tag);
        List<String> titles = new ArrayList<>();
        // Position 0 shows the platforms, position 1 the latest post.
        titles.add("平台");
        titles.add("贴子");
        // The tab position picks the child: 0 gives psnFragment, any other position gives
        // myPostItemFragment.
        switch_tag.initTitles(titles, new SwitchTag.Listener() {
            @Override
            public void onClickItem(int position) {
                showChild(position == 0 ? psnFragment : myPostItemFragment);
            }
        });
        // Show the first tab's child at start so the container is not left empty.
        showChild(psnFragment);
    }

    private TextView addStatistic(LinearLayout statistic_listview, String name, View.OnClickListener listener) {
        // Inflated with attachToRoot false so the row takes the container's layout params, then
        // added by hand below.
        View item = LayoutInflater.from(mContext).inflate(R.layout.item_user_statistics, statistic_listview, false);
        TextView text_textview = item.findViewById(R.id.text_textview);
        text_textview.setText(name);
        item.setOnClickListener(listener);
        statistic_listview.addView(item);
        TextView num_textview = item.findViewById(R.id.num_textview);
        // Each row shows 0 until loadData fills it with the server's text.
        num_textview.setText("0");
        return num_textview;
    }

    private void showChild(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace removes the child already in the container before adding this one, so one child
        // is shown at a time.
        transaction.replace(R.id.fragment_container, fragment);
        // commit schedules the change on the main thread rather than running it at once.
        transaction.commit();
    }

    private void loadData() {
        // Only success and login are overridden; on any other outcome the base callback handles it
        // and the header keeps what it showed before.
        HttpUtil.getUserIndex(mContext, new HttpCallBackImp<UserIndex>() {
            @Override
            public void success(UserIndex data) {
                super.success(data);
                showUser(data);
            }

            @Override
            public void login() {
                super.login();
                showNoLogin();
            }
        });
    }

    private void showUser(UserIndex userIndex) {
        user_box.setVisibility(View.VISIBLE);
        login_container.setVisibility(View.GONE);
        Glide.with(mContext).load(userIndex.getAvatar()).into(avatar_img);
        nickname_textview.setText(userIndex.getNickname());
        vip_level_text.setText(userIndex.getLevel_name());
        bio_textview.setText(userIndex.getBio());
        // Concatenating with an empty string turns the value into text; if the getter returns an
        // int, passing it straight to setText would be read as a string resource id.
        score_textview.setText("" + userIndex.getScore());
        virtual_money_textview.setText("" + userIndex.getVirtual_money());
        // The counts use the server's ready-made display strings, so no number formatting happens
        // here.
        follow_num_textview.setText(userIndex.getFollow_num_str());
        follow_cate_num_textview.setText(userIndex.getFollow_cate_num_str());
        collection_num_textview.setText(userIndex.getCollection_count_str());
        like_num_textview.setText(userIndex.getLike_num_str());
        sift_num_textview.setText(userIndex.getSift_num_str());
    }

    private void showNoLogin() {
        // Avatar, name, level and bio are only hidden with user_box, not cleared; the numbers
        // below are reset so a previous account's values do not stay on screen.
        user_box.setVisibility(View.GONE);
        login_container.setVisibility(View.VISIBLE);
        score_textview.setText("0");
        virtual_money_textview.setText("0");
        follow_num_textview.setText("0");
        follow_cate_num_textview.setText("0");
        collection_num_textview.setText("0");
        like_num_textview.setText("0");
        sift_num_textview.setText("0");
    }

    /**
     * Called by MainActivity when the user logs in or out.
     */
    public void onLoginChange() {
        // Before initView the view fields and myPostItemFragment are null; the first onStart and
        // onResume load the data anyway.
        if (!isInitView) {
            return;
        }
        loadData();
        // The post child is told to reload directly, whether or not its tab is the one on screen.
        myPostItemFragment.loadData();
    }
}

/*
 * Shows a paged list of the users who follow one user id, each row with an avatar that opens that
 * user's home page and a nickname under it. The view is inflated once and kept in rootView.
 * initView runs on the first onStart and wires the list, the pull-to-refresh and load-more layout,
 * and the first request. loadData fetches the page held in dataPage, appends it to listData, hands
 * the whole list to the adapter and moves dataPage on. freshData resets the list and the page
 * before loading again, and a login reply sends the user to LoginActivity and closes the host
 * activity.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.UserHomePageActivity;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.component.LinearRecyclerView;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.UserFollowEntity;
import com.belbenor.jilianshe.http.entity.UserFollowWrapEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class UserFollowMeFragment extends Fragment {

    /**
     * Filled in through the LinearRecyclerView init callback; loadData's success passes it the
     * grown listData after every page.
     */
    private CommonViewAdapter<UserFollowEntity> followAdapter;
    /**
     * Next page to ask for, starting at 1; each successful reply adds one, so after pages 1 and 2
     * have loaded it holds 3.
     */
    private int dataPage = 1;
    /**
     * Whose followers are listed; it stays 0 when the no-argument constructor is used and no saved
     * state carries an id.
     */
    private int mUserId;
    private Context mContext;
    private View rootView;
    private SmartRefreshLayout smart_layout;
    private View empty_layout;
    /**
     * Makes initView run on the first onStart only, so later starts keep the rows already loaded
     * and bind no second set of listeners.
     */
    private boolean isInitView=false;
    private List<UserFollowEntity> listData;

    /**
     * Used when the caller knows the user id; onSaveInstanceState writes it out so a re-created
     * fragment gets it back.
     */
    public UserFollowMeFragment(int user_id) {
        super();
        mUserId = user_id;
    }

    public UserFollowMeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system through the no-argument constructor, the fragment takes its
        // user id back from the saved state.
        if (savedInstanceState != null) {
            mUserId = savedInstanceState.getInt("userId");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("userId", mUserId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later calls, so the views and listeners
        // bound once in initView stay attached when the fragment's view is rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_follow_user, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(!isInitView){
            initView();
        }
    }

    private void initView() {
        isInitView=true;
        empty_layout=rootView.findViewById(R.id.empty_layout);
        listData = new ArrayList<>();
        LinearRecyclerView view = rootView.findViewById(R.id.list_view);
        // The list is bound to listData, the same list object loadData appends to until freshData
        // swaps in a new one.
        view.init(0, R.layout.item_user_follow_me, listData, false, new LinearRecyclerView.Listener<UserFollowEntity>() {
            @Override
            public void init(CommonViewAdapter<UserFollowEntity> adapter) {
                followAdapter = adapter;
            }

            @Override
            public void onConvert(BaseViewHolder holder, final UserFollowEntity data, int pos) {
                ImageView imgV = holder.findView(R.id.image_view);
                String src = data.getAvatar();
                // Glide is only asked to load a non-empty avatar string; an empty one clears the view.
                if (!"".equals(src)) {
                    Glide.with(mContext).load(src).into(imgV);
                } else {
                    Glide.with(mContext).clear(imgV);
                }
                // The listener captures this row's entity, so a tap opens the home page of the
                // user shown in that row.
                imgV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserHomePageActivity.forward(mContext, data.getUser_id());
                    }
                });
                TextView textView = holder.findView(R.id.nickname_textview);
                textView.setText(data.getNickname());
            }
        });

        smart_layout = rootView.findViewById(R.id.smart_layout);
        // Pulling down restarts from page 1 through freshData; pulling up at the end asks for the
        // page currently in dataPage.
        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                freshData();
            }
        });
        // First request, for page 1, made once the adapter and refresh layout exist, since the
        // reply uses both.
        loadData();
    }

    /**
     * A fresh empty list and page 1, with load-more switched back on because an earlier empty page
     * may have turned it off. The adapter keeps showing the old rows until the reply calls setList
     * with the new list.
     */
    private void freshData() {
        listData = new ArrayList<>();
        dataPage = 1;
        smart_layout.setEnableLoadMore(true);
        loadData();
    }

    private void loadData() {
        HttpUtil.getUserFollowMeUser(mContext, mUserId, dataPage, new HttpCallBackImp<UserFollowWrapEntity>() {
            @Override
            public void success(UserFollowWrapEntity data) {
                super.success(data);
                // The page's rows go after whatever earlier pages left in listData, and the whole
                // list, not just the new page, is given to the adapter.
                listData.addAll(data.getData());
                followAdapter.setList(listData);
                dataPage++;
                // The placeholder depends on every row loaded so far, not only on this page: an
                // empty page 3 after two full pages leaves the list showing.
                if (listData.isEmpty()) {
                    empty_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_layout.setVisibility(View.GONE);
                }
                // An empty page is taken as the end of the list and turns load-more off until
                // freshData turns it on again.
                smart_layout.setEnableLoadMore(!(data.getData().isEmpty()));
            }

            @Override
            public void complete() {
                super.complete();
                // Both indicators are stopped because either a refresh or a load-more gesture may
                // have started this request.
                smart_layout.finishLoadMore();
                smart_layout.finishRefresh();
            }

            @Override
            public void login() {
                super.login();
                // The login screen is opened first, and the host activity is finished only while
                // the fragment is still attached to one.
                LoginActivity.forward(mContext);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }
}

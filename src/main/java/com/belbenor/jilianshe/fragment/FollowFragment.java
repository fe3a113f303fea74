/*
 * Lists the users the signed-in user follows, with paging, pull-to-refresh and per-row actions:
 * the avatar opens a home page, the message button opens a chat, and two buttons unfollow after a
 * confirmation dialog. The adapter comes from LinearRecyclerView through a callback and is filled
 * by loadData. A successful unfollow reloads this list through freshData and flags
 * FollowMeFragment as stale. The static isFollowChange flag is the other half of that exchange:
 * the other fragment sets it, onFollowChange reloads when it is set, and a successful load clears
 * it. Each request remembers which list instance it was made for, so results for a list already
 * replaced by a refresh are dropped.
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.BaseActivity;
import com.belbenor.jilianshe.ChatDetailActivity;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.UserHomePageActivity;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.component.LinearRecyclerView;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.UserFollowEntity;
import com.belbenor.jilianshe.http.entity.UserFollowWrapEntity;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 */
public class FollowFragment extends Fragment {

    /**
     * Inflated once and returned by every onCreateView, so the widgets wired in initView stay in
     * the view tree that is shown.
     */
    private View rootView;

    private Context mContext;

    private SmartRefreshLayout smart_layout;

    private CommonViewAdapter<UserFollowEntity> followAdapter;

    /**
     * The next page to request, starting at 1. It advances only when a response is accepted.
     */
    private int dataPage = 1;

    /**
     * Holds the accumulated rows. Its identity also serves as a request token: freshData swaps in
     * a new instance, and loadData drops responses made for an old one.
     */
    private List<UserFollowEntity> listData;

    private View empty_layout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_follow_user, container, false);
        }
        return rootView;
    }

    /**
     * Set at the start of initView, so repeated onStart calls never wire the list and listeners
     * twice or restart loading.
     */
    private boolean isInitView = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * 保证方法只会执行一次
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isInitView) {
            initView();
        }
    }

    /**
     * Static, so it is shared by every instance and set from FollowMeFragment without a reference
     * to this one. When true, the next onFollowChange call reloads the list.
     */
    public static boolean isFollowChange;

    /**
     * Reloads only when flagged and only after initView. Before initView, smart_layout and
     * listData are still null, and freshData would fail on them.
     */
    public void onFollowChange() {
        if (!isInitView) {
            return;
        }
        if (isFollowChange) {
            freshData();
        }
    }

    private void initView() {
        isInitView = true;

        empty_layout = rootView.findViewById(R.id.empty_layout);

        listData = new ArrayList<>();

        LinearRecyclerView list_view = rootView.findViewById(R.id.list_view);

        // The adapter is built by LinearRecyclerView over listData and returned through init.
        // loadData's success depends on followAdapter having been set by then.
        list_view.init(0, R.layout.item_follow_user, listData, false, new LinearRecyclerView.Listener<UserFollowEntity>() {
            @Override
            public void init(CommonViewAdapter<UserFollowEntity> adapter) {
                followAdapter = adapter;
            }

            @Override
            public void onConvert(BaseViewHolder holder, final UserFollowEntity data, int position) {

                View btn_cancel = holder.findView(R.id.btn_cancel);
                View btn_follow = holder.findView(R.id.btn_follow);

                // Both buttons are hidden first, so a recycled row never shows both. is_follow
                // true shows btn_follow; false shows btn_cancel.
                btn_cancel.setVisibility(View.GONE);
                btn_follow.setVisibility(View.GONE);
                if (data.isIs_follow()) {
                    btn_follow.setVisibility(View.VISIBLE);
                } else {
                    btn_cancel.setVisibility(View.VISIBLE);
                }


                ImageView imageView = holder.findView(R.id.image_view);
                String avatar = data.getAvatar();
                if (!"".equals(avatar)) {
                    Glide.with(mContext).load(avatar).into(imageView);
                } else {
                    Glide.with(mContext).clear(imageView);
                    imageView.setImageDrawable(null);
                }

                // Opens the tapped user's home page, keyed by user_id.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserHomePageActivity.forward(mContext, data.getUser_id());
                    }
                });

                TextView nicknameTextList = holder.findView(R.id.nickname_textview);
                nicknameTextList.setText(data.getNickname());


                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A request is sent only when the dialog is confirmed. The host must be a
                        // BaseActivity, because onConfirm casts mContext to show the loading
                        // indicator, which complete hides again.
                        DialogUtils.showDialog(getActivity(), "温馨提示", "确定取关?", "确定", new DialogUtils.Listener() {
                            @Override
                            public void onConfirm() {
                                ((BaseActivity) mContext).showLoading();
                                // Passes false to drop the follow on the server for this row's
                                // user_id.
                                HttpUtil.setUserFollowOrNot(mContext, data.getUser_id(), false, new HttpCallBackImp<BaseEntity>() {

                                    @Override
                                    public void success(BaseEntity entity) {
                                        super.success(entity);
                                        // Flags the other list for reload. This list is reloaded
                                        // directly through freshData, which resets to page 1.
                                        FollowMeFragment.isFollowChange = true;
                                        DialogUtils.showSuccess(mContext);
                                        freshData();
                                    }

                                    @Override
                                    public void complete() {
                                        super.complete();
                                        ((BaseActivity) mContext).hideLoading();
                                    }

                                    @Override
                                    public void login() {
                                        // Opens the login screen and finishes the host activity.
                                        // The getActivity check covers a response that arrives
                                        // after the fragment is detached.
                                        super.login();
                                        LoginActivity.forward(mContext);
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                });

                // This is the handler for rows whose is_follow is true. It shows the same
                // confirmation text as btn_cancel and follows the same loading and refresh steps.
                btn_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.showDialog(getActivity(), "温馨提示", "确定取关?", "确定", new DialogUtils.Listener() {
                            @Override
                            public void onConfirm() {
                                ((BaseActivity) mContext).showLoading();
                                // Sends the same unfollow request as btn_cancel.
                                HttpUtil.setUserFollowOrNot(mContext, data.getUser_id(), false, new HttpCallBackImp<BaseEntity>() {

                                    @Override
                                    public void success(BaseEntity entity) {
                                        super.success(entity);
                                        // This user follows back, so the "follows me" list shows
                                        // them and is stale too.
                                        FollowMeFragment.isFollowChange = true;
                                        DialogUtils.showSuccess(mContext);
                                        freshData();
                                    }

                                    @Override
                                    public void complete() {
                                        super.complete();
                                        ((BaseActivity) mContext).hideLoading();
                                    }

                                    @Override
                                    public void login() {
                                        super.login();
                                        LoginActivity.forward(mContext);
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                });


                holder.findView(R.id.btn_msg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chat target is the user id with the literal "||user" appended; for
                        // example, id 42 becomes "42||user".
                        String userId = data.getUser_id() + "||user";
                        ChatDetailActivity.forward(mContext, userId);
                    }
                });
            }
        });

        smart_layout = rootView.findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh goes through freshData, so it also re-enables load more after
                // the last page.
                freshData();
            }
        });

        loadData();
    }

    /**
     * Restarts from page 1 with a new list instance. Load more is re-enabled because an earlier
     * empty page may have switched it off.
     */
    private void freshData() {
        dataPage = 1;
        listData = new ArrayList<>();
        smart_layout.setEnableLoadMore(true);
        loadData();
    }

    private void loadData() {
        // Captures the list this request belongs to. For example, if page 3 is in flight when a
        // refresh swaps listData, page 3's response no longer matches and is ignored, so its rows
        // are not mixed into the new list and dataPage is left alone.
        final List<UserFollowEntity> requestList = listData;
        HttpUtil.getMyFollowUser(mContext, dataPage, new HttpCallBackImp<UserFollowWrapEntity>() {
            @Override
            public void success(UserFollowWrapEntity entity) {
                super.success(entity);
                if (requestList != listData) {
                    return;
                }
                // A successful load brings the list up to date, so a pending change flag is
                // cleared.
                FollowFragment.isFollowChange = false;

                listData.addAll(entity.getData());
                dataPage++;


                followAdapter.setList(listData);
                if (listData.isEmpty()) {
                    empty_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_layout.setVisibility(View.GONE);
                }

                // Load more is disabled only by an empty page. For example, if pages 1 and 2 have
                // rows, one more request returns page 3 empty and turns it off.
                smart_layout.setEnableLoadMore(!entity.getData().isEmpty());
            }

            @Override
            public void complete() {
                super.complete();
                // Ends both indicators, since either gesture may have started the request.
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }

            @Override
            public void login() {
                super.login();
                LoginActivity.forward(mContext);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }


}

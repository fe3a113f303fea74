/*
 * Lists the users who follow the signed-in user, with the same paging, refresh and row layout
 * logic as the followed-users list. Each row has a home page link, a chat button and one of two
 * buttons chosen by is_follow. One button unfollows after a confirmation dialog; the other follows
 * at once. Either success flags FollowFragment as stale and reloads this list through freshData.
 * The static isFollowChange flag lets FollowFragment ask for a reload. onFollowChange acts on it
 * only after initView, and a successful load clears it. Responses for a list instance replaced by
 * a refresh are dropped.
 */
package com.belbenor.jilianshe.fragment;

import android.app.Activity;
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
 * 关注我的
 */
public class FollowMeFragment extends Fragment {

    /**
     * Inflated once and reused by every onCreateView, so the references found in initView stay
     * valid.
     */
    private View rootView;

    private Context mContext;

    private SmartRefreshLayout smart_layout;

    private CommonViewAdapter<UserFollowEntity> followAdapter;

    /**
     * The next page to request, starting at 1. It advances only when a response is accepted for
     * the current list.
     */
    private int dataPage = 1;

    /**
     * Holds the accumulated rows. Its identity marks which refresh a request belongs to.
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
     * Set at the start of initView, so repeated onStart calls set the list up only once.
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
     * Static and shared across instances. FollowFragment sets it after an unfollow there; loadData
     * clears it after a successful load.
     */
    public static boolean isFollowChange = false;

    /**
     * Does nothing before initView, because smart_layout and listData are still null. Otherwise it
     * reloads only if the flag is set.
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

        // LinearRecyclerView builds the adapter over listData and returns it through init, where
        // followAdapter is stored for loadData.
        list_view.init(0, R.layout.item_follow_me, listData, false, new LinearRecyclerView.Listener<UserFollowEntity>() {
            @Override
            public void init(CommonViewAdapter<UserFollowEntity> adapter) {
                followAdapter = adapter;
            }

            @Override
            public void onConvert(BaseViewHolder holder, final UserFollowEntity data, int position) {
                // With an empty avatar URL, Glide's clear cancels any load still pending for this
                // recycled image view.
                ImageView imageView = holder.findView(R.id.image_view);
                String avatar = data.getAvatar();
                if (!"".equals(avatar)) {
                    Glide.with(mContext).load(avatar).into(imageView);
                } else {
                    Glide.with(mContext).clear(imageView);
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserHomePageActivity.forward(mContext, data.getUser_id());
                    }
                });

                TextView nicknameTextList = holder.findView(R.id.nickname_textview);
                nicknameTextList.setText(data.getNickname());


                TextView btn_follow = holder.findView(R.id.btn_follow);
                TextView btn_cancel = holder.findView(R.id.btn_cancel);
                // Exactly one of the two buttons is visible per row. Each branch sets both, so a
                // recycled row does not keep the previous state.
                if (data.isIs_follow()) {
                    btn_follow.setVisibility(View.VISIBLE);
                    btn_cancel.setVisibility(View.GONE);
                } else {
                    btn_follow.setVisibility(View.GONE);
                    btn_cancel.setVisibility(View.VISIBLE);
                }


                btn_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the unfollow path asks for confirmation. Unlike the followed-users
                        // list, no loading indicator is shown around the request.
                        DialogUtils.showDialog(getActivity(), "温馨提示", "确定取关?", "确定", new DialogUtils.Listener() {
                            @Override
                            public void onConfirm() {
                                // Passes false, the same value the followed-users list uses to
                                // unfollow.
                                HttpUtil.setUserFollowOrNot(mContext, data.getUser_id(), false, new HttpCallBackImp<BaseEntity>() {

                                    @Override
                                    public void success(BaseEntity entity) {
                                        super.success(entity);
                                        // Flags the followed-users list as stale, then reloads
                                        // this list from page 1.
                                        FollowFragment.isFollowChange = true;
                                        DialogUtils.showSuccess(mContext);
                                        freshData();
                                    }

                                    @Override
                                    public void complete() {
                                        super.complete();
                                    }

                                    @Override
                                    public void login() {
                                        super.login();
                                        // On the button requests, mContext is cast to Activity and
                                        // finished, so the host must be an Activity.
                                        LoginActivity.forward(mContext);
                                        ((Activity) mContext).finish();
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes true, so the user follows back at once without a dialog. The
                        // success handling matches the unfollow path.
                        HttpUtil.setUserFollowOrNot(mContext, data.getUser_id(), true, new HttpCallBackImp<BaseEntity>() {

                            @Override
                            public void success(BaseEntity entity) {
                                super.success(entity);
                                FollowFragment.isFollowChange = true;
                                DialogUtils.showSuccess(mContext);
                                freshData();
                            }

                            @Override
                            public void complete() {
                                super.complete();
                            }

                            @Override
                            public void login() {
                                super.login();
                                LoginActivity.forward(mContext);
                                ((Activity) mContext).finish();
                            }
                        });
                    }
                });

                holder.findView(R.id.btn_msg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chat target is the user id with the literal "||user" appended.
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
                freshData();
            }
        });

        loadData();
    }

    /**
     * Resets to page 1 with a new list instance and re-enables load more, which an earlier empty
     * page may have disabled.
     */
    private void freshData() {
        dataPage = 1;
        listData = new ArrayList<>();
        smart_layout.setEnableLoadMore(true);
        loadData();
    }

    private void loadData() {
        // Remembers the list this request was made for. If a refresh replaces listData first, the
        // response is ignored and dataPage stays unchanged.
        final List<UserFollowEntity> requestList = listData;
        HttpUtil.getFollowMeUser(mContext, dataPage, new HttpCallBackImp<UserFollowWrapEntity>() {
            @Override
            public void success(UserFollowWrapEntity entity) {
                super.success(entity);
                if (requestList != listData) {
                    return;
                }
                // A successful load makes the list current, so the pending change flag is cleared.
                FollowMeFragment.isFollowChange = false;
                listData.addAll(entity.getData());
                followAdapter.setList(listData);
                dataPage++;

                if (listData.size() > 0) {
                    empty_layout.setVisibility(View.GONE);
                } else {
                    empty_layout.setVisibility(View.VISIBLE);
                }
                // An empty page disables load more. For example, pages 1 and 2 with rows followed
                // by an empty page 3 stop further requests.
                smart_layout.setEnableLoadMore(!entity.getData().isEmpty());
            }

            @Override
            public void complete() {
                super.complete();
                // Ends both indicators, since the same callback serves load more and refresh.
                smart_layout.finishLoadMore();
                smart_layout.finishRefresh();
            }

            @Override
            public void login() {
                // Opens the login screen and finishes the host activity if the fragment is still
                // attached.
                super.login();
                LoginActivity.forward(mContext);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }


}

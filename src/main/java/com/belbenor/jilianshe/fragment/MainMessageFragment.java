/*
 * Builds the message page once and refreshes it on every resume. On first start it registers with
 * EventBus and adds three fixed rows to the header, for comments, likes and system messages, and
 * keeps their count views; the session list starts empty. Each resume asks the server for unread
 * counts and the socket for sessions, and the socket's answer arrives as MsgListGetSuccessEvent.
 * MainActivity calls onLoginChange to clear and reload the page.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.belbenor.jilianshe.ChatDetailActivity;
import com.belbenor.jilianshe.LikeMyPaperListActivity;
import com.belbenor.jilianshe.MyRelatedCommentActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.SystemMsgActivity;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.config.Constant;
import com.belbenor.jilianshe.event.MsgListGetSuccessEvent;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.service.SocketUtil;
import com.belbenor.jilianshe.service.entity.MsgListItem;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Message page: the comment, like and system message entries with their unread counts, then the
 * chat sessions sent by the socket. Opening an entry marks its type read on the server.
 */
public class MainMessageFragment extends Fragment {

    private Context mContext;
    /**
     * Kept across view re-creation, so the views, adapter and header rows built once stay in use.
     */
    private View rootView;
    /**
     * Set when initView runs; it guards against a second setup and tells onDestroy whether to
     * unregister.
     */
    private boolean isInitView = false;

    private TextView comment_num_textview;
    private TextView like_num_textview;
    private TextView sys_num_textview;

    private CommonViewAdapter<MsgListItem> sessionAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only on the first call; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_message, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs before the first onResume, so loadData finds the count views and adapter already
        // made.
        if (!isInitView) {
            initView();
        }
    }

    /**
     * The pager resumes only the page on screen, so the counts and sessions are read again each
     * time this page is shown or the user comes back from a message screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens only in initView, so a fragment that was never started is not
        // unregistered.
        if (isInitView) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {
        isInitView = true;
        // Registered until onDestroy, not onStop, so session lists that arrive while the page is
        // hidden still update the adapter.
        EventBus.getDefault().register(this);

        LinearLayout header_container = rootView.findViewById(R.id.header_container);
        // The rows are added to the header in this order, each tied to its message type.
        comment_num_textview = addEntry(header_container, R.drawable.icon_chat_comment, "评论", Constant.MSG_TYPE_COMMENT);
        like_num_textview = addEntry(header_container, R.drawable.icon_chat_zan, "点赞", Constant.MSG_TYPE_LIKE);
        sys_num_textview = addEntry(header_container, R.drawable.icon_bell_black, "系统消息", Constant.MSG_TYPE_SYS);

        RecyclerView recycler_view = rootView.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts empty; rows come only from onSessionListLoaded.
        sessionAdapter = new CommonViewAdapter<>(R.layout.item_message, new ArrayList<MsgListItem>(), new CommonViewAdapter.BindViewListener<MsgListItem>() {
            @Override
            public void onConvert(BaseViewHolder holder, MsgListItem item) {
                ImageView avatar_img = holder.findView(R.id.avatar_img);
                Glide.with(mContext).load(item.getAvatar()).into(avatar_img);
                TextView name_textview = holder.findView(R.id.name_textview);
                name_textview.setText(item.getNickname());
                TextView content_textview = holder.findView(R.id.content_textview);
                content_textview.setText(item.getLast_message());
                TextView time_texview = holder.findView(R.id.time_texview);
                time_texview.setText(item.getLast_time());
                // Each session's unread count follows the same rules as the header rows.
                setNum(holder.findView(R.id.num_textview), item.getUnread_msg_count());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatDetailActivity.forward(mContext, item.getSession_user());
                    }
                });
            }
        });
        recycler_view.setAdapter(sessionAdapter);
    }

    /**
     * Adds one fixed entry row and returns its count view.
     */
    private TextView addEntry(LinearLayout header_container, int iconRes, String name, final String type) {
        // Reuses the session row layout; the content and time fields are hidden because a fixed
        // entry has neither.
        View entry = LayoutInflater.from(mContext).inflate(R.layout.item_message, header_container, false);
        ImageView avatar_img = entry.findViewById(R.id.avatar_img);
        avatar_img.setImageResource(iconRes);
        TextView name_textview = entry.findViewById(R.id.name_textview);
        name_textview.setText(name);
        entry.findViewById(R.id.content_textview).setVisibility(View.GONE);
        entry.findViewById(R.id.time_texview).setVisibility(View.GONE);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEntry(type);
            }
        });
        header_container.addView(entry);
        TextView num_textview = entry.findViewById(R.id.num_textview);
        // Hidden until the first unread counts are loaded.
        setNum(num_textview, 0);
        return num_textview;
    }

    private void openEntry(String type) {
        // The read call is not awaited and its result is ignored; the screen opens at once, and
        // the counts are read again when this page resumes.
        HttpUtil.readMsg(mContext, type, new HttpCallBackImp<JSONObject>());
        if (Constant.MSG_TYPE_COMMENT.equals(type)) {
            MyRelatedCommentActivity.forward(mContext);
        } else if (Constant.MSG_TYPE_LIKE.equals(type)) {
            LikeMyPaperListActivity.forward(mContext);
        } else {
            SystemMsgActivity.forward(mContext);
        }
    }

    /**
     * Shows the count, "99+" above 99, and hides the view at 0.
     */
    private void setNum(TextView num_textview, int num) {
        // A negative number is hidden like 0; for example 150 shows as 99+ and 7 as 7.
        num_textview.setText(num > 99 ? "99+" : "" + num);
        num_textview.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    private void loadData() {
        HttpUtil.getUnreadMsgNum(mContext, new HttpCallBackImp<JSONObject>() {
            @Override
            public void success(JSONObject result) {
                super.success(result);
                // The counts are keyed by the same type constants; fastjson's getIntValue gives 0
                // for a missing key, which hides that count.
                JSONObject data = result.getJSONObject("data");
                setNum(comment_num_textview, data.getIntValue(Constant.MSG_TYPE_COMMENT));
                setNum(like_num_textview, data.getIntValue(Constant.MSG_TYPE_LIKE));
                setNum(sys_num_textview, data.getIntValue(Constant.MSG_TYPE_SYS));
            }

            @Override
            public void login() {
                // In the callback's login path all three counts are hidden.
                super.login();
                setNum(comment_num_textview, 0);
                setNum(like_num_textview, 0);
                setNum(sys_num_textview, 0);
            }
        });
        // Sends nothing until the socket has logged in; MainActivity asks again at that moment.
        SocketUtil.sendActionGetSessionList();
    }

    /**
     * Called by MainActivity when the user logs in or out: the old user's sessions are dropped
     * and the page is read again.
     */
    public void onLoginChange() {
        // Before the first start there is no adapter yet, and the first resume loads the page
        // anyway.
        if (!isInitView) {
            return;
        }
        // Emptied first so the old sessions are not shown while the new list is on its way.
        sessionAdapter.setList(new ArrayList<MsgListItem>());
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionListLoaded(MsgListGetSuccessEvent event) {
        sessionAdapter.setList(event.getListData());
    }
}

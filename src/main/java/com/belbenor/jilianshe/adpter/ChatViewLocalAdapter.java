/*
 * Renders a list of ChatBean messages as chat rows in a RecyclerView, each row inflated from the
 * single item_chat layout. onBindViewHolder first hides every part of the row. It then shows only
 * the part the message selects: a time header for type 0, a left bubble for a type 1 message from
 * "you", or a right bubble for a type 1 message from "me". Message text is shown in one of three
 * ways: as HTML with inline images, as a single picture whose URL is taken from an img tag, or as
 * plain text. setList replaces the whole list and addData appends one message; both notify the
 * RecyclerView so it redraws.
 */
package com.belbenor.jilianshe.adpter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.dialog.PreviewPicDialog;
import com.belbenor.jilianshe.service.entity.ChatBean;
import com.belbenor.jilianshe.utils.ImageGetterUtils;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.utils.MyLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatViewLocalAdapter extends RecyclerView.Adapter<ChatViewLocalAdapter.MyViewHolder> {
    private List<ChatBean> mChatBeanList;
    private Context mContext;
    private String regex = "https?://\\S+?\\.(jpg|png)";
    private Pattern pattern = Pattern.compile(regex);
    /**
     * Read once in the constructor and used as the avatar for every message from "me".
     */
    private String myAvatarUrl;
    private Listener mListener;

    public void setmListener(Listener mListener) {
        this.mListener = mListener;
    }

    public ChatViewLocalAdapter(Context context,List<ChatBean> mChatBeanList) {
        this.mChatBeanList = mChatBeanList;
        this.mContext = context;
        this.myAvatarUrl = LocalStorageUtils.getMyUserInfo(context).getAvatar();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ChatBean mChatBean = mChatBeanList.get(position);
        // Holders are recycled, so every part is hidden first; otherwise a row could keep a
        // bubble, picture or time shown for an earlier message.
        holder.left_box.setVisibility(View.GONE);
        holder.right_box.setVisibility(View.GONE);
        holder.left_content.setVisibility(View.GONE);
        holder.left_img.setVisibility(View.GONE);
        holder.left_text.setVisibility(View.GONE);
        holder.text_time.setVisibility(View.GONE);
        holder.right_content.setVisibility(View.GONE);
        holder.right_img.setVisibility(View.GONE);
        holder.right_text.setVisibility(View.GONE);
        // Type 0 rows are time separators that show only getDatetime.
        if (mChatBean.getMsgType() == 0) {
            holder.text_time.setText(mChatBean.getDatetime());
            holder.text_time.setVisibility(View.VISIBLE);
        }
        if (mChatBean.getMsgType() ==1 && "you".equals(mChatBean.getData().getSender())) {
            Glide.with(mContext).load(mChatBean.getAvatar()).centerCrop().override(80,80).into(holder.left_avatar);
            holder.left_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onAvatarClick();
                    }
                }
            });
            String text = mChatBean.getData().getMessage();
            // Text that contains both markers is treated as HTML, and MyImageGetter supplies the
            // drawables for its img tags, so the images appear inline in left_content.
            if (text.contains("emoji") && text.contains("fastchat")) {
                holder.left_content.setText(Html.fromHtml(text,new ImageGetterUtils.MyImageGetter(mContext,holder.left_content),null));
                holder.left_content.setVisibility(View.VISIBLE);
            }else if (text.contains("<img")) {
                // Only the first matching URL is shown. The click listener keeps this same
                // matcher, so the preview opens that URL.
                final Matcher matcher = pattern.matcher(text);
                if (matcher.find()) {
                    Glide.with(mContext).load(matcher.group(0))
                            .into(holder.left_img);
                    holder.left_img.setVisibility(View.VISIBLE);
                    holder.left_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PreviewPicDialog previewPicDialog = new PreviewPicDialog(
                                    mContext,
                                    matcher.group(0)
                            );
                            previewPicDialog.show();
                        }
                    });
                }else {
                    // When the pattern finds no URL, no content view is made visible, but left_box
                    // is still shown below.
                    MyLog.c("chatview adapter 图片正则匹配失败");
                }
            }else {
                holder.left_text.setText(text);
                holder.left_text.setVisibility(View.VISIBLE);
            }
            holder.left_box.setVisibility(View.VISIBLE);
        }
        if (mChatBean.getMsgType() ==1 && "me".equals(mChatBean.getData().getSender())) {
            // Mirrors the left branch but uses the stored own avatar, and its avatar has no click
            // listener.
            Glide.with(mContext).load(myAvatarUrl).centerCrop().override(80,80).into(holder.right_avatar);
            String text = mChatBean.getData().getMessage();
            if (text.contains("emoji") && text.contains("fastchat")) {
                holder.right_content.setText(Html.fromHtml(text,new ImageGetterUtils.MyImageGetter(mContext,holder.right_content),null));
                holder.right_content.setVisibility(View.VISIBLE);
            }else if (text.contains("<img")) {
                final Matcher matcher = pattern.matcher(text);
                if (matcher.find()) {
                    Glide.with(mContext).load(matcher.group(0))
                            .into(holder.right_img);
                    holder.right_img.setVisibility(View.VISIBLE);
                    holder.right_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PreviewPicDialog previewPicDialog = new PreviewPicDialog(
                                    mContext,
                                    matcher.group(0)
                            );
                            previewPicDialog.show();
                        }
                    });
                }else { 
                    MyLog.c("chatview adapter 图片正则匹配失败");
                }
            }else {
                holder.right_text.setText(text);
                holder.right_text.setVisibility(View.VISIBLE);
            }
            holder.right_box.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mChatBeanList.size();
    }

    /**
     * Keeps the given list object itself and redraws every row; later direct changes to that list
     * need their own notify call.
     */
    public void setList(List<ChatBean> mChatBeanList) {
        this.mChatBeanList = mChatBeanList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list and notifies only the new last position; for example, a list of 5
     * grows to 6 and position 5 is inserted.
     */
    public void addData(ChatBean mChatBean) {
        mChatBeanList.add(mChatBean);
        notifyItemInserted(mChatBeanList.size()-1);
    }

    /**
     * Caches every sub-view of item_chat once per holder, so binding does no findViewById lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public View left_box;
        public View right_box;
        public TextView text_time;
        public ImageView left_avatar;
        public TextView left_content;
        public ImageView left_img;
        public TextView left_text;
        public TextView right_content;
        public ImageView right_avatar;
        public ImageView right_img;
        public TextView right_text;

        public MyViewHolder(View initView) {
            super(initView);
            left_box = initView.findViewById(R.id.left_box);
            right_box = initView.findViewById(R.id.right_box);
            text_time = initView.findViewById(R.id.text_time);
            left_avatar = initView.findViewById(R.id.left_avatar);
            left_content = initView.findViewById(R.id.left_content);
            right_content = initView.findViewById(R.id.right_content);
            right_avatar =initView.findViewById(R.id.right_avatar);
            right_img = initView.findViewById(R.id.right_img);
            right_text = initView.findViewById(R.id.right_text);
            left_img = initView.findViewById(R.id.left_img);
            left_text = initView.findViewById(R.id.left_text);
        }
    }


    /**
     * Callbacks registered through setmListener. onAvatarClick fires when the other party's avatar
     * is tapped.
     */
    public interface Listener{
        void onImgLoaded();
        void onAvatarClick();
    }
}

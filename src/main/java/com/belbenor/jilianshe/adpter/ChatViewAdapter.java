package com.belbenor.jilianshe.adpter;

import android.content.Context;

import com.belbenor.jilianshe.http.entity.Emoji;
import com.belbenor.jilianshe.service.entity.ChatBean;
import com.belbenor.jilianshe.utils.EmojiUtil;

import java.util.List;

/**
 * The chat list of ChatDetailActivity: ChatViewLocalAdapter plus the emoji list that
 * ImageGetterUtils.MyImageGetter reads to draw the emoji inside messages.
 */
public class ChatViewAdapter extends ChatViewLocalAdapter {

    public ChatViewAdapter(Context context, List<ChatBean> chatBeanList) {
        super(context, chatBeanList);
    }

    /**
     * Shares the list through EmojiUtil.emojiList and redraws, so emoji messages pick up the
     * emoji's drawable or asset path.
     */
    public void setEmojiList(List<Emoji> emojiList) {
        EmojiUtil.emojiList = emojiList;
        notifyDataSetChanged();
    }
}

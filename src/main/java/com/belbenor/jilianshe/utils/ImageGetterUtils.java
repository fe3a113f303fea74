package com.belbenor.jilianshe.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.belbenor.jilianshe.adpter.HtmlRemoteImageGetter;
import com.belbenor.jilianshe.http.entity.Emoji;

/**
 * Html.ImageGetter helpers for chat messages.
 */
public class ImageGetterUtils {

    /**
     * Draws the emoji images of a chat message. A source that matches an emoji URL in
     * EmojiUtil.emojiList uses that emoji's loaded drawable, else its asset path. Anything else is
     * resolved by HtmlRemoteImageGetter (emoji cache, then assets).
     */
    public static class MyImageGetter extends HtmlRemoteImageGetter {

        public MyImageGetter(Context context, TextView textView) {
            super(textView, context, null);
        }

        @Override
        public Drawable getDrawable(String source) {
            if (EmojiUtil.emojiList != null) {
                for (Emoji emoji : EmojiUtil.emojiList) {
                    if (source.equals(emoji.getUrl())) {
                        Drawable drawable = emoji.getmDrawable();
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            return drawable;
                        }
                        return super.getDrawable(emoji.getLocalUrl());
                    }
                }
            }
            return super.getDrawable(source);
        }
    }
}

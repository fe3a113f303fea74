/*
 * Holds a static emoji list that stays null until something assigns it.
 */
package com.belbenor.jilianshe.utils;

import com.belbenor.jilianshe.http.entity.Emoji;

import java.util.List;

public class EmojiUtil {
    public static List<Emoji> emojiList;
}

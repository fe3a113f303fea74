/*
 * Holds the three string keys that tell comment, like and system messages apart.
 */
package com.belbenor.jilianshe.config;

public class Constant {
    // 评论消息
    public static final String MSG_TYPE_COMMENT = "comment";
    // 点赞消息
    public static final String MSG_TYPE_LIKE = "like";
    // 系统消息
    public static final String MSG_TYPE_SYS = "sys_msg";

}

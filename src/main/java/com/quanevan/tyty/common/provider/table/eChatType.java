package com.quanevan.tyty.common.provider.table;

// 聊天数据类型
public enum eChatType {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    chatUser,       // 一对一
    chatGroup,      // 群组
    chatRoom,       // 聊天室
}

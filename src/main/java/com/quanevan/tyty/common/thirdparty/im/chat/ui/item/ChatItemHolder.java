/*
 * Contract each chat row holder meets: take a listener, toggle its timestamp, bind one message
 * element.
 */
package com.quanevan.tyty.common.thirdparty.im.chat.ui.item;

import com.tencent.imsdk.TIMElem;

public interface ChatItemHolder {
    void setListener(ChatItemListener l);
    void showTime(boolean show,String showTime);
    void bind(String senderId, TIMElem elem, int position);
}

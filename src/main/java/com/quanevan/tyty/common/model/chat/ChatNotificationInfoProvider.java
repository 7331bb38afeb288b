/*
 * Supplies the text and launch intent for incoming chat message notifications. Sender names come
 * from the cached user looked up by the message's from id, and robot nicknames take precedence in
 * the displayed text. When no cached user is found, the skin string defaultTitle is shown instead.
 * Tapping the notification opens the session's main activity with extras describing the chat.
 */
package com.quanevan.tyty.common.model.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXNotifier;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.DemoHXSDKHelper;
import com.easemob.chatui.domain.RobotUser;
import com.easemob.chatui.utils.CommonUtils;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.UserNameHelper;

import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ChatNotificationInfoProvider implements HXNotifier.HXNotificationInfoProvider
{
    private Context context;
    /**
     * Resolved once at construction, so later skin changes do not affect it.
     */
    private final String defaultTitle = SkinFacade.getSkinString(R.string.title_nyytxxx);

    public ChatNotificationInfoProvider(Context context)
    {
        this.context = context;
    }

    @Override
    public String getTitle(EMMessage message)
    {
        // Only the cache is consulted, with no fetch, so an uncached sender yields defaultTitle
        // alone without the message digest.
        SUser user = AppGlobals.runtimeConfig.diskCache.getCachedUserByHxId(message.getFrom());
        String ticker = CommonUtils.getMessageDigest(message, context);
        return user != null ? (UserNameHelper.getDisplayName(user) + " : " + ticker) : defaultTitle;
    }

    @Override
    public int getSmallIcon(EMMessage message)
    {

        return 0;
    }

    @Override
    public String getDisplayedText(EMMessage message)
    {
        String ticker = CommonUtils.getMessageDigest(message, context);
        // For text messages any bracketed token of two or three characters, such as [ab], is
        // replaced by the bracketed skin description string; longer tokens such as [abcd] stay as
        // they are.
        if (message.getType() == EMMessage.Type.TXT)
        {
            // 将表情[xxx]显示为[表情]
            ticker = ticker.replaceAll("\\[.{2,3}\\]", "[" + SkinFacade.getSkinString(R.string.description_b_qing) + "]");
        }

        //发消息人昵称/头像链接
        SUser user = AppGlobals.runtimeConfig.diskCache.getCachedUserByHxId(message.getFrom());
        Map<String, RobotUser> robotMap = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getRobotList();

        // A robot with a non-empty nickname is shown by that nickname; otherwise the result is the
        // same as for ordinary senders.
        if (robotMap != null && robotMap.containsKey(message.getFrom()))
        {
            String nick = robotMap.get(message.getFrom()).getNick();
            if (!TextUtils.isEmpty(nick))
            {
                return nick + ": " + ticker;
            }
            else
            {
                return user != null ? (UserNameHelper.getDisplayName(user) + ": " + ticker) : defaultTitle;
            }
        }
        return user != null ? (UserNameHelper.getDisplayName(user) + ": " + ticker) : defaultTitle;
    }

    @Override
    public String getLatestText(EMMessage message, int fromUsersNum, int messageNum)
    {
        return null;
    }

    @Override
    public Intent getLaunchIntent(EMMessage message)
    {
        // 设置点击通知栏跳转事件
        Intent intent = new Intent(context, AppGlobals.sessionHelper.mainActivity);
        EMMessage.ChatType chatType = message.getChatType();
        // chatType is stored as the enum's string, and the recipient id is added as GroupHxID only
        // for group chats.
        intent.putExtra("chatType", chatType.toString());
        intent.putExtra("UserHxID", message.getFrom());
        if(chatType == EMMessage.ChatType.GroupChat)
            intent.putExtra("GroupHxID", message.getTo());
        // SINGLE_TOP lets a main activity already at the top receive this intent instead of a new
        // instance being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}

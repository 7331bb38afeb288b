/*
 * Holds one chat message's command type, text, index and the ids of its two users, and can resolve
 * those ids into user records. Each side is a UserEntry that pairs an id with a user that starts
 * as null. loadInfo looks both ids up in the disk cache for a course and joins the two lookups
 * with a CompositeCallback. It then reports the combined outcome to the caller and stores the same
 * value in loaded.
 */
package com.quanevan.tyty.common.thirdparty.im.chat;

import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.Map;

public class ChatMessageInfo {

    /**
     * Acts as a map entry whose key is the user id and whose value is the resolved user. setValue
     * casts its argument, so a value that is not an SUser throws ClassCastException.
     */
    public static class UserEntry implements Map.Entry {
        private String userId;
        private SUser user;

        @Override
        public Object getKey() {
            return getUserId();
        }

        @Override
        public Object getValue() {
            return getUser();
        }

        @Override
        public Object setValue(Object value) {
            return setUser((SUser) value);
        }

        public UserEntry(String userId, SUser user) {
            this.userId = userId;
            this.user = user;
        }

        public String getUserId() {
            return userId;
        }

        public SUser getUser() {
            return user;
        }

        /**
         * Returns the user just assigned, not the one it replaced.
         */
        public SUser setUser(SUser user) {
            return this.user = user;
        }

    }

    public eCmdType type;
    public String message;
    public UserEntry sender;
    public UserEntry receiver;
    public int index;
    /**
     * Set only by the final callback of loadInfo, from the combined result of both lookups.
     */
    public boolean loaded;

    public ChatMessageInfo(eCmdType type, String message, String senderId, String receiverId, int index) {
        this.type = type;
        this.message = message;
        this.sender = new UserEntry(senderId, null);
        this.receiver = new UserEntry(receiverId, null);
        this.index = index;
    }

    /**
     * Both waiters are registered before either lookup starts, and the final listener is attached
     * last. The outer callback receives the joined result of the sender and receiver waiters.
     */
    public void loadInfo(String courseId, final BooleanFinishListener callback) {
        CompositeCallback compositeCallback = new CompositeCallback("load info");
        final BooleanFinishListener senderCallback = compositeCallback.newWaiter("load sender");
        final BooleanFinishListener receiverCallback = compositeCallback.newWaiter("load reciever");

        if (sender.getUserId() != null) {
            AppGlobals.runtimeConfig.diskCache.loadLiveUser(courseId, sender.getUserId(), new FinishListener<SLiveOnlineUser>() {
                @Override
                public void onFinish(SLiveOnlineUser sLiveOnlineUser) {
                    // The user is stored even when the cache returns null, overwriting any earlier
                    // value; the waiter reports success only for a non-null user.
                    sender.setUser(sLiveOnlineUser);
                    senderCallback.onFinish(sLiveOnlineUser != null);
                }
            });
        } else {
            // A missing sender id counts as a failed lookup.
            senderCallback.onFinish(false);
        }

        if (receiver.getUserId() != null) {
            AppGlobals.runtimeConfig.diskCache.loadLiveUser(courseId, receiver.getUserId(), new FinishListener<SLiveOnlineUser>() {
                @Override
                public void onFinish(SLiveOnlineUser sLiveOnlineUser) {
                    receiver.setUser(sLiveOnlineUser);
                    receiverCallback.onFinish(sLiveOnlineUser != null);
                }
            });
        } else {
            // A missing receiver id counts as success, so a message with no receiver can still
            // load when its sender is found.
            receiverCallback.onFinish(true);
        }

        compositeCallback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                callback.onFinish(success);
                // loaded is updated after the caller's callback returns, so code inside that
                // callback still sees the previous value.
                loaded = success;
            }
        });

    }

    @Override
    public String toString() {
        // UserEntry does not override toString, so both entries print in Object's default form.
        // String.valueOf prints a null type as "null".
        return String.format("cmd:%s, message:%s, sender.id: %s, receiver: %s", String.valueOf(type), message, sender, receiver);
    }
}

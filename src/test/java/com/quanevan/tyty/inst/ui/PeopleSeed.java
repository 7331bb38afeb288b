package com.quanevan.tyty.inst.ui;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Records the school side holds before a people test starts: classes of institution 1001 and
 * their members, put into the stand-in seed's collections (users 10001 admin01, 10002 teacher01,
 * 10003 student01).
 */
public final class PeopleSeed {

    private PeopleSeed() {
    }

    public static JsonArray collection(JsonObject seed, String name) {
        if (!seed.has("collections")) {
            seed.add("collections", new JsonObject());
        }
        JsonObject all = seed.getAsJsonObject("collections");
        if (!all.has(name)) {
            all.add(name, new JsonArray());
        }
        return all.getAsJsonArray(name);
    }

    /** A class of institution 1001 with its members (userId:role). */
    public static void addClass(JsonObject seed, String id, String title, String... members) {
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("title", title);
        group.addProperty("groupType", "inst_class");
        group.addProperty("instId", "1001");
        group.addProperty("creatorId", "10002");
        group.addProperty("createDate", "2026-09-01 08:00:00");
        group.addProperty("hxGroupId", "hx" + id);
        collection(seed, "groups").add(group);
        for (String member : members) {
            collection(seed, "groupMembers").add(member(id, member));
        }
    }

    /** The membership record (id: class id and user id) of a member (userId:role) of the class. */
    public static JsonObject member(String groupId, String member) {
        JsonObject m = new JsonObject();
        m.addProperty("id", groupId + member.split(":")[0]);
        m.addProperty("groupId", groupId);
        m.addProperty("userId", member.split(":")[0]);
        m.addProperty("role", member.split(":")[1]);
        return m;
    }

    /** The account sends the receiver these text messages through the chat store; they wait for him, unread. */
    public static void sendChat(String account, String password, String receiver, String... texts) {
        EMCallBack done = new EMCallBack() {
            public void onSuccess() {}
            public void onError(int code, String message) {}
            public void onProgress(int progress, String status) {}
        };
        EMChatManager.getInstance().login(account, password, done);
        for (String text : texts) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setReceipt(receiver);
            message.addBody(new TextMessageBody(text));
            EMChatManager.getInstance().sendMessage(message, done);
        }
    }
}

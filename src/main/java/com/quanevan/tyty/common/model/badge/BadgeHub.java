package com.quanevan.tyty.common.model.badge;

import android.content.Context;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's reminders (red dots and counts), all drawn through one BadgeManager.
 */
public class BadgeHub {
    public final BadgeManager manager;
    /** Dots the message service sends, by eDotType. */
    public final ServiceMessageReminder messages;
    /** Unread chat messages, by chat user or group. */
    public final ChatReminder chats;
    /** New class-circle posts, by class. */
    public final ClassChatReminder classChats;
    /** Unfinished lectures. */
    public final LectureReminder lectures;
    /** Pending friend requests. */
    public final FriendRequestReminder friendRequests;
    /** Unread homework (workcell) notices. */
    public final IncrementalCountReminder workcellNotices;
    /** Unread other notices. */
    public final IncrementalBadgeReminder otherNotices;
    /** On while a newer app version waits. */
    public final FlagReminder updateFlag;
    /** On while the user's account is about to expire. */
    public final ExpireReminder expireFlag;
    public final ReviewBadges exam;
    public final ReviewBadges dubbing;
    public final ReviewBadges examinationPaper;
    public final RecordBadge recordReview;
    public final ProductReviewBadge productReview;
    /** Unread help (study) items. */
    public final HelpReminder help;
    /** The push messages received since login. */
    public final MessageStore messageStore = new MessageStore();

    public static class MessageStore {
        public final List<UMessage> records = new ArrayList<>();
    }

    public BadgeHub(BadgeManager manager, Context context) {
        this.manager = manager;
        messages = new ServiceMessageReminder(manager);
        chats = new ChatReminder(manager);
        classChats = new ClassChatReminder(manager);
        lectures = new LectureReminder(manager);
        friendRequests = new FriendRequestReminder(manager);
        workcellNotices = new IncrementalCountReminder(manager);
        otherNotices = new IncrementalBadgeReminder(manager);
        updateFlag = new FlagReminder(manager);
        expireFlag = new ExpireReminder(manager);
        exam = new ReviewBadges(ReviewBadges.EXAM);
        dubbing = new ReviewBadges(ReviewBadges.DUBBING);
        examinationPaper = new ReviewBadges(ReviewBadges.PAPER);
        recordReview = new RecordBadge();
        productReview = new ProductReviewBadge();
        help = new HelpReminder(manager);
    }

    /**
     * Clears every count and the chat list loaded for the user (at logout).
     */
    public void reset() {
        messages.idsByType.clear();
        chats.chatCache.clear();
        lectures.clearAll();
        friendRequests.reset();
        workcellNotices.reset();
        otherNotices.reset();
    }

    /**
     * The push handler: each message received is kept and the message dots are fetched again.
     */
    public UmengMessageHandler getMessageHandler() {
        return new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage message) {
                super.dealWithNotificationMessage(context, message);
                received(message);
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage message) {
                received(message);
            }
        };
    }

    private void received(UMessage message) {
        synchronized (messageStore.records) {
            messageStore.records.add(message);
        }
        messages.refresh();
    }
}

/*
 * Holds the integer ids of the messages sent through the app's dispatcher. Each constant is a
 * plain int, so senders and listeners match on the value alone and never on the name.
 */
package com.quanevan.tyty.common.model.holder;

/**
 * Message ids sent through the app's message dispatcher (what of a MessageListener).
 */
public class ActionTypes {
    /**
     * Values go up by one in declaration order, from 4096 here to 4139 at worksChanged. A new id
     * has to be picked by hand and checked against every other value, because nothing here catches
     * a clash.
     */
    public static final int ACHIEVEMENT_CHANGED = 4096;
    public static final int ADD_CONTENT = 4097;
    public static final int ADD_SHARES = 4098;
    public static final int ASSIGNMENT_CHANGED = 4099;
    public static final int CHAT_HISTORY_CHANGED = 4100;
    public static final int FAVORITES_CHANGED = 4101;
    public static final int FLOWER_CHANGED = 4102;
    public static final int GROUP_REMOVED = 4103;
    public static final int GROUP_UPDATED = 4104;
    public static final int HOMEWORK_CHANGED = 4105;
    public static final int INTEGRATION_UPDATED = 4106;
    public static final int LOAD_BITMAP_FAILED = 4107;
    public static final int ORDER_LIST_CHANGED = 4108;
    public static final int POINTS_CHANGED = 4109;
    public static final int PRIZE_EXCHANGED = 4110;
    public static final int PRIZE_PUTAWAY = 4111;
    public static final int PRIZE_SOLD_OUT = 4112;
    public static final int REFRESH = 4113;
    public static final int REVIEW_CHANGED = 4114;
    public static final int SELECTED_ITEMS = 4115;
    public static final int SHARE_RESULT = 4116;
    public static final int SHOW_SCORE = 4117;
    public static final int STAR_CHANGED = 4118;
    public static final int SwitchStory = 4119;
    public static final int TASK_ANSWER_CHANGED = 4120;
    public static final int TASK_CYCLE_UPDATED = 4121;
    public static final int TASK_PROGRESS = 4122;
    public static final int TASK_REDONE = 4123;
    public static final int USER_INFO_CHANGED = 4124;
    public static final int WORD_GATE_FINISHED = 4125;
    public static final int audioPlayback = 4126;
    public static final int elementAdded = 4127;
    public static final int elementChanged = 4128;
    public static final int goNext = 4129;
    public static final int kShareFinished = 4130;
    public static final int nextLessonReady = 4131;
    public static final int opusSelected = 4132;
    public static final int playNextLesson = 4133;
    public static final int refreshLessons = 4134;
    public static final int refreshTask = 4135;
    /**
     * Holds the same value as TASK_ANSWER_CHANGED, 4120, so a listener switching on the value
     * can't tell the two apart. Putting both names as case labels in one switch would not compile.
     */
    public static final int taskStatusChanged = TASK_ANSWER_CHANGED; // a hand-in (BookViewTask.updateAnser) tells the task view
    /**
     * Numbering picks up again at 4137 after the alias above.
     */
    public static final int taskUserChanged = 4137;
    public static final int userProfileChanged = 4138;
    public static final int worksChanged = 4139;
}

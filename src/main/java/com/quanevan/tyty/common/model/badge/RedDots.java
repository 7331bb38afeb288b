package com.quanevan.tyty.common.model.badge;

import com.quanevan.service.message.model.eDotType;

/**
 * The red dots of the main and user screens. Each shows the message service's dots of the kinds
 * that match it; a dot no kind matches stays off.
 */
public class RedDots {
    /** Homework waiting to be checked. */
    public final MessageDots assignDots;
    /** Class notices and class-circle posts. */
    public final MessageDots socialDots;
    /** Institution notices and moments. */
    public final MessageDots campusDots;
    /** Per-user flag (the annual report not yet opened). */
    public final UserFlagDots classDots;
    public final MessageDots profileDots, teacherDots, libraryDots, materialLibrary, syncDots;
    public final MessageDots worksDot, worksReviewDot, worksCommentDot, reviewDot, favoritesDot, shelfDot, helpDot,
            passwordDot;

    public RedDots(BadgeManager manager, ServiceMessageReminder messages) {
        assignDots = new MessageDots(manager, messages, eDotType.check_task);
        socialDots = new MessageDots(manager, messages, eDotType.class_notice, eDotType.class_cycle);
        campusDots = new MessageDots(manager, messages, eDotType.inst_notice, eDotType.inst_moment);
        classDots = new UserFlagDots(manager);
        profileDots = new MessageDots(manager, messages);
        teacherDots = new MessageDots(manager, messages);
        libraryDots = new MessageDots(manager, messages);
        materialLibrary = new MessageDots(manager, messages);
        syncDots = new MessageDots(manager, messages);
        worksDot = new MessageDots(manager, messages);
        worksReviewDot = new MessageDots(manager, messages);
        worksCommentDot = new MessageDots(manager, messages);
        reviewDot = new MessageDots(manager, messages);
        favoritesDot = new MessageDots(manager, messages);
        shelfDot = new MessageDots(manager, messages);
        helpDot = new MessageDots(manager, messages);
        passwordDot = new MessageDots(manager, messages);
    }
}

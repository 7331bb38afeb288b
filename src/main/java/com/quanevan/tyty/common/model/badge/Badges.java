package com.quanevan.tyty.common.model.badge;

import com.quanevan.service.message.model.eDotType;

/**
 * The badges of the older main screen and the content centre, over the message service's dots
 * (as RedDots); a badge no kind matches stays off.
 */
public class Badges {
    /** Homework to check (reset when the assign screen opens). */
    public final MessageDots dotBadge;
    /** Class and institution notices. */
    public final MessageDots noticeBadge;
    /** Institution notices and moments. */
    public final MessageDots institutionBadge;
    /** Class notices and class-circle posts. */
    public final MessageDots classResourceBadge;
    public final MessageDots securityBadge, profileBadge, studyBadge, autoLearnBadge, speakBadge, generalBadge,
            userBadge, materialLibraryBadge, defaultBadge;

    public Badges(BadgeManager manager, ServiceMessageReminder messages) {
        dotBadge = new MessageDots(manager, messages, eDotType.check_task);
        noticeBadge = new MessageDots(manager, messages, eDotType.class_notice, eDotType.inst_notice);
        institutionBadge = new MessageDots(manager, messages, eDotType.inst_notice, eDotType.inst_moment);
        classResourceBadge = new MessageDots(manager, messages, eDotType.class_notice, eDotType.class_cycle);
        securityBadge = new MessageDots(manager, messages);
        profileBadge = new MessageDots(manager, messages);
        studyBadge = new MessageDots(manager, messages);
        autoLearnBadge = new MessageDots(manager, messages);
        speakBadge = new MessageDots(manager, messages);
        generalBadge = new MessageDots(manager, messages);
        userBadge = new MessageDots(manager, messages);
        materialLibraryBadge = new MessageDots(manager, messages);
        defaultBadge = new MessageDots(manager, messages);
    }
}

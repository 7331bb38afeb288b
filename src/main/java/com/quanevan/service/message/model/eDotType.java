package com.quanevan.service.message.model;

/** The kinds of red dot the message service reports; sent and read by name. */
public enum eDotType {
    check_task,
    inst_notice,
    inst_moment,
    points_redemption,
    class_notice,
    class_cycle,
    lecture_add,
    lecture_start,
    lecture_done
}

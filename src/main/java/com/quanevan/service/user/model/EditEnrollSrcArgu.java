/*
 * Request to change one intended user's enrollment-source ID and introducer ID, all three given as
 * strings to the only constructor.
 */
package com.quanevan.service.user.model;

public class EditEnrollSrcArgu {
    // 意向用户ID
    public String id;
    // 入读渠道
    public String enrollment_source_id;
    // 介绍人
    public String introducer_id;

    public EditEnrollSrcArgu(String id, String enrollment_source_id, String introducer_id) {
        this.id = id;
        this.enrollment_source_id = enrollment_source_id;
        this.introducer_id = introducer_id;
    }
}

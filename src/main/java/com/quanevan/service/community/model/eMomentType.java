/*
 * Moment kinds, which MomentService sends by name in URL paths or queries.
 */
package com.quanevan.service.community.model;

public enum eMomentType {
    inst_notice,
    class_notice,
    class_moment,
    user_moment,
    inst_moment,
}

package com.quanevan.service.social.model.course;

/**
 * 编辑课程选择类型
 */
public enum eScheduleCouseType {
    /**
     * Capitalized names, unlike most enums here, so matching by name must use that case.
     */
    Regular, //标准类型
    Calendar //排期类型
}

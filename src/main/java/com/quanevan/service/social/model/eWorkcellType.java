package com.quanevan.service.social.model;

/**
 * 专用于 workcell 的 type，如 serial（分时分期）、plan（教材通用）。
 */

public enum eWorkcellType {
    /**
     * ShareUrlArgu.withTask takes one of these together with a task id.
     */
    serial_system, // 分时分期 系统定制
    serial, // 分时分期 老师自己
    plan, // 教材通用方案
    custom, // 随堂方案/自定义方案
    ymz_task, //作品点评客户端任务
}

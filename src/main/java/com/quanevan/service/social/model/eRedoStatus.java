/*
 * Three redo states, declared in the order none, redo, done.
 */
package com.quanevan.service.social.model;

/**
 * 重做状态（不可做、可做、重做完成）
 */

public enum eRedoStatus {
    none,redo,done
}

/*
 * Reminder-state filter choices, each carrying the string code it stands for.
 */
package com.quanevan.tyty.inst.ui.warn;

/**
 * 是否通知
 */
public enum eWarningReminder {
	ALL("-1"),
	UNINFORMED("0"), // 未通知
	INFORMED("1"); // 已通知

	public String value;

	eWarningReminder(String value) {
		this.value = value;
	}
}

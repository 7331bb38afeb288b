/*
 * Plain data holder for title, subtitle and value text.
 */
package com.quanevan.tyty.inst.customView.model;

public class LabelStrings {
	public String title;
	public String subtitle;
	public String value;
}

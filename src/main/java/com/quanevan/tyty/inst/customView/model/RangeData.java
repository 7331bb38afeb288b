/*
 * Plain holder for a label, integer start and end, and a payload.
 */
package com.quanevan.tyty.inst.customView.model;

public class RangeData {
	public String label;
	public int start;
	public int end;
	public Object payload;
}

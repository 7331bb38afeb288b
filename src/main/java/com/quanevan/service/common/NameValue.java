/*
 * Mutable name and value pair, used for HTTP headers.
 */
package com.quanevan.service.common;

public class NameValue {
	public String name;
	public String value;
	
	public NameValue(String name, String value) {
		this.name = name;
		this.value = value;
	}
}

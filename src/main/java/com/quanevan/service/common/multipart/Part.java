/*
 * Shape of one multipart section: the bytes to write, their count for the content length, and a
 * readable text form, all tied to one boundary.
 */
package com.quanevan.service.common.multipart;

import java.io.IOException;
import java.io.OutputStream;

public abstract class Part {
	protected String boundary;

	protected Part(String boundary) {
		this.boundary = boundary;
	}

	public abstract void writeTo(OutputStream out) throws IOException;

	public abstract int contentLength();

	public abstract void appendTo(StringBuilder sb);
}

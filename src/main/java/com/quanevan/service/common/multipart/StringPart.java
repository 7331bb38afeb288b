/*
 * One text field: delimiter line, Content-Disposition with the name, blank line, value, then CRLF.
 * It is encoded once so writeTo and contentLength always agree.
 */
package com.quanevan.service.common.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StringPart extends Part {

	private String name, value;
	private byte[] bytes;

	public StringPart(String boundary, String name, String value) {
		super(boundary);

		this.name = name;

		this.value = value;

		String s = "--" + boundary + "\r\n" + "Content-Disposition: form-data;name=\"" + this.name + "\"\r\n" + "\r\n" + value + "\r\n";
		// contentLength counts these encoded bytes, not characters, so a non-ASCII value counts
		// more than its length.
		bytes = s.getBytes();
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(bytes);
	}

	@Override
	public int contentLength() {
		return bytes.length;
	}

	@Override
	public void appendTo(StringBuilder sb) {
		try {
			sb.append(new String(bytes, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

}

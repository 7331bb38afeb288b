/*
 * Closing delimiter of a multipart body. Its bytes are fixed at construction, written as they are,
 * counted for the content length, and decoded again for the text form.
 */
package com.quanevan.service.common.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class EndBoundaryPart extends Part {

	private byte[] closingBytes; // "--" + boundary + "--\r\n"

	protected EndBoundaryPart(String boundary) {
		super(boundary);
		String s = "--" + boundary + "--\r\n";
		closingBytes = s.getBytes();
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(closingBytes);
	}

	@Override
	public int contentLength() {
		return closingBytes.length;
	}

	@Override
	public void appendTo(StringBuilder sb) {
		try {
			// The boundary alphabet is ASCII, so decoding as UTF-8 gives back the same text.
			String s = new String(closingBytes, "UTF-8");

			sb.append(s);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}

/*
 * Collects text and file parts that share one random boundary. writeTo writes them in insertion
 * order and then the closing delimiter. contentLength sums the same parts plus that delimiter, so
 * it matches what writeTo sends while the files stay unchanged. isEmpty ignores the closing part.
 */
package com.quanevan.service.common.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class MultipartBody {
	private static final char[] boundaryChars = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private ArrayList<Part> parts = new ArrayList<Part>();

	private String boundary;
	private EndBoundaryPart endPart;

	public MultipartBody() {

		boundary = generateBoundary();
		// Built once, so every part and the closing line use the same boundary.
		endPart = new EndBoundaryPart(boundary);
	}

	public boolean isEmpty() {
		return parts.isEmpty();
	}

	public String getBoundary() {
		return boundary;
	}

	public void addField(String name, String value) {
		StringPart field = new StringPart(boundary, name, value);
		parts.add(field);
	}

	// 如果要上传多个文件，多次调用该方法就行了
	public void addFile(String fieldname, String filename) {
		FilePart filePart = new FilePart(boundary, fieldname, filename);
		parts.add(filePart);
	}

	protected String generateBoundary() {
		StringBuilder buffer = new StringBuilder();
		Random rand = new Random();
		// 30 to 40 characters drawn from the 64-character alphabet above.
		int count = rand.nextInt(11) + 30; // a random size from 30 to 40
		for (int i = 0; i < count; i++) {
			buffer.append(boundaryChars[rand.nextInt(boundaryChars.length)]);
		}

		return buffer.toString();
	}

	public void writeTo(OutputStream outputStream) throws IOException {
		for (Part part : parts) {
			part.writeTo(outputStream);
		}

		endPart.writeTo(outputStream);
	}

	public int contentLength() {
		int total = 0;
		for (final Part part : parts) {
			final int l = part.contentLength();
			total += l;
		}

		total += endPart.contentLength();

		return total;
	}

	public void appendTo(StringBuilder sb) {
		for (final Part part : parts) {

			part.appendTo(sb);

		}

		endPart.appendTo(sb);
	}

}

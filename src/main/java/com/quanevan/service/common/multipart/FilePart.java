/*
 * One file field of a multipart body: a header with the field name and the file's base name, then
 * the raw file bytes, then CRLF. contentLength measures the file when it is called. writeTo sends
 * at most the length measured when writing starts and reports an event when reading goes beyond
 * it.
 */
package com.quanevan.service.common.multipart;

import com.quanevan.common.app.AppContext;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.Services;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class FilePart extends Part {

	private byte[] headerBytes; // "--" + boundary + "\r\n" + header + "\r\nContent-Type: application/octet-stream\r\n\r\n"
	private String filePath = null;
	private String fieldName = null;

	public FilePart(String boundary, String fieldName, String filename) {
		super(boundary);

		this.filePath = filename;
		this.fieldName = fieldName;

		// Only the last path segment goes in filename; the directories are not sent.
		String f = new File(filePath).getName();
		String header = "Content-Disposition: form-data;name=\"" + fieldName + "\";filename=\"" + f + "\"";

		String s = "--" + boundary + "\r\n" + header + "\r\n" + "Content-Type: application/octet-stream\r\n\r\n";

		headerBytes = s.getBytes();
	}

	@Override
	public void writeTo(OutputStream outputStream) throws IOException {
		// 131072-byte (128 KiB) reads.
		final int BUFFER_SIZE = 0x20000;

		outputStream.write(headerBytes);

		FileInputStream inputStream = new FileInputStream(filePath);

		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;

			long totalSize = 0;
			long fileSize = new File(filePath).length();
			while ((read = inputStream.read(buffer)) > 0) {
				totalSize += read;

				// Example: fileSize 200000. The first read of 131072 is written whole. The next
				// read brings totalSize to 262144, which is too much, so totalSize drops back to
				// 131072 and only the remaining 68928 bytes are written before stopping.
				if (totalSize <= fileSize) {
					outputStream.write(buffer, 0, read);
				} else {// 当已经读取到的内容超出了实际文件内容的长度的时候，会把上传的文件撑大，所以需要过滤下
					AppContext.instance.utilsHelper.reportEvent("upload", "exceededcontent-length");
					String s = String.format("FileHttpPart.writeToStream exceeded content-length totalSize: %d file: %d", (int) totalSize, (int) fileSize);
					Services.aliLogService.logMessage(eLogTopic.error, "upload", "upload_fiexceededcontent_length", s);

					totalSize = totalSize - read;
					long leaveSize = fileSize - totalSize;
					if (leaveSize > 0) {
						outputStream.write(buffer, 0, (int) leaveSize);
					}
					break;
				}

			}
		} finally {
			inputStream.close();
		}
		// These two bytes are the +2 counted in contentLength.
		outputStream.write("\r\n".getBytes());
	}

	@Override
	public int contentLength() {
		int total = headerBytes.length + (int) new File(filePath).length() + 2; // end
																				// with
																				// CRLF
		return total;
	}

	@Override
	public void appendTo(StringBuilder sb) {

		try {
			sb.append(new String(headerBytes, "UTF-8"));
			sb.append(filePath);
			sb.append("\r\n");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}

/*
 * Sends a multipart/form-data POST by hand over HttpURLConnection: text parts first, then file
 * parts streamed in 8 KB chunks, then the closing boundary, and returns the response body decoded
 * as UTF-8. It blocks on network I/O and throws IOException for connection failures and any status
 * other than 200.
 */
package com.qr.app.global;

import com.ab.http.AbHttpUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data上传: 文字字段和图片文件(以文件名为key), 返回服务器的应答. 在后台线程调用.
 */
public class UploadPictures {

	public static String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		// A random UUID keeps the boundary from appearing inside field values or file bytes in
		// practice.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Null values are skipped, so no part is sent for that name; an empty string
					// still sends an empty part.
					if (e.getValue() == null) {
						continue;
					}
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> e : files.entrySet()) {
					// The map key becomes the form field name; the filename attribute comes from
					// the File itself.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + e.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(e.getValue());
					byte[] buf = new byte[8192];
					int n;
					try {
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			// The trailing -- closes the multipart body as the format requires.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Reading the status sends the request and waits for the reply; 200 is the one
			// accepted code.
			int code = conn.getResponseCode();
			if (code != 200) {
				throw new IOException("HTTP " + code);
			}
			return new String(AbHttpUtil.readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}

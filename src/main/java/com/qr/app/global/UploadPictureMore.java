/*
 * Delegates unchanged to UploadPictures.post, so it sends the same multipart request with the same
 * failures.
 */
package com.qr.app.global;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 多张图片的上传, files可以为null.
 */
public class UploadPictureMore {

	public static String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		return UploadPictures.post(url, params, files);
	}
}

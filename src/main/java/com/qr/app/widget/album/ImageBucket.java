/*
 * Holds one named group of images, with a count and the list of items.
 */
package com.qr.app.widget.album;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}

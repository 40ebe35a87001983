/*
 * Holds one album image's id, thumbnail path, full path and selected flag, and is serializable so
 * it can be passed between components.
 */
package com.qr.app.widget.album;

import java.io.Serializable;

public class ImageItem implements Serializable {
	private static final long serialVersionUID = 3439218740136819684L;
	
	public String imageId;// 图片id
	public String thumbnailPath;// 缩略图
	public String imagePath;// 原图
	public boolean isSelected = false;// 是否选中

}

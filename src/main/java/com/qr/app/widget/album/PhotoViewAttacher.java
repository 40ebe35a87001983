/*
 * Subclass of the PhotoView library's attacher that only passes the ImageView to the parent
 * constructor.
 */
package com.qr.app.widget.album;

import android.widget.ImageView;

/**
 * 看图时的缩放和点击: PhotoView库的PhotoViewAttacher(com.github.chrisbanes.photoview:library)
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

	public PhotoViewAttacher(ImageView imageView) {
		super(imageView);
	}
}

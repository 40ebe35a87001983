/*
 * Shows one full-size image in a zoomable view for the album pager. newInstance stores the URL in
 * the arguments bundle and onCreate reads it back. onCreateView builds the view and its tap
 * handlers, and onActivityCreated starts the load. A progress bar and a placeholder show while the
 * image loads, and tapping anywhere closes the hosting activity.
 */
package com.qr.app.widget.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qr.app.R;

@SuppressLint("UseSparseArrays")
public class ImageDetailFragment extends Fragment {
	private String mImageUrl;
	/**
	 * Public so that the hosting activity can read the displayed drawable when saving.
	 */
	public ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	public View v;
	private ProgressBar progressBar;
	private ImageView beforePic ;

	public static ImageDetailFragment newInstance(String imageUrl, Integer postion,
			Context context) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		// Kept in the arguments rather than a field, so the URL survives the fragment being
		// recreated.
		args.putString("url", imageUrl);
		
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the fragment was created without arguments.
		mImageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		beforePic = (ImageView) v.findViewById(R.id.brfore_pic);
		// Taps on the photo go to the attacher's listener and taps elsewhere go to the root view's
		// click listener; both finish the activity.
		mAttacher = new PhotoViewAttacher(mImageView);
		v.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}});
		
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				getActivity().finish();
			}
		});
		
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ImageLoader imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(getActivity());
		// The loader must be initialized before displayImage, so it is set up here with a default
		// configuration.
		imageLoader.init(config);
		imageLoader.displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					String message = null;
					// Maps each failure type to a message for the toast.
					switch (failReason.getType()) {
					case IO_ERROR:
						message = "原图下载失败";
						break;
					case DECODING_ERROR:
						message = "图片无法显示";
						break;
					case NETWORK_DENIED:
						message = "网络有问题，无法下载";
						break;
					case OUT_OF_MEMORY:
						message = "图片太大无法显示";
						break;
					case UNKNOWN:
						message = "未知的错误";
						break;
					}
					// The load callback can arrive after the fragment has left its activity, when
					// getActivity() returns null.
					if (getActivity() != null)
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
								.show();

					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
					beforePic.setVisibility(View.GONE);
					// Lets the attacher recompute its scaling for the newly loaded bitmap.
					mAttacher.update();

				}
			});

	}
}

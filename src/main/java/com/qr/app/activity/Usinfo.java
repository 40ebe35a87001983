/*
 * Edits the logged-in user's profile: nickname, signature and avatar. On start it loads the
 * current values from the server. The avatar comes from the camera or the gallery; it is saved to
 * a file for upload and shown cropped to a circle. Submitting posts the fields and the optional
 * image file on a worker thread. A Handler then reads the reply on the main thread and, on
 * success, reloads the profile. That reload copies the new values into the shared user info, sets
 * result 200 and closes the screen.
 */
package com.qr.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.qr.app.R;
import com.qr.app.bean.ResultBase;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.UploadPictures;
import com.qr.app.tools.Tools;
import com.qr.app.util.MyStrUtil;
import com.qr.app.util.SelectPicPopupWindow;
import com.qr.app.widget.CircleAllImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class Usinfo extends MyBaseActivity implements View.OnClickListener {
	
	EditText  usinfo_editText_nickname,usinfo_editText_whats_up;
	CircleAllImageView usinfo_imageView_head;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Request codes for the two picture sources; onActivityResult tells the results apart by these
	 * values.
	 */
	private int CAMERA_CODE = 1,IMAGE_CODE = 2;
	
	/**
	 * The image file sent with the next submit; it stays null until a picture is chosen, and then
	 * no file part is sent.
	 */
	private File        imgFile      = null;
	private Bitmap      scaleBitmap  = null;
	/**
	 * Form fields for the upload, reused across submits; each submit overwrites the same keys.
	 */
	private Map<String,String> params = null;
	/**
	 * Written by the upload thread and read by the Handler only after message 0.
	 */
	private String result = null;
	
	private TitleBar   titleBar; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_usinfo);
PushAgent.getInstance(this).onAppStart();	
		
		usinfo_editText_nickname = (EditText) findViewById(R.id.usinfo_editText_nickname);
		usinfo_editText_whats_up = (EditText) findViewById(R.id.usinfo_editText_whats_up);
		usinfo_imageView_head = (CircleAllImageView) findViewById(R.id.usinfo_imageView_head);
		
		titleBar = new TitleBar(this);
		titleBar.center.setText("个人信息");
		titleBar.right.setVisibility(View.INVISIBLE);
		titleBar.setting_bar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.usinfo_submit).setOnClickListener(this);
		usinfo_imageView_head.setOnClickListener(this);
		
		params = new HashMap<String,String>();
		
		// Mode 1 is the initial load that fills the form.
		getUserInfo(1);
	}
	
	
	/**
	 * id selects what a successful reply does: 1 fills the form fields, any other value stores the
	 * reply in the shared user info and closes the screen. The local AbRequestParams hides the
	 * params field for this method.
	 */
	private void getUserInfo(final int id) {
		AbDialogUtil.showProgressDialog(this, 0, "加载中...");
		AbRequestParams params = new AbRequestParams();
		params.put("id",MyBaseApplication.getInstance_2().getmUserInfo().id);
		AbHttpUtil.getInstance(this).post("http://api.backend.example/api_pub.php?app=member_ease&act=member_info_get", params, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFinish() {
				// The progress dialog is removed here, whatever the outcome.
				AbDialogUtil.removeDialog(Usinfo.this);
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("获取信息失败 请稍后重试");
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				if(id == 1){
					if(rb.isSuccess()){
						if(rb.isResult()){
							UserInfoBean rbs = UserInfoBean.getInstantiation(rb.getData());
							usinfo_editText_nickname.setText(rbs.nickname);
							usinfo_editText_whats_up.setText(rbs.signature);
							// The avatar is loaded only when the server returned a picture path;
							// otherwise the view keeps its layout image.
							if(!Tools.isEmpty(rbs.pic_path))
							mImameLoader.display(usinfo_imageView_head, "http://api.backend.example/"+rbs.pic_path);
						}else{
							showToast(rb.getErr());
						}
					}else{
						showToast("获取信息失败 请稍后重试");
					}
				}else{
					// Mode 2 runs after a successful update, so the freshly read profile replaces
					// the cached user values.
					if(rb.isSuccess()){
							if(rb.isResult()){
								UserInfoBean rbs = UserInfoBean.getInstantiation(rb.getData());
								MyBaseApplication.getInstance_2().getmUserInfo().setNickname(rbs.nickname);
								MyBaseApplication.getInstance_2().getmUserInfo().setSignature(rbs.signature);
								MyBaseApplication.getInstance_2().getmUserInfo().setPic_path(rbs.pic_path);
								// Result code 200 tells the caller the profile changed before the
								// screen closes.
								setResult(200);
								finish();
							}else{
								showToast(rb.getErr());
							}
					}else{
						showToast(getString(R.string.sys_e_error));
					}
				}
				}
			});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.usinfo_imageView_head:
			// The popup receives this activity as its click listener, so its take-photo and
			// pick-photo buttons come back into this same switch.
			menuWindow = new SelectPicPopupWindow(Usinfo.this, Usinfo.this);
			menuWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
			, 0, 0);
			break;
		case R.id.usinfo_submit:
			updateUserInfo();
			break;
		case R.id.btn_take_photo:
			// menuWindow is only created by a head-image click, so these two cases rely on the
			// popup having been opened first.
			menuWindow.dismiss();
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(cameraIntent, CAMERA_CODE);
			break;
		case R.id.btn_pick_photo:
			menuWindow.dismiss();
			Intent albumIntent;
			// Below API 19 the gallery is opened with ACTION_GET_CONTENT filtered to images; newer
			// versions pick straight from external image storage.
			if (Build.VERSION.SDK_INT < 19) {
				albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				albumIntent.setType("image/*");
			} else{
				albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			startActivityForResult(albumIntent, IMAGE_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == CAMERA_CODE){
				// The camera intent has no output file, so only the small bitmap in the "data"
				// extra comes back.
				scaleBitmap = (Bitmap) data.getExtras().get("data");
				if(scaleBitmap != null){
					// The file is saved before the circle crop, so the upload holds the uncropped
					// bitmap while the view shows the cropped one.
					imgFile = Tools.saveBitmapToSd(scaleBitmap);
					scaleBitmap = Tools.createCircleImage(scaleBitmap);
					usinfo_imageView_head.setImageBitmap(scaleBitmap);
				}
			}else if(requestCode == IMAGE_CODE){
				Uri originalUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// Resolves the picked Uri to a file path through the MediaStore DATA column,
				// reading the first row.
				Cursor actualimagecursor = managedQuery(originalUri, proj, null, null, null );
				int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				String img_path = actualimagecursor.getString(actual_image_column_index);
				manageImage(img_path);
			}
		}
	}
	
	private void manageImage(String imgPath) {
		if(!Tools.isEmpty(imgPath)){
			// The chosen file is loaded through Tools.getBitmapByWidth with 200 as the width
			// argument before being saved and cropped like a camera image.
			scaleBitmap = Tools.getBitmapByWidth(imgPath, 200, 0);
			if(scaleBitmap != null){
				imgFile = Tools.saveBitmapToSd(scaleBitmap);
				scaleBitmap = Tools.createCircleImage(scaleBitmap);
			}
			usinfo_imageView_head.setImageBitmap(scaleBitmap);
		}
	}

	private void updateUserInfo() {
		// An empty nickname stops the submit before any dialog or thread starts.
		if(MyStrUtil.isEmply(usinfo_editText_nickname.getText())){
			showToast("昵称不能为空");
			return;
		}
		AbDialogUtil.showProgressDialog(Usinfo.this, 0, "请稍后...");
		// The upload runs off the main thread and reports back only through handler: 0 after the
		// post returns, 1 if anything throws.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
					params.put("signature",usinfo_editText_whats_up.getText()+"");
					params.put("act", "member_info_update");
					params.put("nickname", usinfo_editText_nickname.getText()+"");
					params.put("password",MyBaseApplication.getInstance_2().getmUserInfo().password);
					
					Map<String, File> fileMap = new HashMap<String, File>();
					if(imgFile != null){
						fileMap.put(imgFile.getName(), imgFile);
					}
					
					result = UploadPictures.post("https://api.backend.example/member/member.php?act=member_info_update", params,fileMap);
					
					handler.sendEmptyMessage(0);
				}catch(Exception e){
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ResultBase rb = ResultBase.getInstantiation(result);
				if(rb.isSuccess()){
					if(rb.isResult()){
						showToast(Usinfo.this.getString(R.string.sys_update_success));
						// After a successful update, getUserInfo(2) refreshes the cache and
						// finishes the activity; the failure branches close the dialog here
						// instead.
						getUserInfo(2);
					}else{
						showToast(rb.getErr());
						AbDialogUtil.removeDialog(Usinfo.this);
					}
				}else{
					showToast("修改个人信息失败 请稍后重试");
					AbDialogUtil.removeDialog(Usinfo.this);
				}
				break;
			case 1:
				showToast("修改个人信息失败 请稍后重试");
				AbDialogUtil.removeDialog(Usinfo.this);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the last avatar bitmap when the screen goes away, if it has not been recycled
		// already.
		if(scaleBitmap != null && !scaleBitmap.isRecycled()){
			scaleBitmap.recycle();
			scaleBitmap = null;
		}
		System.gc();
	};
}

/*
 * Loads the signed-in user's professional-certification profile, lets the user edit it together
 * with a qualification-certificate image, and submits the result. onCreate wires the views and
 * calls getUserInfo(1), which fills the form and shows the avatar and certificate images. The
 * picker popup's camera and album buttons send their clicks back into onClick; the results arrive
 * in onActivityResult and manageImage, which save a scaled bitmap to imgFile. On submit, five
 * fields are checked and certificationinfo uploads the form and file on a worker thread. The
 * handler then reports the outcome and calls getUserInfo(2), which stores the refreshed user and
 * closes the screen.
 */
package com.qr.app.activity;

import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.qr.app.R;
import com.qr.app.bean.ResultBase;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.global.UploadPictures;
import com.qr.app.tools.Tools;
import com.qr.app.util.SelectPicPopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 专业认证
 */
public class SettingCertifiCation extends BaseActivity implements
		View.OnClickListener {

	TitleBar titleBar;

	private EditText certifacation_name;
	private EditText certification_phone;
	private EditText certification_house;
	private EditText certification_company;
	private EditText certification_position;
	private EditText certification_introduce;
	private Button certification_zzh;
	private ImageView certification_zzh_image;
	private ImageView certification_imageView_head;
	/**
	 * Avatar path from the server. It is recorded only when the server returns a non-empty value,
	 * and it is passed to the preview screen.
	 */
	String pic_path;

	FinalBitmap fb = null;

	/**
	 * Request codes that onActivityResult uses to tell a camera capture (1) from an album pick
	 * (2).
	 */
	private int CAMERA_CODE = 1;
	private int IMAGE_CODE = 2;

	/**
	 * Certificate file saved from the last captured or picked bitmap. While it is null, the
	 * submission sends an empty file map.
	 */
	private File imgFile = null;
	/**
	 * Most recent certificate bitmap, recycled in onDestroy.
	 */
	private Bitmap scaleBitmap = null;
	/**
	 * Form map reused by every submission; each key is overwritten on each call to
	 * certificationinfo.
	 */
	private Map<String, String> params = null;
	/**
	 * Written by the upload thread before it sends message 0, then parsed by the handler.
	 */
	private String result = null;

	/**
	 * Created anew each time the picker opens. Because this activity is passed as its listener,
	 * its photo buttons arrive in onClick, which dismisses it.
	 */
	private SelectPicPopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this activity in the application-wide list.
		MyBaseApplication.getInstance_2().addActivity(this);

		setContentView(R.layout.activity_certification);
		
		PushAgent.getInstance(this).onAppStart();

		certification_zzh = (Button) findViewById(R.id.certification_zzh);
		certification_zzh.setOnClickListener(this);

		certifacation_name = (EditText) findViewById(R.id.certifacation_name);
		certification_phone = (EditText) findViewById(R.id.certification_phone);
		certification_house = (EditText) findViewById(R.id.certification_house);
		certification_company = (EditText) findViewById(R.id.certification_company);
		certification_position = (EditText) findViewById(R.id.certification_position);
		certification_introduce = (EditText) findViewById(R.id.certification_introduce);
		certification_zzh_image = (ImageView) findViewById(R.id.certification_zzh_image);
		// Tapping the certificate image reopens the picker, so a chosen image can be replaced.
		certification_zzh_image.setOnClickListener(this);
		certification_imageView_head = (ImageView) findViewById(R.id.certification_imageView_head);

		findViewById(R.id.certification_submit).setOnClickListener(this);

		// 定义标题导航条
		titleBar = new TitleBar(this, this);
		titleBar.center.setText("专业认证");
		// The left area of the title bar closes the screen without saving.
		titleBar.setting_bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The right title button opens the preview; its click is handled by the title_bar_right
		// case in onClick.
		titleBar.right.setText("预览");
		titleBar.right.setVisibility(View.VISIBLE);

		params = new HashMap<String, String>();

		fb = FinalBitmap.create(this);

		// Mode 1 fills the form from the server's copy of the user.
		getUserInfo(1);
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo(final int id) {

		// The id argument selects only how a successful reply is handled. With 1 the form is
		// filled; with any other value the user is stored and the screen finishes.
		AbDialogUtil.showProgressDialog(this, 0, "加载中...");

		AbRequestParams params = new AbRequestParams();

		// Always sends the stored user's id, so the request is identical in both modes.
		params.put("id", MyBaseApplication.getInstance_2().getmUserInfo().id);

		AbHttpUtil mAbHttpUtil = AbHttpUtil
				.getInstance(SettingCertifiCation.this);
		mAbHttpUtil.post(
				"http://api.sample.example/api_pub.php?app=member_ease&act=member_info_get",
				params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the progress dialog opened above
						// is always removed.
						AbDialogUtil.removeDialog(SettingCertifiCation.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("获取信息失败 请稍后重试");
					}

					@Override
					public void onSuccess(int statusCode, String content) {

						// A reply is used only when both isSuccess and isResult hold. A false
						// isResult shows the server's error text, and a false isSuccess shows a
						// generic error.
						ResultBase rb = ResultBase.getInstantiation(content);
						if (id == 1) {
							if (rb.isSuccess()) {
								if (rb.isResult()) {

									UserInfoBean rbs = UserInfoBean
											.getInstantiation(rb.getData());

									MyBaseApplication.getInstance_2()
											.setmUserInfo(rbs);

									// A username that is the literal text "null" is shown as an
									// empty field; the other fields are set exactly as received.
									certifacation_name
											.setText(rbs.username.equals("null") ? ""
													: rbs.username);
									certification_phone.setText(rbs.work_tel);
									certification_house
											.setText(rbs.work_address);
									certification_company.setText(rbs.company);
									certification_position
											.setText(rbs.position);
									certification_introduce
											.setText(rbs.introduction);

									// When the avatar path is empty, pic_path keeps its earlier
									// value (initially null).
									if (!Tools.isEmpty(rbs.pic_path)) {
										fb.display(
												certification_imageView_head,
												"http://api.sample.example/"
														+ rbs.pic_path, true,
												true, 0);
										pic_path = rbs.pic_path;
									}

									// An existing certificate on the server hides the choose
									// button, leaving the image itself as the way to replace it.
									if (!Tools.isEmpty(rbs.auth_pic_path)) {
										fb.display(
												certification_zzh_image,
												"http://api.sample.example/"
														+ rbs.auth_pic_path,
												true, false, 0);
										certification_zzh
												.setVisibility(View.GONE);
									}

								} else {
									showToast(rb.getErr());
								}
							} else {
								showToast(getString(R.string.sys_e_error));
							}
						} else {

							// After a submission, the user is stored and the screen closes only
							// when rbs.success is true; otherwise the screen stays open with no
							// message.
							if (rb.isSuccess()) {
								if (rb.isResult()) {

									UserInfoBean rbs = UserInfoBean
											.getInstantiation(rb.getData());

									if (rbs.success) {
										MyBaseApplication.getInstance_2()
												.setmUserInfo(rbs);
										finish();
									}

								} else {
									showToast(rb.getErr());
								}
							} else {
								showToast(getString(R.string.sys_e_error));
							}
						}

					}
				});
	}

	@Override
	public void onClick(View v) {

		Intent intent = null;

		switch (v.getId()) {

		case R.id.title_bar_left:
			finish();
			break;
		// The preview receives only the name, company, introduction and avatar path; phone,
		// address and position are not passed.
		case R.id.title_bar_right: // 预览
			Intent intentx = new Intent(SettingCertifiCation.this,
					Certification_ll.class);

			intentx.putExtra("certification_name", certifacation_name.getText()
					.toString());
			intentx.putExtra("certification_company", certification_company
					.getText().toString());
			intentx.putExtra("certification_jj", certification_introduce
					.getText().toString());
			intentx.putExtra("pic_path", pic_path);

			startActivity(intentx);
			break;
		case R.id.btn_take_photo:
			menuWindow.dismiss();
			// The plain capture intent returns a small bitmap under the extras key "data", which
			// onActivityResult reads.
			intent = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(intent, CAMERA_CODE);
			break;
		case R.id.certification_zzh: // 选择资质证书

			menuWindow = new SelectPicPopupWindow(this, this);
			// 显示窗口
			menuWindow.showAtLocation(
					findViewById(R.id.certification_main), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
			// Makes the certificate image view visible as soon as the picker opens, before any
			// image is chosen.
			certification_zzh_image.setVisibility(View.VISIBLE);
			break;
		case R.id.certification_zzh_image: // 选择资质证书

			menuWindow = new SelectPicPopupWindow(this, this);
			// 显示窗口
			menuWindow.showAtLocation(
					findViewById(R.id.certification_main), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.certification_submit: // 提交

			// Name, phone, address, position and company must be non-empty; the introduction is
			// optional. For example, an empty introduction still submits, while an empty position
			// shows the toast. Text made only of spaces counts as filled.
			if (!"".equals(certifacation_name.getText().toString())
					&& !"".equals(certification_phone.getText().toString())
					&& !"".equals(certification_house.getText().toString())
					&& !"".equals(certification_position.getText().toString())
					&& !"".equals(certification_company.getText().toString())) {
				certificationinfo();
			} else {
				Toast.makeText(SettingCertifiCation.this, "请将信息填写完整", 1000)
						.show();
			}

			break;
		case R.id.btn_pick_photo:
			menuWindow.dismiss();
			Intent album;
			// Below API 19 the generic GET_CONTENT chooser is used, filtered to images; from API
			// 19 on, the intent picks directly from the external images store.
			if (Build.VERSION.SDK_INT < 19) {
				album = new Intent(Intent.ACTION_GET_CONTENT);
				album.setType("image/*");
			} else {
				album = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			startActivityForResult(album, IMAGE_CODE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// -1 equals Activity.RESULT_OK, so cancelled captures and picks are ignored.
		if (resultCode == -1) {

			if (requestCode == CAMERA_CODE) {

				scaleBitmap = (Bitmap) data.getExtras().get("data");
				if (scaleBitmap != null) {
					// The captured bitmap is saved as the file to upload, then sized and shown in
					// place of the choose button.
					imgFile = Tools.saveBitmapToSd(scaleBitmap);
					Tools.setImgByWithOrHeight(this, certification_zzh_image,
							scaleBitmap);
					certification_zzh_image.setImageBitmap(scaleBitmap);
					certification_zzh.setVisibility(View.GONE);
				}

			} else if (requestCode == IMAGE_CODE) {
				Uri originalUri = data.getData(); // 获得图片的uri
				// Resolves a file path from the returned URI by querying its DATA column. If the
				// query gives no cursor and the URI has the file scheme, the URI path is used; in
				// every other case the path stays null.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(originalUri, proj, null,
						null, null);
				String img_path = null;
				if (actualimagecursor != null) {
					int actual_image_column_index = actualimagecursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					if (actual_image_column_index >= 0
							&& actualimagecursor.moveToFirst()) {
						img_path = actualimagecursor
								.getString(actual_image_column_index);
					}
				} else if ("file".equals(originalUri.getScheme())) {
					img_path = originalUri.getPath();
				}

				// A null path still goes to manageImage, which then only hides the choose button.
				manageImage(img_path);
			}
		}
	}

	/**
	 * 缩放所选图片并保存，供提交时上传
	 */
	private void manageImage(String imgPath) {
		// An empty path leaves both the image and imgFile unchanged.
		if (!Tools.isEmpty(imgPath)) {
			// Decoded through Tools.getBitmapByWidth with 400. If decoding yields null, the image
			// view is cleared but imgFile keeps any earlier file.
			scaleBitmap = Tools.getBitmapByWidth(imgPath, 400, 0);
			if (scaleBitmap != null) {
				imgFile = Tools.saveBitmapToSd(scaleBitmap);
			}
			certification_zzh_image.setImageBitmap(scaleBitmap);
		}
		// Runs even when no path was found.
		certification_zzh.setVisibility(View.GONE);
	}

	@Override
	protected void onRadio(Context context, Intent intent, int CALLBAC_ID,
			String CALLBACK_DATA) {
		// Ends the waiting state before the callback data is handled.
		waitEnd();
		ResultBase rb = ResultBase.getInstantiation(CALLBACK_DATA);

		// Id 1 repeats mode 1 of getUserInfo, but it also requires rbs.success and sets the
		// username without the "null" check.
		switch (CALLBAC_ID) {
		case 1:
			if (rb.isSuccess()) {
				if (rb.isResult()) {

					UserInfoBean rbs = UserInfoBean.getInstantiation(rb
							.getData());

					if (rbs.success) {
						MyBaseApplication.getInstance_2().setmUserInfo(rbs);

						certifacation_name.setText(rbs.username);
						certification_phone.setText(rbs.work_tel);
						certification_house.setText(rbs.work_address);
						certification_company.setText(rbs.company);
						certification_position.setText(rbs.position);
						certification_introduce.setText(rbs.introduction);

						if (!Tools.isEmpty(rbs.pic_path)) {
							fb.display(certification_imageView_head,
									"http://api.sample.example/" + rbs.pic_path, true,
									true, 0);
							pic_path = rbs.pic_path;
						}

						if (!Tools.isEmpty(rbs.auth_pic_path)) {
							fb.display(certification_zzh_image, "http://api.sample.example/"
									+ rbs.auth_pic_path, true, false, 0);
							certification_zzh.setVisibility(View.GONE);
						}
					}
				} else {
					showToast(rb.getErr());
				}
			} else {
				showToast(getString(R.string.sys_e_error));
			}
			break;

		// Id 2 repeats mode 2 of getUserInfo: it stores the user and finishes only when
		// rbs.success is true.
		case 2:
			if (rb.isSuccess()) {
				if (rb.isResult()) {

					UserInfoBean rbs = UserInfoBean.getInstantiation(rb
							.getData());

					if (rbs.success) {
						MyBaseApplication.getInstance_2().setmUserInfo(rbs);
						finish();
					}

				} else {
					showToast(rb.getErr());
				}
			} else {
				showToast(getString(R.string.sys_e_error));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRadioExcetion(Context context, Intent intent,
			int CALLBAC_ID, String CALLBACK_DATA) {
		waitEnd();
		showToast(getString(R.string.sys_e_error));

	}

	/**
	 * 专业认证
	 */
	private void certificationinfo() {

		// The upload runs off the main thread. The EditText values are read from inside this
		// thread when it runs.
		new Thread(new Runnable() {
			public void run() {
				try {
					// The stored phone, password, nickname and signature are sent together with
					// the edited fields.
					params.put("phone", MyBaseApplication.getInstance_2()
							.getmUserInfo().phone);
					params.put("password", MyBaseApplication.getInstance_2()
							.getmUserInfo().password);
					params.put("act", "member_official_save");
					params.put("nickname", MyBaseApplication.getInstance_2()
							.getmUserInfo().nickname);
					params.put("signature", MyBaseApplication.getInstance_2()
							.getmUserInfo().signature);

					params.put("username", certifacation_name.getText()
							.toString());
					params.put("work_tel", certification_phone.getText()
							.toString());
					params.put("work_address", certification_house.getText()
							.toString());
					params.put("company", certification_company.getText()
							.toString());
					params.put("position", certification_position.getText()
							.toString());
					params.put("introduction", certification_introduce.getText()
							.toString());

					Map<String, File> fileMap = new HashMap<String, File>();
					if (imgFile != null) {
						// The certificate is keyed by its own file name, so the map holds at most
						// one entry.
						fileMap.put(imgFile.getName(), imgFile);
					}

					// On a normal return the result is kept in the field and message 0 is sent;
					// any exception sends message 1 instead.
					result = UploadPictures.post(ServerInfo.Member_Official,
							params, fileMap);
					handler.sendEmptyMessage(0);

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			waitEnd();
			switch (msg.what) {
			case 0:
				ResultBase rb = ResultBase.getInstantiation(result);
				if (rb.isSuccess()) {
					if (rb.isResult()) {

						showToast(getString(R.string.sys_update_success));
						// On success, mode 2 fetches the updated profile, stores it and closes the
						// screen.
						getUserInfo(2);
					} else {
						showToast(rb.getErr());
					}
				} else {
					showToast(getString(R.string.sys_e_error));
				}
				break;
			case 1:
				showToast(getString(R.string.sys_e_error));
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

		// Frees the last certificate bitmap when the activity is destroyed.
		if (scaleBitmap != null && !scaleBitmap.isRecycled()) {
			scaleBitmap.recycle();
			scaleBitmap = null;
			System.gc();
		}
	}
}

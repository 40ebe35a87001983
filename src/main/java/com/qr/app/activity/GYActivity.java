/*
 * Shows the About screen with the installed version name, closes on the back row, and runs a Umeng
 * update check whose result decides whether the "version" view is shown and tappable.
 */
package com.qr.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbAppUtil;
import com.qr.app.R;
import com.qr.app.global.MyBaseActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 关于界面
 */
public class GYActivity extends MyBaseActivity {

	private LinearLayout about_return;
	private TextView version,about_banben;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);

		about_return = (LinearLayout) findViewById(R.id.about_return);
		version = (TextView) findViewById(R.id.about_version);
		about_banben = (TextView) findViewById(R.id.about_banben);
		// Version text comes from the package info of the running app.
		about_banben.setText("示例应用v"+AbAppUtil.getPackageInfo(this).versionName);
		about_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				GYActivity.this.finish();
			}
		});
		initVersion();
	}

	private void initVersion() {
		// With the automatic popup off, the update dialog appears only when the user taps the
		// version view.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
										 final UpdateResponse updateInfo) {
				// Status 0 shows the view and opens the update dialog on tap. Status 1 and unknown
				// codes hide it. Status 2 and 3 leave its visibility as the layout set it.
				switch (updateStatus) {
					case 1:// no update
						version.setVisibility(View.GONE);
						break;
					case 0:// has update
						version.setVisibility(View.VISIBLE);
						version.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								UmengUpdateAgent.showUpdateDialog(GYActivity.this, updateInfo);
							}
						});
						break;
					case 2:// none wifi
					case 3:// time out
						break;
					default:
						version.setVisibility(View.GONE);
				}
			}
		});
		// The listener is registered first so this check's result reaches it.
		UmengUpdateAgent.update(this);

	}
}

/*
 * Shows a certification card built from intent extras: name, company, an intro text that shows "无"
 * when the extra is absent, and an image loaded through FinalBitmap. Tapping the left label closes
 * the screen.
 */
package com.qr.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qr.app.R;
import com.qr.app.global.MyBaseApplication;
import com.umeng.message.PushAgent;

import net.tsz.afinal.FinalBitmap;

public class Certification_ll extends Activity {

	private TextView left;
	private TextView name;
	private TextView company;
	private TextView jj;
	private ImageView img;

	FinalBitmap fb = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.certification_ll);
		PushAgent.getInstance(this).onAppStart();
		MyBaseApplication.getInstance_2().addActivity(this);

		left = (TextView) findViewById(R.id.certification_left);
		name = (TextView) findViewById(R.id.certification_name);
		company = (TextView) findViewById(R.id.certification_company);
		jj = (TextView) findViewById(R.id.certification_jj);
		img = (ImageView) findViewById(R.id.certification_image);

		fb = FinalBitmap.create(this);

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		Intent intent = getIntent();
		String c_name = intent.getStringExtra("certification_name");
		String c_company = intent.getStringExtra("certification_company");
		String c_jj = intent.getStringExtra("certification_jj");
		String pic_path = intent.getStringExtra("pic_path");
		name.setText(c_name);
		company.setText(c_company);
		// Only a missing extra shows "无"; an empty string is shown as empty.
		if (c_jj == null) {
			jj.setText("无");
		} else {
			jj.setText(c_jj);
		}
		// pic_path is appended to a fixed server base, so a missing extra produces the text "null"
		// in the address.
		fb.display(img, "http://api.app-host.example/" + pic_path, true, true, 0);
	}
}

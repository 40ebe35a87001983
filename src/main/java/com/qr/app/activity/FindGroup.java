/*
 * Collects a group name, a keyword and a city for a group search, then passes all three as text to
 * FindGroup_List. The city label is filled from the launching intent's extras or from the stored
 * city. Tapping the label opens City_Select and sends along what is typed so far. The name and
 * keyword fields are filled from the "group_name1" and "group_keyword1" extras.
 */
package com.qr.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.qr.app.R;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

public class FindGroup extends MyBaseActivity {

	private EditText findgroup_name, findgroup_keyword;
	private Map<String, String> params = null;
	private TextView findgroup_city;
	private Button Submit;
	private AbHttpUtil mAbHttpUtil = null;

	/**
	 * Static, so it holds the instance fetched by the most recent onCreate of this activity.
	 */
	public static SharePreferenceUtil spUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findgroup_activity);
		PushAgent.getInstance(this).onAppStart();

		MyBaseApplication.getInstance_2().addGroupActivity(this);

		spUtil = SharePreferenceUtil.getInstance(this);

		findgroup_name = (EditText) findViewById(R.id.findgroup_name);
		findgroup_keyword = (EditText) findViewById(R.id.findgroup_keyword);
		findgroup_city = (TextView) findViewById(R.id.findgroup_city);
		Submit = (Button) findViewById(R.id.findgroup_submit);

		params = new HashMap<String, String>();

		// When an extra is missing, getStringExtra returns null and setText(null) leaves the field
		// empty.
		findgroup_name.setText(getIntent().getStringExtra("group_name1"));
		findgroup_keyword.setText(getIntent().getStringExtra("group_keyword1"));

		// The "select_namex" extra is present when a city was picked on City_Select, and "close"
		// with "current_city" when City_Select was closed. Otherwise the city falls back to the
		// one stored in SharePreferenceUtil.
		if (getIntent().getStringExtra("select_namex") != null) {
			findgroup_city.setText(getIntent().getStringExtra("select_namex"));
		} else if (getIntent().getStringExtra("close") != null) {
			findgroup_city.setText(getIntent().getStringExtra("current_city"));
		} else {
			findgroup_city.setText(spUtil.getCity());
		}

		// The city label works as a button that opens the city picker instead of being edited in
		// place.
		findgroup_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FindGroup.this, City_Select.class);

				if (findgroup_name.getText().toString() != null) {
					intent.putExtra("group_name", findgroup_name.getText()
							.toString());
				}

				if (findgroup_keyword.getText().toString() != null) {
					intent.putExtra("group_keyword", findgroup_keyword
							.getText().toString());
				}

				// "zhi" carries the city shown now, so City_Select receives the current choice.
				intent.putExtra("zhi", findgroup_city.getText().toString());

				// This screen is not finished, so it stays on the back stack under City_Select.
				startActivity(intent);
			}
		});

		Submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The texts are sent as typed, including empty strings; nothing here checks them
				// before the search screen runs.
				Intent intent = new Intent(FindGroup.this, FindGroup_List.class);
				intent.putExtra("findgroup_name", findgroup_name.getText()
						.toString());
				intent.putExtra("findgroup_keyword", findgroup_keyword.getText()
						.toString());
				intent.putExtra("findgroup_city", findgroup_city.getText()
						.toString());
				startActivity(intent);
			}
		});

	}

	/**
	 * Closes this screen and goes back to the previous activity on the stack.
	 */
	public void back(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session, which onPause closes.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

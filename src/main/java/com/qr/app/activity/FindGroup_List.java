/*
 * Runs a group search from the name, keyword and city extras and shows the matching groups in a
 * list. onCreate starts one HTTP GET. Its callback parses a JSON array into FindGroup_Entity
 * items, fills the shared list and binds an adapter to it. Tapping a row opens the group detail
 * screen with that group's id and name. A progress dialog opens in onStart and is dismissed in
 * onFinish, and num tells onFinish whether any rows came back.
 */
package com.qr.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.easemob.chat.activity.GroupSimpleDetailActivity;
import com.qr.app.R;
import com.qr.app.adapter.FindGroup_Adapter;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.ServerInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import entity.FindGroup_Entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindGroup_List extends MyBaseActivity {

	private ListView listView;
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Search criteria read from the intent; each is null if the launcher did not supply it.
	 */
	private String name, keyword, city;
	private FindGroup_Entity entity;
	private List<FindGroup_Entity> list = new ArrayList<FindGroup_Entity>();
	private FindGroup_Adapter adapter;
	/**
	 * Row count from the last response; it stays 0 when the request fails or the result flag is
	 * false, and onFinish reads that as "no data".
	 */
	private int num;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.findgroup_list);
		PushAgent.getInstance(this).onAppStart();

		listView = (ListView) findViewById(R.id.find_list);
		mAbHttpUtil = AbHttpUtil.getInstance(this);

		name = getIntent().getStringExtra("findgroup_name");
		keyword = getIntent().getStringExtra("findgroup_keyword");
		city = getIntent().getStringExtra("findgroup_city");

		// The request is asynchronous, so the list is empty until onSuccess binds the adapter.
		qruey_group();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(FindGroup_List.this,
						GroupSimpleDetailActivity.class);

				// arg2 is the row position; the adapter is built over this same list, so the
				// position indexes the matching entity.
				intent.putExtra("groupinfo1", list.get(arg2).getId());
				intent.putExtra("groupinfo2", list.get(arg2).getName());

				startActivity(intent);

			}
		});

	}

	private void qruey_group() {
		// Values are appended with "&", so the base URL must already hold a query part. Each value
		// is URL-encoded, for example "New York" becomes "New+York".
		String url = ServerInfo.QRUEY_SQLITE + "&group_name=" + encodeParam(name)
				+ "&keyword=" + encodeParam(keyword) + "&city=" + encodeParam(city);

		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				// A failed response shows a toast, while a successful one whose result flag is
				// false leaves the list empty with no message.
				if (rb.isSuccess()) {
					if (rb.isResult()) {

						try {
							// getData must be JSON array text whose objects hold "gid",
							// "group_name" and "keyword". A missing key throws before setAdapter,
							// and num is already set to the array length by then.
							JSONArray json = new JSONArray(rb.getData());
							num = json.length();
							for (int i = 0; i < json.length(); i++) {
								JSONObject json1 = (JSONObject) json.get(i);
								FindGroup_Entity entity = new FindGroup_Entity();
								entity.setId(json1.getString("gid"));
								entity.setName(json1.getString("group_name"));
								entity.setKeyword(json1.getString("keyword"));
								list.add(entity);
							}

							adapter = new FindGroup_Adapter(FindGroup_List.this,
									list);
							listView.setAdapter(adapter);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				} else {
					// Toast text: data could not be fetched.
					showToast("数据获取失败");
				}

			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				showToast(error.getMessage());
			}

			public void onStart() {

				waitof();

			}

			// 完成后调用，失败，成功
			public void onFinish() {
				// With no rows the dialog is dismissed and a "no data" toast is shown.
				if (num <= 0) {
					waitEnd();
					showToast("暂无数据");
				}

				waitEnd();
			}
		});

	}

	/**
	 * Creates the dialog at most once per activity, without cancel on back or outside touch, and
	 * returns the cached instance on later calls.
	 */
	public ProgressDialog waitof() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "请稍等...", false,
					false);
		}
		return progressDialog;

	}

	/**
	 * String.valueOf turns a null criterion into the text "null" instead of failing.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Reached only if UTF-8 is unsupported; every Java platform must support it, so the
			// raw value is the fallback.
			return String.valueOf(value);
		}
	}

	public void waitEnd() {

		// Guards the case where the dialog was never shown.
		if (progressDialog != null) {
			progressDialog.dismiss();

		}
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

/*
 * Lists the phone's contacts that have a number and lets the user pick some of them, then sends
 * the picked entries to SendTypeActivity. onCreate binds the views, reads the contacts into a list
 * of maps keyed "phoneNumber", "contactName" and "id", and hands that list to AddressBookAdapter.
 * The confirm button reads the adapter's selection map and forwards each selected row. A static
 * reference to the running instance lets other code reach close() and setNum() to finish the
 * screen or update the button.
 */
package com.qr.app.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qr.app.R;
import com.qr.app.adapter.AddressBookAdapter;
import com.qr.app.global.MyBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressBookActivity extends MyBaseActivity {
	
	//联系人电话的查询字段
	private static final String[] PHONES_PROJECTION = new String[] {
		Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID };
	private ListView listview;
	private Button but;
	/**
	 * Set in onCreate and returned by getInstance; it holds whichever instance was created last.
	 */
	private static AddressBookActivity activity;
	private List<Map<String, Object>> list;
	private LinearLayout head_left;
	private AddressBookAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setAbContentView(R.layout.activity_address);
		initview();
		OnClickListener onclick=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.title_return:
					finish();
					break;

				default:
					break;
				}
			}
		};
		head_left.setOnClickListener(onclick);
		// Contacts are read before the adapter is built, so the adapter receives the filled list.
		getPhoneContacts();
		mAdapter = new AddressBookAdapter(AddressBookActivity.this,list);
		listview.setAdapter(mAdapter);
	}
	private void initview() {
		listview=(ListView) findViewById(R.id.address_list);
		but=(Button) findViewById(R.id.queding);
		head_left=(LinearLayout) findViewById(R.id.title_return);
		but.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<Integer, Boolean> stated = mAdapter.getStated();
				List<Map<String, Object>> mList=new ArrayList<Map<String,Object>>();
				for (int j = 0; j < mAdapter.getCount(); j++) {
					// A position counts as selected whenever the map holds any entry for it,
					// whether true or false.
					if (stated.get(j)!=null) {
						@SuppressWarnings("unchecked")
						HashMap<String,Object> map=(HashMap<String, Object>) mAdapter.getItem(j);
						mList.add(map);
					}
				}
				
				// The ArrayList is cast to Serializable so it can travel as an intent extra.
				startActivity(new Intent(AddressBookActivity.this,SendTypeActivity.class).putExtra("list", (Serializable)mList));
			}
		});
		
				
		
	}

	/**
	 * 得到手机通讯录联系人信息
	 */
	private void getPhoneContacts() {
		ContentResolver resolver = getContentResolver();

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			list=new ArrayList<Map<String,Object>>();
			while (phoneCursor.moveToNext()) {
			 	
				//得到手机号码
				String phoneNumber = phoneCursor.getString(1);
				//当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				
				//得到联系人名称
				String contactName = phoneCursor.getString(0);
				Map<String, Object> map=new HashMap<String, Object>();
				// Spaces are stripped from the number, e.g. "12 34 56" is stored as "123456".
				map.put("phoneNumber", phoneNumber.replace(" ", ""));
				map.put("contactName", contactName);
				map.put("id", phoneCursor.getString(3));
				list.add(map);
			}
			phoneCursor.close();
		}
	}
	public static AddressBookActivity getInstance(){
		return activity;
	}
	public void close(){
		finish();
	}
	/**
	 * Shows the button with the number of entries in the map as its count, or hides it (8 is
	 * View.GONE, 0 is View.VISIBLE) when the map is null or empty.
	 */
	public void setNum(HashMap<Integer, Boolean> stated) {
		if (stated==null||stated.isEmpty()) {
			but.setVisibility(8);
		}else {
			but.setText("确认("+stated.size()+")");
			but.setVisibility(0);
		}
		
	}
}

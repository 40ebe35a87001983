/*
 * Lets the user tick contacts from the application-wide contact map, and when save is tapped
 * returns their user names as the "newmembers" string array extra. The ticked names live in the
 * checked list rather than in the views, so rows keep their state when they are recycled.
 */
package com.easemob.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.DemoApplication;
import com.easemob.chat.domain.User;
import com.qr.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 建群时选择好友, 返回选中的聊天账号(newmembers).
 */
public class GroupPickContactsActivity extends BaseActivity {

	private final List<User> contacts = new ArrayList<User>();
	private final List<String> checked = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_pick_contacts);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("groupName"));
		for (User user : DemoApplication.getInstance().getContactList().values()) {
			// The two placeholder user names used for list entries are skipped, so only real
			// contacts can be picked.
			if (!"item_new_friends".equals(user.getUsername()) && !"item_groups".equals(user.getUsername())) {
				contacts.add(user);
			}
		}
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<User>(this, R.layout.row_contact_with_checkbox, contacts) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.row_contact_with_checkbox, parent, false);
				}
				final User user = getItem(position);
				((TextView) convertView.findViewById(R.id.name)).setText(
						user.getNick() != null ? user.getNick() : user.getUsername());
				CheckBox box = (CheckBox) convertView.findViewById(R.id.checkbox);
				// The change listener is cleared before setChecked so that restoring a recycled
				// box's state fires no handler. Toggling is handled by the click listener below.
				box.setOnCheckedChangeListener(null);
				box.setChecked(checked.contains(user.getUsername()));
				box.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// remove returns false when the name was not ticked, so one click toggles:
						// a ticked name is removed and any other is added.
						if (!checked.remove(user.getUsername())) {
							checked.add(user.getUsername());
						}
					}
				});
				return convertView;
			}
		});
	}

	/** 确定: 返回选中的好友 */
	public void save(View v) {
		// With nothing ticked, an empty array is still returned with RESULT_OK.
		setResult(RESULT_OK, new Intent().putExtra("newmembers", checked.toArray(new String[checked.size()])));
		finish();
	}
}

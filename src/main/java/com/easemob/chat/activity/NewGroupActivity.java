/*
 * Collects a new chat group's name, description, keyword and city, lets two toggle icons set the
 * group type and its invite or join rule, then creates the group through EMGroupManager and
 * reports it to the app server. Control runs from save to contact picking, then onActivityResult
 * creates the group on a worker thread and, on success, calls create_group to post the details.
 * The flags type and type1 are shared by the toggle handlers and the create call, and id carries
 * the new group id from the create step to the server post.
 */
package com.easemob.chat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.qr.app.R;
import com.qr.app.activity.City_Select;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.global.SharePreferenceUtil;
import com.qr.app.global.UploadPictures;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NewGroupActivity extends BaseActivity {
	private EditText groupNameEditText;
	private ProgressDialog progressDialog;
	private EditText introductionEditText;
	private CheckBox checkBox;
	private CheckBox memberCheckbox;
	private LinearLayout openInviteContainer;
	private ImageView cb_public_private;
	private ImageView cb_member_inviter1;
	private TextView cb_type;
	private TextView cb_type1;
	private EditText cb_gjz;
	private TextView cb_city;
	/**
	 * Static, so it is reassigned on every onCreate and shared by all instances of this activity.
	 */
	public static SharePreferenceUtil spUtil;
	private Map<String, String> params = null;
	private String result = null;
	/**
	 * Set by the create thread before create_group runs, which sends it as the "gid" parameter.
	 */
	private String id;
	private boolean type=false;//标示群类型false私有群.true共有群
	private boolean type1=false;//标示成员是否可以邀请
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group);
		MyBaseApplication.getInstance_2().addActivity(this);
		MyBaseApplication.getInstance_2().addGroupActivity(this);
		groupNameEditText = (EditText) findViewById(R.id.edit_group_name);
		introductionEditText = (EditText) findViewById(R.id.edit_group_introduction);
		checkBox = (CheckBox)findViewById(R.id.cb_public);
		memberCheckbox = (CheckBox)findViewById(R.id.cb_member_inviter);
		openInviteContainer = (LinearLayout) findViewById(R.id.ll_open_invite);
		cb_public_private=(ImageView)findViewById(R.id.cb_public_private);
		cb_member_inviter1=(ImageView)findViewById(R.id.cb_member_inviter1);
		cb_type=(TextView)findViewById(R.id.cb_type);
		cb_type1=(TextView)findViewById(R.id.cb_type1);
		cb_gjz=(EditText)findViewById(R.id.cb_gjz);
		cb_city=(TextView)findViewById(R.id.cb_city);
		spUtil = SharePreferenceUtil.getInstance(this);
		// Each form field is prefilled from its extra when that extra is present, so reopening
		// this screen with these extras brings the typed values back.
		if (getIntent().getStringExtra("city_group_name1")!=null) {
			groupNameEditText.setText(getIntent().getStringExtra("city_group_name1"));
		}
		if (getIntent().getStringExtra("city_group_keyword1")!=null) {
			introductionEditText.setText(getIntent().getStringExtra("city_group_keyword1"));
		}
		if (getIntent().getStringExtra("city_group_type1")!=null) {
			cb_gjz.setText(getIntent().getStringExtra("city_group_type1"));
		}
		// The shown city comes from "select_name", or else from the stored city; when "close" is
		// present, "current_city" overrides both, because it is applied last.
		if (getIntent().getStringExtra("select_name")!=null) {
			cb_city.setText(getIntent().getStringExtra("select_name"));
		}else {
			cb_city.setText(spUtil.getCity());
		}
		if (getIntent().getStringExtra("close")!=null) {
			cb_city.setText(getIntent().getStringExtra("current_city"));
		}
		params = new HashMap<String, String>();
		// Checking the box hides the invite row with INVISIBLE, which keeps its layout space.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					openInviteContainer.setVisibility(View.INVISIBLE);
				} else {
					openInviteContainer.setVisibility(View.VISIBLE);
				}
			}
		});
		
		cb_public_private.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When invites are on, switching the type also turns them off (type1 false,
				// invite icon closed), so the new type never starts out with its flag on.
				if (type1==false) {
					if (type==false) {
						cb_public_private.setBackgroundResource(R.drawable.open_icon);
						cb_type.setText("公有群");
						cb_type1.setText("加入群组需要管理员同意");
						type=true;
					}else {
						cb_public_private.setBackgroundResource(R.drawable.close_icon);
						cb_type.setText("私有群");
						cb_type1.setText("不允许群成员邀请其他人");
						type=false;
					}
				}else {
					if (type==false) {
						cb_public_private.setBackgroundResource(R.drawable.open_icon);
						cb_type.setText("公有群");
						cb_member_inviter1.setBackgroundResource(R.drawable.close_icon);
						cb_type1.setText("加入群组需要管理员同意");
						type=true;
						type1=false;
					}else {
						cb_public_private.setBackgroundResource(R.drawable.close_icon);
						cb_type.setText("私有群");
						cb_member_inviter1.setBackgroundResource(R.drawable.close_icon);
						cb_type1.setText("不允许群成员邀请其他人");
						type=false;
						type1=false;
					}
				}
			}
		});
		// What type1 means depends on type: for a private group it allows members to invite
		// others, for a public group it allows free joining. This handler changes only type1 and
		// the second label, never the group type.
		cb_member_inviter1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (type==false) {
					if (type1==false) {
						cb_member_inviter1.setBackgroundResource(R.drawable.open_icon);
						cb_type1.setText("允许群成员邀请其他人");
						type1=true;
					}else {
						cb_member_inviter1.setBackgroundResource(R.drawable.close_icon);
						cb_type1.setText("不允许群成员邀请其他人");
						type1=false;
					}
				}else {
					if (type1==false) {
						cb_member_inviter1.setBackgroundResource(R.drawable.open_icon);
						cb_type1.setText("随便加入");
						type1=true;
					}else {
						cb_member_inviter1.setBackgroundResource(R.drawable.close_icon);
						cb_type1.setText("加入群组需要管理员同意");
						type1=false;
					}
				}
			}
		});
		// The current name, description and keyword are sent along with the shown city, using the
		// same keys that onCreate reads back with a trailing 1.
		cb_city.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(NewGroupActivity.this,City_Select.class);
				it.putExtra("newGroupActivity", "12212");
				if (groupNameEditText.getText().toString()!=null) {
					it.putExtra("city_group_name", groupNameEditText.getText().toString());
				}
				if (introductionEditText.getText().toString()!=null) {
					it.putExtra("city_group_keyword", introductionEditText.getText().toString());
				}
				if (cb_gjz.getText().toString()!=null) {
					it.putExtra("city_group_type", cb_gjz.getText().toString());
				}
				it.putExtra("city_newGroup", cb_city.getText().toString());
				startActivity(it);
			}
		});
	}
	
	/**
	 * @param v
	 *            创建群聊
	 */
	public void save(View v) {
		// An empty name opens this package's AlertDialog activity with a message, and contact
		// picking does not start.
		String name = groupNameEditText.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Intent it=new Intent(NewGroupActivity.this,AlertDialog.class);
			it.putExtra("msg", "群组名称不能为空");
			startActivity(it);
		} else {
			// 进通讯录选人
			startActivityForResult(new Intent(this, GroupPickContactsActivity.class).putExtra("groupName", name), 0);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			progressDialog = new ProgressDialog(this);
			String st = "正在创建群聊...";
			progressDialog.setMessage(st);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			// Group creation is a blocking network call, so it runs off the UI thread while the
			// dialog stays up and cannot be dismissed by touching outside it.
			new Thread(new Runnable() {
				public void run() {
					String groupName = groupNameEditText.getText().toString().trim();
					String desc = introductionEditText.getText().toString();
					// The picked member ids come back in the "newmembers" extra of the picker's
					// result.
					String[] members = data.getStringArrayExtra("newmembers");
					try {
						if (type) {
							// For a public group the last argument is the inverse of type1: free joining
							// off (type1 false) means joining needs the admin's approval.
							if (!type1) {
								id = EMGroupManager.getInstance().createPublicGroup(groupName, desc, members, true).getGroupId();
							}else {
								id=EMGroupManager.getInstance().createPublicGroup(groupName, desc, members, false).getGroupId();
							}
						} else {
							// For a private group type1 is whether members may invite others.
							if (!type1) {
								id = EMGroupManager.getInstance().createPrivateGroup(groupName, desc, members, false).getGroupId();
							}else {
								id = EMGroupManager.getInstance().createPrivateGroup(groupName, desc, members, true).getGroupId();
							}
						}
						// Dialog, result and finish are UI work, so they are posted back to the
						// main thread after id has been set.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								setResult(RESULT_OK);
								// create_group runs before finish, and its thread reads the view
								// texts afterwards.
								create_group();
								finish();
							}
						});
					} catch (final Exception e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								Toast.makeText(NewGroupActivity.this, "创建群组失败:" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
		}
	}
	/**
	 * Sends the new group's id, name, keyword, city and auth flag to the server on a worker
	 * thread, reusing the params field. With an empty file map, no pictures are uploaded. The
	 * reply is kept in result, and any exception is only printed.
	 */
	private void create_group(){
		new Thread(new Runnable() {
			public void run() {
				try {
					params.put("gid", id);
					params.put("group_name",groupNameEditText.getText().toString());
					params.put("keyword",cb_gjz.getText().toString());
					params.put("city",cb_city.getText().toString());
					// The auth value is read from the type label, not from the type flag; the type
					// toggle always updates both together. Public gives "0", and private gives
					// "1".
					if ("公有群".equals(cb_type.getText().toString())) {
						params.put("group_auth","0");
					}else {
						params.put("group_auth","1");
					}
					Map<String, File> fileMap = new HashMap<String, File>();
					result = UploadPictures.post(ServerInfo.CREATE_SQLITE,params,fileMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Closes without setting a result.
	 */
	public void back(View v){
		finish();
	}
}

/*
 * Renders a list of user rows, each with a name, an avatar and one action button, and handles taps
 * on that button. When flag is true the row shows the username and status "0" rows get invite
 * labels while other statuses get add labels; when false it shows the nickname with add labels
 * only. A tap goes through addFrend, which either posts an invite request to the server (sendSms)
 * or, after self and existing-friend checks, asks for a message and sends a chat contact request
 * on a worker thread. Both paths mark the bean successful, so the next getView shows the done
 * label and removes the click listener.
 */
package com.qr.app.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.easemob.chat.DemoApplication;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.activity.AlertDialog;
import com.qr.app.R;
import com.qr.app.bean.ResultBase;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseAdapter;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyImageUtil;
import com.qr.app.util.MyStrUtil;

import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AddContactAdapter extends MyBaseAdapter {

	/**
	 * Held by reference to the caller's list; success flags are written onto its beans, so the
	 * caller sees them too.
	 */
	private List<UserInfoBean> dataList;
	private AbImageLoader mImageLoader;
	/**
	 * One holder field shared by all rows, reassigned at the start of every getView, so it is only
	 * meaningful inside a single getView call.
	 */
	private ViewHolder holder;
	/**
	 * Written by the worker thread just before it sends message 2, then read by the handler on the
	 * UI thread.
	 */
	private String wrongMessage = "";
	/**
	 * Chooses between the two display modes in getView; true unless setIsContact changes it.
	 */
	private boolean flag = true;

	public AddContactAdapter(Context context, List<UserInfoBean> list) {
		super(context);
		this.dataList = list;
		mImageLoader = new AbImageLoader(mContext);
		mImageLoader.setLoadingImage(R.drawable.index_img_user);
		mImageLoader.setErrorImage(R.drawable.index_img_user);
		mImageLoader.setEmptyImage(R.drawable.index_img_user);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only stores the mode; rows already on screen keep their old labels until the list redraws
	 * them.
	 */
	public void setIsContact(boolean flag) {
		this.flag = flag;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AbDialogUtil.removeDialog(mContext);
				Toast.makeText(mContext, "发送请求成功,等待对方验证", Toast.LENGTH_SHORT)
						.show();

				// Redraws the rows so the bean just marked successful shows its done label.
				notifyDataSetChanged();
				break;
			case 2:
				AbDialogUtil.removeDialog(mContext);
				showToast(wrongMessage);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.add_contact_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.addBtn = (Button) convertView.findViewById(R.id.indicator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserInfoBean userInfoBean = dataList.get(position);
		// In both modes, a successful bean gets the done label and the selector background, and an
		// unsent one gets the action label and the plain button background.
		if (flag) {
			holder.nameText.setText(userInfoBean.getUsername());

			// Status must be non-null here, because equals is called on it.
			if (userInfoBean.getStatus().equals("0")) {
				if (userInfoBean.isSuccess()) {
					holder.addBtn.setText("已邀请");
					holder.addBtn
							.setBackgroundResource(R.drawable.button_selector_shape);
				} else {
					holder.addBtn.setText("邀请");
					holder.addBtn.setBackgroundResource(R.drawable.button_bg);
				}
			} else {
				if (userInfoBean.isSuccess()) {
					holder.addBtn.setText("已添加");
					holder.addBtn
							.setBackgroundResource(R.drawable.button_selector_shape);
				} else {
					holder.addBtn.setText("添加");
					holder.addBtn.setBackgroundResource(R.drawable.button_bg);
				}
			}

		} else {
			// This mode ignores status for the labels, but addFrend still branches on status when
			// the button is tapped.
			holder.nameText.setText(userInfoBean.getNickname());
			if (userInfoBean.isSuccess()) {
				holder.addBtn.setText("已添加");
				holder.addBtn
						.setBackgroundResource(R.drawable.button_selector_shape);
			} else {
				holder.addBtn.setText("添加");
				holder.addBtn.setBackgroundResource(R.drawable.button_bg);
			}
		}

		// 加载用户头像

		mImageLoader.display(holder.avatar,
				MyImageUtil.getImgUrl(userInfoBean.getPic_path()));

		// The listener is cleared rather than left alone, because a recycled row could otherwise
		// keep a listener that points at another position.
		if (userInfoBean.isSuccess()) {
			holder.addBtn.setOnClickListener(null);
		} else {
			holder.addBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addFrend(position);
				}
			});
		}

		return convertView;
	}

	private void addFrend(final Integer position) {

		// Status "0" rows take the server invite path; every other status takes the chat contact
		// request path.
		if (dataList.get(position).getStatus().equals("0")) {
			sendSms(position);
		} else {

			// Compares the logged-in chat user name with the row's id, so that users cannot add
			// themselves.
			if (DemoApplication.getInstance().getUserName()
					.equals(dataList.get(position).getId())) {
				mContext.startActivity(new Intent(mContext, AlertDialog.class)
						.putExtra("msg", "不能添加自己"));
				return;
			}

			// The chat contact list is keyed by id; a match means the user is already a friend, so
			// no request is sent.
			if (DemoApplication.getInstance().getContactList()
					.containsKey(dataList.get(position).getId())) {
				// 已在好友列表中，不可以添加
				mContext.startActivity(new Intent(mContext, AlertDialog.class)
						.putExtra("msg", "此用户已是你的好友"));
				return;
			}

			final View view = mInflater.inflate(
					R.layout.friends_validation, null);

			final EditText reason = (EditText) view
					.findViewById(R.id.val_resion);

			AbDialogUtil.showAlertDialog("需要发送验证申请，等待对方同意", view, new AbAlertDialogFragment.AbDialogOnClickListener() {

				@Override
				public void onPositiveClick() {
					// addContact runs on a new thread, and results return through the handler
					// because views must not be touched from this thread.
					new Thread(new Runnable() {
						public void run() {
							try {
								// The text from the dialog's input is turned into a String with +
								// ""; if MyStrUtil.isEmply reports it empty, a fixed default
								// greeting is sent instead.
								EMContactManager.getInstance().addContact(
										dataList.get(position).getId(),
										MyStrUtil.isEmply(reason.getText() + "") ? "加个好友呗"
												: reason.getText() + "");
								// Set before message 1 is sent, so the redraw that message 1
								// triggers sees the new flag.
								dataList.get(position).setSuccess(true);
								handler.sendEmptyMessage(1);

							} catch (final Exception e) {
								// Only reached when addContact throws; the bean stays unsent, so
								// the button remains tappable.
								wrongMessage = "请求添加好友失败:" + e.getMessage();
								handler.sendEmptyMessage(2);
							}

						}
					}).start();
				}

				@Override
				public void onNegativeClick() {
				}
			});

		}

	}

	/**
	 * Shows a progress dialog, then posts the logged-in user's phone and the row's phone to
	 * ServerInfo.GET_CONTACT; the response callbacks update the bean and the list.
	 */
	private void sendSms(final Integer position) {
		AbDialogUtil.showProgressDialog(mContext, 0, "正在发送邀请...");
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("member_phone", dataList.get(position).getPhone());
		AbHttpUtil.getInstance(mContext).post(ServerInfo.GET_CONTACT, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						// The row is marked invited only when both isSuccess and isResult are
						// true; when isSuccess is false, no toast is shown at all.
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								dataList.get(position).setSuccess(true);
								notifyDataSetChanged();
								showToast("邀请成功");
							} else {
								showToast("邀请失败");
							}
						}

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
						// Closes the progress dialog opened at the start of sendSms.
						AbDialogUtil.removeDialog(mContext);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("服务异常 请稍后重试");
					}
				});
	}

	/**
	 * Caches the row's views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	static class ViewHolder {
		TextView nameText;
		Button addBtn;
		ImageView avatar;
	}
}

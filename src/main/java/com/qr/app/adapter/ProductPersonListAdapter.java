/*
 * Lists users as rows with an avatar and a nickname, gives the first two rows their own badge
 * icon, and turns an avatar tap into a product chat. A tap sends the product content to that user
 * as a text message through the chat SDK. Only after the send succeeds does it store the user's
 * name under their id in shared preferences and open ProductChatActivity with the product fields
 * and user id as extras. The tap path reads chatproduct, context and shareUtil, which only the
 * four-argument constructor sets.
 */
package com.qr.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.activity.ProductChatActivity;
import com.qr.app.R;
import com.qr.app.bean.ChatProduct;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseAdapter;
import com.qr.app.global.SharePreferenceUtil;
import com.qr.app.util.MyImageUtil;

import java.util.List;

public class ProductPersonListAdapter extends MyBaseAdapter {

	/**
	 * Holds the row bound most recently; getView reassigns it on every call, so it only means
	 * something within a single getView.
	 */
	private ViewHolder holder;
	private AbImageLoader mImage;

	private List<UserInfoBean> mData;
	private ChatProduct chatproduct;
	private Intent intent;
	private SharePreferenceUtil shareUtil;
	private Context context;

	/**
	 * The loading, failed and empty images all show the default user picture; chatproduct, context
	 * and shareUtil stay null with this constructor.
	 */
	public ProductPersonListAdapter(Context context, AbImageLoader mImageLoader, List<UserInfoBean> mData) {
		super(context);

		this.mImage = new AbImageLoader(mContext);

		mImage.setLoadingImage(R.drawable.index_img_user);
		mImage.setErrorImage(R.drawable.index_img_user);
		mImage.setEmptyImage(R.drawable.index_img_user);
		this.mData = mData;
	}

	/**
	 * Same image setup as the other constructor, plus the product, context and shared-preference
	 * helper that the avatar tap needs.
	 */
	public ProductPersonListAdapter(Context context, AbImageLoader mImageLoader, List<UserInfoBean> mData, ChatProduct chatproduct) {
		super(context);

		this.mImage = new AbImageLoader(mContext);

		mImage.setLoadingImage(R.drawable.index_img_user);
		mImage.setErrorImage(R.drawable.index_img_user);
		mImage.setEmptyImage(R.drawable.index_img_user);
		this.mData = mData;
		this.chatproduct = chatproduct;
		this.context = context;
		shareUtil = SharePreferenceUtil.getInstance(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is simply its position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated and has its child views looked up; a recycled row brings
		// its ViewHolder back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.product_person_list_tiem, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.pplt_person);
			holder.scroMax = (ImageView) convertView.findViewById(R.id.pplt_jifen_max);
			holder.addMin = (ImageView) convertView.findViewById(R.id.pplt_adress_min);
			holder.nickname = (TextView) convertView.findViewById(R.id.pplt_nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each branch sets both badges because a recycled view keeps its visibility from its old
		// position: row 0 shows only scroMax, row 1 only addMin, and from row 2 on neither shows.
		if (position == 0) {
			holder.scroMax.setVisibility(ImageView.VISIBLE);
			holder.addMin.setVisibility(ImageView.GONE);
		} else if (position == 1) {
			holder.scroMax.setVisibility(ImageView.GONE);
			holder.addMin.setVisibility(ImageView.VISIBLE);
		} else {
			holder.scroMax.setVisibility(ImageView.GONE);
			holder.addMin.setVisibility(ImageView.GONE);
		}

		// Final so that the click listener below captures this row's user and not a later one.
		final UserInfoBean uib = mData.get(position);

		// The image URL is built by MyImageUtil from the user's stored pic_path.
		mImage.display(holder.avatar, MyImageUtil.getImgUrl(uib.pic_path));
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The conversation with the tapped user, who is also the message's receipt.
				EMConversation conversation = EMChatManager.getInstance().getConversation(uib.getId());
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);//创建一条文本消息
				TextMessageBody txtBody = new TextMessageBody(chatproduct.getProductcontent());//设置消息内容
				message.addBody(txtBody);//给消息添加内容
				message.setReceipt(uib.getId());//设置接收人
				conversation.addMessage(message);//把消息添加到conversation中
				// The send is asynchronous and the chat screen opens only from onSuccess; progress
				// and error callbacks do nothing, so a failed send leaves the user on this list.
				EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
					@Override
					public void onSuccess() {
						intent = new Intent(context, ProductChatActivity.class);
						intent.putExtra("producttitle", chatproduct.getProducttitle());
						intent.putExtra("productname", chatproduct.getProductname());
						intent.putExtra("productrgje", chatproduct.getProductstr1());
						intent.putExtra("productyqsy", chatproduct.getProductstr2());
						intent.putExtra("productcpqx", chatproduct.getProductstr3());
						intent.putExtra("userId", uib.getId());
						// Saves the nickname under the user id before the chat screen starts.
						shareUtil.setKey(uib.getId(), uib.getUsername());
						context.startActivity(intent);
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
					}
				});

			}
		});
		holder.nickname.setText(uib.getUsername());
		return convertView;
	}

	static class ViewHolder {
		ImageView avatar;
		ImageView scroMax;
		ImageView addMin;
		TextView nickname;
	}

}

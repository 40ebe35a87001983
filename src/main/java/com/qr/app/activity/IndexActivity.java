/*
 * Home screen that shows the chosen city, the logged-in user's name and avatar, and up to four
 * product shortcuts, and sends each tap to another screen. onCreate applies a city passed back
 * from city selection, starts location lookup, wires the click listeners and fills the shortcuts
 * from the local icon store. When that store is empty it first seeds it with four default
 * products. onResume redraws the user area each time, so a login or profile change made on another
 * screen shows on return. Shortcut views carry their IndexIcon as a tag and fall through to
 * openProduct.
 */
package com.qr.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.easemob.chat.activity.ChatMainActivity;
import com.qr.app.R;
import com.qr.app.bean.IndexIcon;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ProductConfig;
import com.qr.app.global.ServerInfo;
import com.qr.app.service.IndexIconService;
import com.qr.app.util.LocationManager;
import com.qr.app.util.MyImageUtil;
import com.qr.app.util.MyStrUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 首页: 当前城市, 用户信息, 产品入口, 聊天和反馈.
 */
public class IndexActivity extends MyBaseActivity implements View.OnClickListener {

	@AbIocView(id = R.id.dbcity)
	TextView dbcity;
	@AbIocView(id = R.id.userImg)
	ImageView userImg;
	@AbIocView(id = R.id.userName)
	TextView userName;
	@AbIocView(id = R.id.avatar_top)
	LinearLayout avatar_top;
	@AbIocView(id = R.id.top_icon)
	TextView top_icon;
	@AbIocView(id = R.id.icon1)
	TextView icon1;
	@AbIocView(id = R.id.icon2)
	TextView icon2;
	@AbIocView(id = R.id.icon3)
	TextView icon3;
	@AbIocView(id = R.id.icon4)
	TextView icon4;
	@AbIocView(id = R.id.message_advertising)
	TextView message_advertising;
	@AbIocView(id = R.id.quanchat)
	TextView quanchat;
	@AbIocView(id = R.id.quanchatgroup)
	TextView quanchatgroup;
	@AbIocView(id = R.id.index_yjlc)
	TextView index_yjlc;
	@AbIocView(id = R.id.m_index_fk)
	TextView m_index_fk;
	@AbIocView(id = R.id.index_fx)
	TextView index_fx;

	/** 首页产品入口, 第一次打开时存入数据库 */
	private List<IndexIcon> icons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_index);
		MyBaseApplication.getInstance_2().addActivity(this);
		PushAgent.getInstance(this).onAppStart();
		// 从城市选择返回
		String selectName = getIntent().getStringExtra("select_name");
		// Only a non-empty extra overwrites the saved city; a plain launch keeps the stored one,
		// which is then shown.
		if (!MyStrUtil.isEmply(selectName)) {
			spUtil.setCity(selectName);
		}
		dbcity.setText(spUtil.getCity());
		// 定位, 附近的优惠和理财经理按这个位置排序
		new LocationManager(this).initLocation(new LocationManager.LocationDone() {
			@Override
			public void getLocationSuccess() {
			}
		});
		dbcity.setOnClickListener(this);
		avatar_top.setOnClickListener(this);
		quanchat.setOnClickListener(this);
		message_advertising.setOnClickListener(this);
		index_yjlc.setOnClickListener(this);
		quanchatgroup.setOnClickListener(this);
		top_icon.setOnClickListener(this);
		m_index_fk.setOnClickListener(this);
		index_fx.setOnClickListener(this);
		// Shortcut listeners are set inside initIcons, and only for views that get an icon.
		initIcons();
	}

	private void initIcons() {
		IndexIconService service = IndexIconService.getInstance(this);
		icons = service.select();
		// On first run the store is empty, so the four defaults are saved in this order and read
		// back. The store's order then decides which view shows which product.
		if (icons.isEmpty()) {
			service.save(new IndexIcon("银行理财", ProductConfig.P_ResultBeanBankfinanceGet));
			service.save(new IndexIcon("宝类理财", ProductConfig.P_rbProductsGet));
			service.save(new IndexIcon("公募基金", ProductConfig.P_rbPublicGet));
			service.save(new IndexIcon("刷卡优惠", ProductConfig.P_rbFavourableGet));
			icons = service.select();
		}
		TextView[] views = { icon1, icon2, icon3, icon4 };
		// The loop stops at whichever runs out first, the four views or the icons. With three
		// stored icons, icon4 keeps its layout text and gets no tag and no listener.
		for (int i = 0; i < views.length && i < icons.size(); i++) {
			views[i].setText(icons.get(i).getName());
			views[i].setTag(icons.get(i));
			views[i].setOnClickListener(this);
		}
	}

	/** 用户信息: 登录后显示昵称和头像 */
	private void showUser() {
		UserInfoBean user = MyBaseApplication.getInstance_2().getmUserInfo();
		// With no user yet, the login prompt and the default avatar are shown.
		if (MyStrUtil.isEmply(user)) {
			userName.setText("登录/注册");
			userImg.setImageResource(R.drawable.index_img_user);
		} else {
			// Falls back to the phone number when the nickname is empty.
			userName.setText(MyStrUtil.isEmply(user.nickname) ? user.phone : user.nickname);
			mImameLoader.display(userImg, MyImageUtil.getImgUrl(user.pic_path));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dbcity:
			startActivity(new Intent(this, City_Select.class).putExtra("city", spUtil.getCity()));
			break;
		case R.id.avatar_top:
			// The profile needs a user; without one the tap goes to login instead.
			if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo())) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// 返回200时资料已改, onResume里刷新头像和昵称
				startActivityForResult(new Intent(this, InfoActivity.class), 0);
			}
			break;
		case R.id.top_icon:
			startActivity(new Intent(this, CommunityListActivity.class));
			break;
		case R.id.message_advertising:
			startActivity(new Intent(this, IndexMoreActivity.class));
			overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
			break;
		case R.id.index_yjlc:
			startActivity(new Intent(this, RadarActivity.class));
			break;
		case R.id.m_index_fk:
			startActivity(new Intent(this, YjfkActivity.class));
			break;
		case R.id.index_fx:
			// 分享App下载信息: WXSendUtil认这段文字且无标题
			startActivity(new Intent(this, WXMenuActivity.class).putExtra("url", ServerInfo.html_server_point + "app.html")
					.putExtra("cont", "银行、保险、基金、信托、信用卡商户优惠信息，全面覆盖，掌上查询！"));
			break;
		case R.id.quanchat:
		case R.id.quanchatgroup:
			// Both chat buttons open the same chat screen, and add_groups is true only for the
			// group button.
			if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo())) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(new Intent(this, ChatMainActivity.class).putExtra("add_groups",
						v.getId() == R.id.quanchatgroup));
			}
			break;
		default:
			// Shortcut views have no case of their own, so they land here and are told apart by
			// their IndexIcon tag, not by id.
			if (v.getTag() instanceof IndexIcon) {
				openProduct(((IndexIcon) v.getTag()).getProid());
			}
			break;
		}
	}

	/** 按产品编号打开产品列表 */
	private void openProduct(int proid) {
		// A code with no case here, such as one from an icon saved with another product id, does
		// nothing.
		switch (proid) {
		case ProductConfig.P_ResultBeanBankfinanceGet:
			startActivity(new Intent(this, ProductListActivity.class));
			break;
		case ProductConfig.P_rbProductsGet:
			startActivity(new Intent(this, ProductBabyActivity.class));
			break;
		case ProductConfig.P_rbPublicGet:
			startActivity(new Intent(this, ProductPublicActivity.class));
			break;
		case ProductConfig.P_rbFavourableGet:
			startActivity(new Intent(this, ProductFavorableActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, not just in onCreate, so the user area follows logins and logouts
		// done elsewhere.
		showUser();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

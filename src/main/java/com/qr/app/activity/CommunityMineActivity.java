/*
 * Shows a community member's page with a list that switches between that member's articles and
 * replies, both fetched from the server page by page. onCreate reads the member's uid from the
 * intent and loads the first article page. initData and initReplyData rebuild their list and
 * adapter when given an empty limit, and append to it otherwise. onFooterLoad passes the current
 * list size as the next limit. The isArticle flag, set by the two tab layouts, decides which list
 * paging, deletion and result handling act on, and the header is filled from the first successful
 * article response.
 */
package com.qr.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.easemob.chat.DemoApplication;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.activity.AlertDialog;
import com.easemob.chat.activity.ChatActivity;
import com.qr.app.R;
import com.qr.app.adapter.CommunityMineAdapter;
import com.qr.app.adapter.CommunityReplyAdapter;
import com.qr.app.bean.Article;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyImageUtil;
import com.qr.app.util.MyStrUtil;
import com.qr.app.util.dialog.CustomDialog;
import com.qr.app.widget.shapeImage.meg7.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the footer-load callback, so reaching the end of the list requests the next page of
 * whichever tab is showing.
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class CommunityMineActivity extends MyBaseActivity implements AbPullToRefreshView.OnFooterLoadListener {
	@AbIocView(id = R.id.mListView)
	ListView mListView;

	@AbIocView(id = R.id.mPullRefreshView)
	AbPullToRefreshView mRefreshView;

	@AbIocView(id = R.id.loading_view)
	LinearLayout loadingView;

	// Adapter for the article tab; it and dataList are replaced together whenever initData gets a
	// first-page response, keeping the adapter bound to the current list.
	private CommunityMineAdapter mAdapter;

	private List<Article> dataList;
	
	// Reply-tab adapter, whose list holds parsed JSON objects rather than beans; deleteArticle
	// casts each element to a Map to read its id.
	private CommunityReplyAdapter rAdapter;
	
	private List<Object> rList;

	// Id of the member whose page this is; it is compared with the logged-in user's id to decide
	// whether deletion and the chat and add-friend buttons apply.
	private String uid = "";

	@AbIocView(id = R.id.header_bg)
	LinearLayout headerBg;

	@AbIocView(id = R.id.cl_grid)
	GridView mGridView;

	@AbIocView(click = "finishActivity", id = R.id.return_btn)
	TextView returnBtn;

	// Set in onCreate to the most recently created instance.
	public static CommunityMineActivity instance;

	// Nothing in this class assigns it; onActivityResult reads it as the index in dataList of the
	// article to replace.
	public static int clickItem = 0;
	
	@AbIocView(id = R.id.add_friend)
	ImageView addFriend;

	@AbIocView(id = R.id.chat)
	ImageView sMessage;

	@AbIocView(id = R.id.cm_avatar)
	CircleImageView avatar;

	@AbIocView(id = R.id.cm_nickname)
	TextView nickName;

	@AbIocView(id = R.id.cm_city)
	TextView city;

	@AbIocView(id = R.id.city_icon)
	ImageView cityIcon;

	@AbIocView(id = R.id.cm_article_nums)
	TextView articleNums;

	@AbIocView(id = R.id.cm_reply_nums)
	TextView replyNums;

	@AbIocView(id = R.id.cm_lever_name)
	TextView lever;

	@AbIocView(id = R.id.articlr_layout)
	LinearLayout aLayout;

	@AbIocView(id = R.id.reply_layout)
	LinearLayout rLayout;

	@AbIocView(id = R.id.a_point)
	TextView aPoint;

	@AbIocView(id = R.id.r_point)
	TextView rPoint;

	// Member fields from the first successful article response; once non-null, later responses
	// skip rebuilding the header.
	private Map<String, Object> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity到容器中
		MyBaseApplication.getInstance_2().addActivity(this);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		instance = this;
		// 初始化图片加载器
		mImameLoader.setLoadingImage(R.drawable.index_img_user);
		mImameLoader.setErrorImage(R.drawable.index_img_user);
		mImameLoader.setEmptyImage(R.drawable.index_img_user);
		setAbContentView(R.layout.community_mine);

		// Must be read before initView, which compares uid with the current user's id.
		uid = getIntent().getStringExtra("uid");

		initView();

		// An empty limit requests the first article page and creates a fresh list and adapter.
		initData("");

	}

	// True while the article tab is active; it starts true to match the initial initData call.
	private boolean isArticle = true;

	@SuppressLint("UseValueOf")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 200 with data is handled: on the article tab the entry at clickItem is
		// removed and the returned article is inserted at the top, so an edited item 3 reappears
		// at position 0. A 200 with null data returns without calling super; every other path
		// reaches super.
		switch (resultCode) {
		case 200:
			if (data != null) {
				if (isArticle) {
					dataList.remove(clickItem);
					Article article = (Article) data.getSerializableExtra("article");
					dataList.add(0, article);
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
			return;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 数据
	public void initData(final String limit) {
		// An empty limit means a fresh first page, so the list is hidden behind the loading view
		// until onFinish restores it.
		if (MyStrUtil.isEmply(limit)) {
			mRefreshView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
		AbRequestParams params = new AbRequestParams();
		// limit carries how many items are already loaded, which serves as the paging offset; cid
		// is sent empty.
		params.put("limit", limit);
		params.put("cid", "");
		params.put("uid", uid);
		AbHttpUtil.getInstance(this).post(ServerInfo.COMMUNITY_LIST, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getBoolean("result")) {
						final UserInfoBean user = com.alibaba.fastjson.JSONObject
								.parseObject(jsonObject.getString("member"), UserInfoBean.class);
						// The chat and add-friend buttons are hidden on one's own page or when no
						// user info is held; otherwise they get click handlers bound to this uid
						// and the parsed member.
						if (uid.equals(MyBaseApplication.getInstance_2().getmUserInfo().id)
								|| MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo())) {
							// 隐藏IM聊天按钮
							addFriend.setVisibility(View.GONE);
							sMessage.setVisibility(View.GONE);
						} else {
							addFriend.setVisibility(View.VISIBLE);
							sMessage.setVisibility(View.VISIBLE);
							sMessage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// 进入聊天页面
									Intent intent = new Intent(CommunityMineActivity.this, ChatActivity.class);
									intent.putExtra("chatType", EMMessage.ChatType.Chat);
									intent.putExtra("userId", uid);
									// Stores the member's nickname and avatar path under uid-based
									// keys before opening the chat screen.
									spUtil.setKey(uid, user.getNickname());
									spUtil.setKey(uid + "pic", user.getPic_path());
									startActivity(intent);
								}
							});
							addFriend.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// If the member is already a contact, an alert activity is
									// shown instead of sending a request.
									if (DemoApplication.getInstance().getContactList().containsKey(uid)) {
										startActivity(new Intent(CommunityMineActivity.this, AlertDialog.class)
												.putExtra("msg", "此用户已是你的好友"));
									} else {
										final View reasonView = mInflater.inflate(R.layout.friends_validation, null);
										final EditText reason  = (EditText) reasonView.findViewById(R.id.val_resion);
										AbDialogUtil.showAlertDialog("需要发送验证申请，等待对方同意", reasonView,
												new AbAlertDialogFragment.AbDialogOnClickListener() {
													@Override
													public void onPositiveClick() {
														// The contact request runs on a worker thread, and
														// both outcomes post back to the UI thread to close
														// the dialog and show a toast.
														new Thread(new Runnable() {
															@Override
															public void run() {
																try {
																	EMContactManager.getInstance().addContact(uid,
																			MyStrUtil.isEmply("" + reason.getText()) ? "加个好友呗" : "" + reason.getText());
																	runOnUiThread(new Runnable() {
																		public void run() {
																			AbDialogUtil.removeDialog(CommunityMineActivity.this);
																			showToast("发送请求成功,等待对方验证");
																		}
																	});
																} catch (final Exception e) {
																	runOnUiThread(new Runnable() {
																		public void run() {
																			AbDialogUtil.removeDialog(CommunityMineActivity.this);
																			showToast("请求添加好友失败" + e.getMessage());
																		}
																	});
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
							});
						}

						// The header is filled only once per activity, from the first successful
						// article response; later pages and tab switches skip this block.
						if (map == null) {
							com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject("" + jsonObject.get("member"));
							// map stays null when the response carries no member.
							map = MyStrUtil.isEmply(jsonObject.get("member")) ? null : object;
							try {
								// 加载信息
								if (map.get("profession_flag").equals("1")) {
									mImameLoader.display(avatar, MyImageUtil.getImgUrl("" + map.get("pic_path")));
									nickName.setText("" + map.get("username"));
									if (!MyStrUtil.isEmply(map.get("position"))) {
										lever.setText("" + map.get("position"));
										lever.setVisibility(View.VISIBLE);
									} else {
										lever.setVisibility(View.GONE);
									}
									if (!MyStrUtil.isEmply(map.get("work_address"))) {
										city.setText("" + map.get("work_address"));
										city.setVisibility(View.VISIBLE);
										cityIcon.setVisibility(View.VISIBLE);
									} else {
										city.setVisibility(View.GONE);
										cityIcon.setVisibility(View.GONE);
									}
								} else {
									mImameLoader.display(avatar, MyImageUtil.getImgUrl("" + map.get("pic_path")));
									nickName.setText("" + map.get("nickname"));
									if (!MyStrUtil.isEmply(map.get("signature"))) {
										lever.setText("" + map.get("signature"));
										lever.setVisibility(View.VISIBLE);
									} else {
										lever.setVisibility(View.GONE);
									}
									cityIcon.setVisibility(View.GONE);
									city.setVisibility(View.GONE);
								}
								avatar.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(CommunityMineActivity.this, PersonActivity.class)
												.putExtra("id", "" + map.get("id")));
									}
								});
							} catch (Exception e) {
								showToast("获取用户信息失败!");
							}
						}
						// 适配器
						if (MyStrUtil.isEmply(limit)) {
							dataList = new ArrayList<Article>();
							mAdapter = new CommunityMineAdapter(CommunityMineActivity.this, dataList);
							mListView.setAdapter(mAdapter);
							articleNums.setText(
									MyStrUtil.isEmply(jsonObject.getString("total")) ? "0" : jsonObject.getString("total"));
							replyNums.setText(MyStrUtil.isEmply(jsonObject.getString("comments_total")) ? "0"
									: jsonObject.getString("comments_total"));
						}

						// Each page's data array is appended. For a first page, footer loading is
						// re-enabled and the adapter is invalidated. An empty later page shows a
						// toast and disables further footer loads.
						List<Article> mList = com.alibaba.fastjson.JSONObject.parseArray(jsonObject.getString("data"),
								Article.class);
						dataList.addAll(mList);
						if (MyStrUtil.isEmply(limit)) {
							mRefreshView.setLoadMoreEnable(true);
							mAdapter.notifyDataSetInvalidated();
						} else {
							if (mList.size() <= 0) {
								showToast("没用更多了");
								mRefreshView.setLoadMoreEnable(false);
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				mRefreshView.onHeaderRefreshFinish();
				mRefreshView.onFooterLoadFinish();
				loadingView.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {

			}
		});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if (isArticle) {
			initData(dataList == null ? "" : dataList.size() + "");
		}else {
			initReplyData(rList == null ? "" : rList.size() + "");
		}
	}

	private void initView() {

		// Pull-down refresh is off, so only footer loading pages the list.
		mRefreshView.setPullRefreshEnable(false);
		mRefreshView.setOnFooterLoadListener(this);

		// 长按监听
		if (uid.equals(MyBaseApplication.getInstance_2().getmUserInfo().id)) {
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					CustomDialog cd = new CustomDialog.Builder(CommunityMineActivity.this).setTitle("操作")
							.addItem("删除", new CustomDialog.ItemClickListener() {
								@Override
								public void onClick() {
									deleteArticle(position);
								}
							}).create();
					cd.show();
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
		// 文章切换点击事件
		aLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Full opacity marks the active tab and 0.6 the inactive one; switching tabs
				// reloads that tab from its first page.
				aPoint.setAlpha(1f);
				articleNums.setAlpha(1f);
				rPoint.setAlpha(0.6f);
				replyNums.setAlpha(0.6f);
				isArticle = true;
				initData("");
			}
		});
		// 回复切换点击事件
		rLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				aPoint.setAlpha(0.6f);
				articleNums.setAlpha(0.6f);
				rPoint.setAlpha(1f);
				replyNums.setAlpha(1f);
				isArticle = false;
				initReplyData("");
			}
		});
	}

	// Deletes the item at position in whichever list isArticle selects: an article by its tid, or
	// a reply by the id in its map.
	private void deleteArticle(final int position) {
		AbRequestParams params = new AbRequestParams();
		String url;
		if (isArticle) {
			url = ServerInfo.DELETE_ARTICLE;
			params.put("tid", dataList.get(position).getId());
		}else {
			url = ServerInfo.DELETE_REPLY;
			Map<String, Object> map = (Map<String, Object>) rList.get(position);
			params.put("id", map.get("id") + "");
		}
		// 发送请求
		AbHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(CommunityMineActivity.this, 0, "删除中...");
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(CommunityMineActivity.this);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// The item is removed from the list only after the server reports result true;
					// a false result, an unparsable body or a failure all show the same retry
					// toast.
					if (!new JSONObject(content).getBoolean("result")) {
						showToast("删除失败,请稍后重试!");
						return;
					}
				} catch (JSONException e) {
					showToast("删除失败,请稍后重试!");
					return;
				}
				showToast("删除成功");
				if (isArticle) {
					dataList.remove(position);
					// The shown count is decremented but never below zero, so "5" becomes "4" and
					// "0" stays "0".
					int num = Integer.parseInt(articleNums.getText() + "");
					if (num != 0) {
						articleNums.setText(num - 1 + "");
					}
					mAdapter.notifyDataSetChanged();
				}else {
					rList.remove(position);
					int num = Integer.parseInt(replyNums.getText() + "");
					if (num != 0) {
						replyNums.setText(num - 1 + "");
					}
					rAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("删除失败,请稍后重试!");
			}
		});
	}

	public void finishActivity(View v) {
		finish();
	}

	//回复数据
	public void initReplyData(final String limit) {
		// First-page handling matches initData: an empty limit hides the list, and a successful
		// response builds a new rList and adapter.
		if (MyStrUtil.isEmply(limit)) {
			mRefreshView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
		AbRequestParams params = new AbRequestParams();
		params.put("limit", limit);
		params.put("uid", uid);
		AbHttpUtil.getInstance(this).post(ServerInfo.ARTICLE_REPLY_LIST, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getBoolean("result")) {
						// 适配器
						if (MyStrUtil.isEmply(limit)) {
							rList = new ArrayList<Object>();
							rAdapter = new CommunityReplyAdapter(CommunityMineActivity.this, rList);
							mListView.setAdapter(rAdapter);
						}
						// Unlike initData, the reply count is refreshed from total on every page,
						// not only the first.
						replyNums.setText(
								MyStrUtil.isEmply(jsonObject.getString("total")) ? "0" : jsonObject.getString("total"));

						// Elements are added as parsed fastjson objects, which implement Map, so
						// deleteArticle can read them as maps.
						rList.addAll(JSONArray.parseArray(jsonObject.getString("data")));
						// Reply paging re-enables footer loading on a first page but never
						// disables it on an empty later page.
						if (MyStrUtil.isEmply(limit)) {
							mRefreshView.setLoadMoreEnable(true);
							rAdapter.notifyDataSetInvalidated();
						} else {
							rAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				mRefreshView.onHeaderRefreshFinish();
				mRefreshView.onFooterLoadFinish();
				loadingView.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// Releases the header background and avatar bitmap on destroy, recycling the bitmap only when
	// it exists and is not already recycled.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		headerBg.setBackgroundResource(0);
		if (avatar.getBitmap() != null && !avatar.getBitmap().isRecycled()) {
			avatar.getBitmap().recycle();
		}
		avatar.setBackgroundResource(0);
		System.gc();
	}

}

/*
 * Shows a paged list of community articles, filtered by a horizontal strip of category icons and
 * by a tab pair that switches between all posts and the logged-in user's posts. On creation it
 * takes the category list from the application cache or fetches it, builds the icon strip, and
 * then loads the first page. The fields cid and uid hold the current filter, and every list
 * request reads them. An empty limit asks for a fresh first page that replaces the list, while
 * footer loading passes the current item count to append the next page. Results from the article
 * editor either reload the chosen category or move an edited article to the top.
 */
package com.qr.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONObject;
import com.qr.app.R;
import com.qr.app.adapter.CommunityListAdapter;
import com.qr.app.bean.Article;
import com.qr.app.bean.Category;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyImageUtil;
import com.qr.app.util.MyStrUtil;
import com.qr.app.util.MyViewUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ResourceAsColor", "NewApi" }) public class CommunityListActivity extends MyBaseActivity implements View.OnClickListener,AbPullToRefreshView.OnFooterLoadListener{
	// Set in onCreate to the most recently created instance of this screen.
	public static CommunityListActivity instance = null;
	// Read for result code 200 in onActivityResult, where the entry at this index is removed
	// before the edited article is inserted at position 0, so it must be a valid index into
	// dataList at that moment.
	public static int clickItem = 0;//点击的列表索引
	@AbIocView(id=R.id.cl_check_0) CheckBox checkBox0;
	@AbIocView(id=R.id.cl_check_1) CheckBox checkBox1;
	@AbIocView(id=R.id.cl_left_btn) FrameLayout leftBtn;
	@AbIocView(id=R.id.right_btn) FrameLayout rightBtn;
	@AbIocView(id=R.id.cl_grid) GridView mGridView;
	
	@AbIocView(id=R.id.btn_0) RadioButton rBtn0;
	@AbIocView(id=R.id.btn_1) RadioButton rBtn1;
	@AbIocView(id=R.id.cl_radoi_group) RadioGroup radioGroup;
	
	@AbIocView(id=R.id.mPullRefreshView) AbPullToRefreshView mRefreshView;
	@AbIocView(id=R.id.mListView) ListView mListView;
	@AbIocView(id=R.id.loading_view) LinearLayout loadingView;
	private List<Article> dataList;
	private CommunityListAdapter mAdapter;
	private List<Category> categoryList;
	// Only uid is initialised here. cid stays null until initNav picks the first category, and an
	// empty uid selects the public list.
	private String cid,uid = "";
	// While true, getView paints the first category icon as selected. The first category tap
	// clears it.
	private boolean isFist = true;
	private String URL = ServerInfo.COMMUNITY_LIST;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(CommunityListActivity.this);
		instance = this;
		setAbContentView(R.layout.community_list);
		PushAgent.getInstance(CommunityListActivity.this).onAppStart();
		if(MyBaseApplication.getInstance_2().getCategoryList() == null)
			initCategory();
		else{
			categoryList = new ArrayList<Category>();
			categoryList.addAll(MyBaseApplication.getInstance_2().getCategoryList());
			initNav();
			mRefreshView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			initData("");
		}
		initView();
		dataList = new ArrayList<Article>();
		mAdapter = new CommunityListAdapter(this, dataList);
		mListView.setAdapter(mAdapter);
	}
	
	// Loads one page of articles. An empty limit shows the loading view, and a successful response
	// clears dataList before the new items are added. A non-empty limit is an offset for
	// appending, for example "20" when 20 articles are already shown.
	public void initData(final String limit){
		if(MyStrUtil.isEmply(limit)){
			mRefreshView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
		AbRequestParams params = new AbRequestParams();
		// A non-empty uid (the "my posts" tab) switches the request to the per-user endpoint.
		if(MyStrUtil.isEmply(uid))
			URL = ServerInfo.COMMUNITY_LIST;
		else
			URL = ServerInfo.ARTICLE_LIST;
		params.put("cid", cid);
		params.put("limit", limit);
		params.put("uid", uid);
		AbHttpUtil.getInstance(this).post(URL, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {}
	
			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				// When either flag is false the list is left untouched, and the views are only
				// restored in onFinish.
				if(rb.isSuccess() && rb.isResult()){
					if(MyStrUtil.isEmply(limit)){
						dataList.clear();
					}
					List<Article> nList = JSONObject.parseArray(rb.getData(), Article.class);
					if(nList != null && nList.size() > 0){
						dataList.addAll(nList);
						if(MyStrUtil.isEmply(limit)){
							// A replaced first page invalidates the adapter, while an appended
							// page only notifies it of a change.
							mAdapter.notifyDataSetInvalidated();
						}else{
							mAdapter.notifyDataSetChanged();
						}
					}else{
						// An empty first page leaves the list cleared. An empty later page turns
						// footer loading off until a tab or category selection turns it back on.
						if(MyStrUtil.isEmply(limit)){
							mAdapter.notifyDataSetInvalidated();
						}else{
							showToast("没有更多数据了");
							mRefreshView.setLoadMoreEnable(false);
						}
					}
				}
			}
			
			@Override
			public void onFinish() {
				// Stops both refresh indicators and swaps the loading view back to the list.
				mRefreshView.onHeaderRefreshFinish();
				mRefreshView.onFooterLoadFinish();
				loadingView.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("数据加载失败,请稍后重试!");
			}
		});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The offset is the count already loaded, so with 40 items shown the request sends limit
		// "40".
		initData(dataList.size() + "");
	}

	/**
	 * 获取分类列表
	 */
	private void initCategory(){
		// Fetches categories behind a progress dialog. On success it stores them in the
		// application so later instances skip this request, then builds the strip and loads the
		// first page. On failure only a toast is shown, and neither the strip nor the list is
		// loaded.
		AbHttpUtil.getInstance(this).post(ServerInfo.COMMUNITY_CATEGORY, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(CommunityListActivity.this, 0, "加载分类...");
			}
			
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(CommunityListActivity.this);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				if(rb.isSuccess() && rb.isResult()){
					categoryList = new ArrayList<Category>();
					categoryList.addAll(JSONObject.parseArray(rb.getData(), Category.class));
					MyBaseApplication.getInstance_2().setCategoryList(categoryList);
					initNav();
					mRefreshView.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					initData("");
				}
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("分类加载失败,请稍后重试!");
			}
		});
	}
	
	
	
	/**
	 * 初始化子控件
	 */
	private void initView(){
		// Pull-down refresh is off, so new data arrives only through footer loading or a filter
		// change.
		mRefreshView.setPullRefreshEnable(false);
		mRefreshView.setOnFooterLoadListener(this);
		mRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		rBtn1.setTextColor(Color.rgb(0, 0, 0));
		// Starts on the all-posts tab with its matching checkbox.
		rBtn1.setChecked(true);
		checkBox1.setChecked(true);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
					case R.id.btn_0:
						// A logged-out user choosing "my posts" is sent to login and the selection
						// is put back on btn_1. That setChecked call fires this listener again for
						// btn_1, which clears uid and reloads the public list.
						if(MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo())){
							startActivity(new Intent(CommunityListActivity.this, LoginActivity.class));
							rBtn1.setTextColor(Color.rgb(0, 0, 0));
							rBtn0.setTextColor(Color.rgb(255, 255, 255));
							rBtn1.setChecked(true);
							checkBox1.setChecked(true);
						}else{
							rBtn1.setTextColor(Color.rgb(255, 255, 255));
							rBtn0.setTextColor(Color.rgb(0, 0, 0));
							checkBox0.setChecked(true);
							checkBox1.setChecked(false);
							// Setting uid makes initData use the per-user endpoint.
							uid = MyBaseApplication.getInstance_2().getmUserInfo().id;
							initData("");
						}
						mRefreshView.setLoadMoreEnable(true);
						break;
					case R.id.btn_1:
						rBtn1.setTextColor(Color.rgb(0, 0, 0));
						rBtn0.setTextColor(Color.rgb(255, 255, 255));
						checkBox0.setChecked(false);
						checkBox1.setChecked(true);
						uid = "";
						initData("");
						mRefreshView.setLoadMoreEnable(true);
						break;
				}
			}
		});
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}
	
	/**
	 * 初始化导航数据
	 */
	private void initNav(){
		// Builds the category strip as a one-row grid with one column per category.
		mGridView.setAdapter(new ImageAdapter(this));
		mGridView.setNumColumns(categoryList.size());
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cid = categoryList.get(position).getId();
				setNavbg(position);
				initData("");
				isFist = false;
				mRefreshView.setLoadMoreEnable(true);
			}
		});
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int size = categoryList.size();
		// Each column is a fixed 56dp. For example, 5 categories at a density of 2 give 112px
		// columns and a 560px grid, and NO_STRETCH keeps that width rather than fitting the
		// screen.
		int allWidth = MyViewUtil.dpToPx(getResources(), 56) * size;
		int itemWidth = MyViewUtil.dpToPx(getResources(), 56);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		mGridView.setLayoutParams(params);
		mGridView.setColumnWidth(itemWidth);
		mGridView.setHorizontalSpacing(0);
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(size);
		// Requires at least one category, because the first one becomes the default filter.
		cid = categoryList.get(0).getId();
	}
	
	// Clears the background of every icon, then highlights the one at pos and makes its category
	// the filter.
	private void setNavbg(int pos){
		ImageView img = (ImageView)mGridView.getChildAt(pos);
		for(int i = 0;i < categoryList.size();i++)
			((ImageView)mGridView.getChildAt(i)).setBackgroundColor(Color.TRANSPARENT);
		img.setBackgroundColor(Color.parseColor("#add5f7"));
		cid = categoryList.get(pos).getId();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.right_btn://发表文章
				// Publishing requires login. The editor receives the category list and is started
				// with request code 0.
				if(MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo())){
					intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}else{
					intent = new Intent(this, ArticleSaveActivity.class);
					intent.putExtra("category", (Serializable)categoryList);
					startActivityForResult(intent,0);
				}
				break;
			case R.id.cl_left_btn://退出
				finish();
				break;
		}
	}
	
	@SuppressLint("UseValueOf")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branches are chosen by resultCode, not requestCode.
		switch (resultCode) {
			// After a successful post the returned cid selects and highlights that category, then
			// the first page is reloaded.
			case 0://发表成功
				if(data == null)
					break;
				cid = data.getStringExtra("cid");
				for(int i = 0;i < categoryList.size();i++){
					if(cid.equals(categoryList.get(i).getId()))
						setNavbg(i);
				}
				initData("");
				break;
			// After an edit, the article at clickItem is replaced by the returned one, which is
			// placed at the top. If there is no data, the method returns without calling super.
			case 200://修改成功
				if(data != null){
					dataList.remove(clickItem);
					Article article = (Article) data.getSerializableExtra("article");
					dataList.add(0, article);
					mAdapter.notifyDataSetChanged();
					break;
				}
				return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// Supplies one square 56dp icon per category, read from the activity's categoryList.
	public class ImageAdapter extends BaseAdapter {
		private Context context;
		
		public ImageAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return categoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return categoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(MyViewUtil.dpToPx(getResources(), 56), MyViewUtil.dpToPx(getResources(), 56)));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}
			// The icon URL is built from the category's pic_name.
			mImameLoader.display(imageView, MyImageUtil.getImgUrl(categoryList.get(position).getPic_name()));
			if(isFist && position == 0)
				imageView.setBackgroundColor(Color.parseColor("#add5f7"));
			return imageView;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

/*
 * Shows one community post with its images and a paged list of replies, and lets the user reply
 * or, as the post's author, open the post for editing. initView takes the post id from the intent,
 * either from a passed Article or a "tid" string, and initReply then loads the first page of
 * replies. Each onResume refetches the post through getDeatil and redraws the header with
 * showView. A successful reply is prepended locally by updateData and bumps the comment count. On
 * leaving, the current post is compared as JSON with the first fetched copy, and the result
 * carries the post and an "isReply" flag when either differs.
 */
package com.qr.app.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.ab.util.AbDateUtil;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qr.app.R;
import com.qr.app.adapter.ArticleDetailAdapter;
import com.qr.app.adapter.ImageAdapter;
import com.qr.app.bean.Article;
import com.qr.app.bean.Img;
import com.qr.app.bean.Reply;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.Common;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.MyScore;
import com.qr.app.global.MyScore.ScoreComplete;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyImageUtil;
import com.qr.app.util.MyStrUtil;
import com.qr.app.widget.CircleAllImageView;
import com.qr.app.widget.NestGridView;
import com.qr.app.widget.album.PictureActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情
 * 
 */
public class ArticleDetialActivity extends MyBaseActivity implements OnFooterLoadListener{
	private TextView articleTitle;
	private TextView articleTime;
	private CircleAllImageView articleAvatar;
	private TextView articleNickName;
	private TextView articleContent;
	private NestGridView articleImgs;
	private TextView replyNum;
	@AbIocView(id = R.id.mListView)
	ListView mListView;
	private List<Reply> dataList;
	private ArticleDetailAdapter mAdapter;
	@AbIocView(id = R.id.mAbPullToRefreshView)
	AbPullToRefreshView mAbPullToRefreshView;
	@AbIocView(id = R.id.sd_send)
	Button replySend;
	@AbIocView(id = R.id.title_bar_left)
	TextView leftHeader;
	@AbIocView(id = R.id.reply_content)
	EditText replyView;
	@AbIocView(id = R.id.reply_edit)
	RelativeLayout editText;
	@AbIocView(id = R.id.article_edit)
	Button editBtn;
	private String tid;
	/**
	 * Paging offset sent to the server; empty means the first page.
	 */
	private String limit="";
	/**
	 * Baseline copy of the post taken on the first successful fetch, used on exit to detect
	 * changes.
	 */
	private Article befArticle;
	private Article article;
	private boolean isFirst=true;
	/**
	 * Becomes true only after a reply is saved and the score callback reports success.
	 */
	private boolean isReply=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setAbContentView(R.layout.article_detail);
		PushAgent.getInstance(this).onAppStart();
		AbDialogUtil.showProgressDialog(this, 0, "加载中...");
		
		initHeader();
		
		// initView must run first because it sets tid and article, which initReply reads.
		initView();
		
		initReply();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}
	private void initReply(){
		AbRequestParams params = new AbRequestParams();
		// Picks the id source the same way initView did: the "tid" extra when no Article was
		// passed.
		if (getIntent().getSerializableExtra("article")==null) {
			params.put("tid",tid);
		}else {
			params.put("tid", article.getId());
		}
		
		params.put("limit",limit);
		AbHttpUtil.getInstance(this).post(ServerInfo.ARTICLE_REPLY_LIST, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				if (rb.isSuccess() && rb.isResult()) {
					List<Reply> list=new ArrayList<Reply>();
					list=JSONObject.parseArray(rb.getData(), Reply.class);
					if (list!=null&&list.size()>0) {
					    dataList.addAll(list);
					    mAdapter.notifyDataSetChanged();
					}else{
						// The "no more replies" toast is skipped on the first page (limit empty),
						// so a post with no replies shows no message.
						if (!MyStrUtil.isEmply(limit)) {
							showToast("没有更多回复了");
						}
						// An empty page turns off loading more, so the footer stops asking.
						mAbPullToRefreshView.setLoadMoreEnable(false);
					}
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				// Stops the footer spinner and removes the progress dialog opened in onCreate, on
				// success and failure alike.
				mAbPullToRefreshView.onFooterLoadFinish();
				AbDialogUtil.removeDialog(ArticleDetialActivity.this);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("服务异常,请稍后重试!");
			}
		});
	}
	private void showView(){
		final List<Img> imgList=article.getPic_datas();
		mImameLoader.display(articleAvatar, MyImageUtil.getImgUrl(article.getUser_logo()));
		articleAvatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ArticleDetialActivity.this,CommunityMineActivity.class).putExtra("uid", article.getUid()));
			}
		});
		articleNickName.setText(article.getNickname());
		articleTitle.setText(article.getTitle());
		articleTime.setText(AbDateUtil.formatDateStr2Desc(article.getUpd_time(), "yyyy-MM-dd HH:mm"));
		if (MyStrUtil.isEmply(article.getContent())) {
			articleContent.setVisibility(View.GONE);
		}else {
			articleContent.setVisibility(View.VISIBLE);
			articleContent.setText(article.getContent());
		}
		
		if (imgList!=null&&imgList.size()>0) {
			articleImgs.setVisibility(View.VISIBLE);
			// Grid width follows the image count: 1 image uses 1 column, 2 use 2, and 3 or more
			// use 3 (e.g. 5 images lay out as 3 + 2).
			switch (imgList.size()) {
			case 1:
				articleImgs.setNumColumns(1);
				break;
			case 2:
				articleImgs.setNumColumns(2);
				break;
			default:
				articleImgs.setNumColumns(3);
				break;
			}
			articleImgs.setAdapter(new ImageAdapter(this, imgList,mImameLoader));
			articleImgs.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent=new Intent(ArticleDetialActivity.this,PictureActivity.class);
					// The viewer gets the whole image list plus the tapped position so it can open
					// on that image.
					intent.putExtra("imgs", (Serializable)imgList);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			});
		}else {
			articleImgs.setVisibility(View.GONE);
		}
		replyNum.setText(new StringBuilder().append(article.getComments_total()).append("评论").toString());
		// Authors see the edit button instead of the reply bar; the edit screen is started for a
		// result, and the post is refetched by onResume on return.
		if (article.getUid().equals(MyBaseApplication.getInstance_2().getmUserInfo().id)) {
			editBtn.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
			editBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(ArticleDetialActivity.this,ArticleSaveActivity.class).putExtra("article", article), 0);
				}
			});
		}else {
			editText.setVisibility(View.VISIBLE);
			editBtn.setVisibility(View.GONE);
		}
	}
	private void initView(){
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.setPullRefreshEnable(false);
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		// The header is inflated and added before setAdapter further down, which older ListView
		// versions require.
		View headView= mInflater.inflate(R.layout.article_detail_head_layout, null);
		mListView.addHeaderView(headView);
		articleAvatar=(CircleAllImageView) headView.findViewById(R.id.dlj_article_avatar);
		articleTitle=(TextView) headView.findViewById(R.id.dlj_job);
		articleNickName=(TextView) headView.findViewById(R.id.dlj_name);
		articleTime=(TextView) headView.findViewById(R.id.dlj_time);
		articleContent=(TextView) headView.findViewById(R.id.dlj_content);
		articleImgs=(NestGridView) headView.findViewById(R.id.gridView);
		replyNum=(TextView) headView.findViewById(R.id.dlj_reply_num);
		
		dataList = new ArrayList<Reply>();
		mAdapter = new ArticleDetailAdapter(this, dataList);
		mListView.setAdapter(mAdapter);
		replyView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		replySend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a logged-in user the send button opens the login screen instead of
				// posting.
				if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo())) {
					startActivity(new Intent(ArticleDetialActivity.this,LoginActivity.class));
				}else{
					sendReply();
				}
			}
		});
		if (getIntent().getSerializableExtra("article")==null) {
			tid = getIntent().getStringExtra("tid");
		}else {
			article = (Article) getIntent().getSerializableExtra("article");
			tid = article.getId();
		}
		
	}
	private void getDeatil(){
		AbDialogUtil.showProgressDialog(this, 0, "加载中...");
		AbRequestParams params = new AbRequestParams();
		params.put("tid",tid);
		AbHttpUtil.getInstance(this).post(ServerInfo.COMMUNITY_LIST, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				if (rb.isSuccess()) {
					// The server returns a list; only its first element is used, and an empty list
					// leaves the header unchanged.
					List<Article> art=JSONArray.parseArray(rb.getData(), Article.class);
					if (art.size()>0) {
						article=art.get(0);
						if (isFirst) {
							// A JSON round trip gives a separate object, so later edits to article
							// (e.g. the comment count in updateData) do not change the baseline.
							befArticle = JSONObject.parseObject(JSONObject.toJSONString(article), Article.class);
							isFirst=false;
						}
						showView();
					}
					
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(ArticleDetialActivity.this);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("服务异常,请稍后重试!");
			}
		});
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initHeader() {
		leftHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String bStr=JSONObject.toJSONString(befArticle);
				String str=JSONObject.toJSONString(article);
				// Returns the post whenever its JSON differs from the baseline or a reply was
				// scored; otherwise the result code is still 200 but with no data.
				if (!bStr.equals(str)||isReply) {
					Intent intent=new Intent();
					if (isReply) {
						intent.putExtra("isReply", true);
					}
					intent.putExtra("article", article);
					setResult(200,intent);
				}else {
					setResult(200,null);
				}
				finish();
			}
		});
	}
	@Override
	public void onBackPressed() {
		String bStr=JSONObject.toJSONString(befArticle);
		String str=JSONObject.toJSONString(article);
		if (!bStr.equals(str)||isReply) {
			Intent intent=new Intent();
			if (isReply) {
				intent.putExtra("isReply", true);
			}
			intent.putExtra("article", article);
			setResult(200,intent);
		}else {
			setResult(200,null);
		}
		super.onBackPressed();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The offset is the number of replies already in the list, e.g. 10 loaded rows request
		// from "10".
		limit=new StringBuilder().append(dataList.size()).toString();
		initReply();
	}
	@Override
	protected void onResume() {
		// Called on every resume, the first included, so returning from the edit screen shows the
		// saved post.
		getDeatil();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void sendReply() {
		// Empty input is ignored and no request is sent.
		if (!MyStrUtil.isEmply(replyView.getText())) {
			AbRequestParams params = new AbRequestParams();
			params.put("tid", article.getId());
			params.put("uid", MyBaseApplication.getInstance_2().getmUserInfo().id);
			params.put("content", replyView.getText() + "");
			AbHttpUtil.getInstance(this).post(ServerInfo.SAVE_ARTICLE_REPLY, params, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					ResultBase rb = ResultBase.getInstantiation(content);
					if (rb.isSuccess() && rb.isResult()) {
						// Once the server accepts the reply, both score outcomes end in
						// updateData; only success sets isReply and raises the cached score.
						new MyScore(ArticleDetialActivity.this, Common.SAVE_ARTICLE_REPLY_SCORE, new ScoreComplete() {
							
							@Override
							public void addScoreTrue() {
								isReply=true;
								showToast("积分+"+Common.SAVE_ARTICLE_REPLY_SCORE);
								// The cached score must be a numeric string; it grows by one, e.g.
								// "41" becomes "42".
								MyBaseApplication.getInstance_2().getmUserInfo().score= new StringBuilder().append(Integer.parseInt(MyBaseApplication.getInstance_2().getmUserInfo().score)+1).toString();
								updateData();
							}
							
							@Override
							public void addScoreFalse() {
								updateData();
							}
						});
					}
				}

				@Override
				public void onStart() {
					AbDialogUtil.showProgressDialog(ArticleDetialActivity.this, 0, "发表中...");
				}

				@Override
				public void onFinish() {
					AbDialogUtil.removeDialog(ArticleDetialActivity.this);
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					showToast("服务异常,请稍后重试!");
				}
			});
		}
	}
	private void updateData() {
		AbAppUtil.closeSoftInput(this);
		Reply reply = new Reply();
		reply.setCreate_time(new StringBuilder().append(System.currentTimeMillis()).toString());
		// The text is read here before the field is cleared below, so the local reply keeps what
		// was typed.
		reply.setContent(replyView.getText() + "");
		reply.setNickname(MyBaseApplication.getInstance_2().getmUserInfo().nickname);
		reply.setUser_logo(MyBaseApplication.getInstance_2().getmUserInfo().pic_path);
		// Inserted at index 0 so the new reply appears at the top.
		dataList.add(0, reply);
		mAdapter.notifyDataSetChanged();
		replyView.setText("");
		replyView.setHint("回复内容...");
		// comments_total must be numeric, e.g. "7" becomes 8; writing it back to article makes the
		// exit comparison see a change.
		int num=Integer.parseInt(article.getComments_total())+1;
		article.setComments_total(new StringBuilder().append(num).toString());
		replyNum.setText(new StringBuilder().append(num).append("评论").toString());
	}

}

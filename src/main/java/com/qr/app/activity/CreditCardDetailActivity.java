/*
 * Shows one credit-card offer, first from the ProductFavorable passed in the intent and then from
 * the server's reply, and lets the user add or remove it as a favorite, call the merchant, share
 * it, open a map or open a web poster. onCreate wires the views, then initData posts the detail
 * request. Its success callback fills the text fields and starts a worker thread, which downloads
 * the page background and hands the bitmap to the main thread through handler. The fields type and
 * isChangeCollect carry the favorite state, and isChangeCollect goes back to the caller with
 * result code 500. A "login" broadcast runs initData again with isLoginAfter set, and that second
 * reply updates only the favorite state.
 */
package com.qr.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbImageUtil;
import com.ab.view.ioc.AbIocView;
import com.alibaba.fastjson.JSONObject;
import com.qr.app.R;
import com.qr.app.bean.ProductFavorable;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyImageUtil;
import com.qr.app.util.MyStrUtil;
import com.qr.app.util.MyViewUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HandlerLeak is suppressed for the anonymous Handler field below, and NewApi for the
 * View.setBackground calls, which need API level 16.
 */
@SuppressLint({"NewApi", "HandlerLeak"})
public class CreditCardDetailActivity extends MyBaseActivity implements
        View.OnClickListener {
    @AbIocView(id = R.id.btn_0)
    RadioButton btn0;
    @AbIocView(id = R.id.btn_1)
    RadioButton btn1;

    @AbIocView(id = R.id.title_bar_left)
    TextView title_bar_left;
    @AbIocView(id = R.id.phonecall)
    ImageView phonecall;
    @AbIocView(id = R.id.m_product_fk)
    ImageView ideaBtn;

    @AbIocView(id = R.id.card_txt_begintime)
    TextView begintime;
    @AbIocView(id = R.id.card_txt_endtime)
    TextView endtime;
    @AbIocView(id = R.id.card_txt_fkh)
    TextView fkh;
    @AbIocView(id = R.id.card_txt_hdlx)
    TextView hdlx;
    @AbIocView(id = R.id.card_txt_tel)
    TextView tel;
    @AbIocView(id = R.id.card_txt_map)
    TextView mapshow;

    @AbIocView(id = R.id.credit_bg_img)
    ImageView creditbg; // 布局背景图
    @AbIocView(id = R.id.pd_sjhd_des)
    TextView sjhddes;
    @AbIocView(id = R.id.pd_sdasdasd_des)
    TextView activityDes;
    @AbIocView(id = R.id.pd_sdasdasd_layout)
    LinearLayout activityDesLayout;
    @AbIocView(id = R.id.pd_more, click = "showMore")
    LinearLayout moreBtn;
    @AbIocView(id = R.id.more_text)
    TextView txt_more;
    // True while the visible description is expanded to 1000 lines; showMore and resetMore keep it
    // matched with the more text and the up and close icons.
    private boolean moreFlag = false;

    @AbIocView(id = R.id.card_img_up)
    ImageView up;
    @AbIocView(id = R.id.card_img_close)
    ImageView close;
    private Intent intent;

    @AbIocView(id = R.id.title_bar_gx)
    ImageView title_bar_gx; // 微信分享

    @AbIocView(id = R.id.title_bar_center)
    TextView title_bar_center; // 精彩活动
    @AbIocView(id = R.id.title_btn_shc)
    ImageView title_btn_shc;// 收藏

    @AbIocView(id = R.id.title_bar_linear)
    RelativeLayout title_bar_linear;

    @AbIocView(id = R.id.btn_ggxq)
    Button btnggxq;

    @AbIocView(id = R.id.card_bg_img)
    ImageView cardbgimg; // 背景效果图片

    private ProductFavorable productFavorable;
    boolean isFirstLoc = true;

    // Screen width in pixels as a string, sent as the width request parameter.
    private String Displaywidth;
    // Sent as code, pid and productId, and parsed with Integer.parseInt when removing a favorite,
    // so a value that is not a decimal number makes that tap throw NumberFormatException.
    private String pID = ""; // 优惠产品id
    // Stays null until a reply carries at least one location; the local_all tap passes it to
    // MapShowActivity either way.
    private String locationarr;
    // url
    private String url = "";

    private String layoutbg; // 布局背景
    // Written by the download thread in layoutBgImg, read on the main thread in handleMessage, and
    // recycled in onDestroy.
    private Bitmap bitmap;
    private String bankId = "";
    // True means the next favorite tap adds the offer and false means it removes it; onClick flips
    // it before the request returns, and the failure callbacks set it back.
    private boolean type = true;
    private String isChangeCollect = ""; // 返回给上一页的收藏状态 1已收藏 0未收藏
    // loginSuccess listens for this action, which is registered in onCreate and unregistered in
    // onDestroy.
    private IntentFilter filter = new IntentFilter("login");
    // Set only by loginSuccess; it makes the next successful reply update the favorite state and
    // skip the text fields.
    private boolean isLoginAfter = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyBaseApplication.getInstance_2().addActivity(this);
        setAbContentView(R.layout.credit_card_detail);
        PushAgent.getInstance(this).onAppStart();
        // The receiver is registered before the request is sent, so a login during loading still
        // runs initData again.
        registerReceiver(loginSuccess, filter);
        initView();
        // The onFinish callback of the request that initData posts closes this dialog, after
        // success or failure.
        AbDialogUtil.showProgressDialog(this, 0, "加载中...");
        initData();
        // The first favorite state comes from the intent's copy, before any reply. "1" lights the
        // icon and sets type false so the next tap removes. Any other non-null value sets "0". A
        // null leaves isChangeCollect as "", and that is what goes back to the caller.
        if(productFavorable.getIs_favorites() != null){
        	if(productFavorable.getIs_favorites().equals("1")){
            	isChangeCollect = productFavorable.getIs_favorites();
            	title_btn_shc.setBackgroundResource(R.drawable.db_shc_1);  
                type = false;
            }else{
            	isChangeCollect = "0";
            }
        }
    }

    private void initView() {
        Drawable dr = getResources().getDrawable(R.drawable.btn_white);
        // Starts on the btn0 tab, with the same white and gray backgrounds that the btn_0 branch
        // of onClick sets.
        btn0.setChecked(true);
        btn0.setBackground(dr);
        Drawable dr2 = getResources().getDrawable(R.drawable.btn_gray);
        btn1.setBackground(dr2);

        findViewById(R.id.btn_ggxq).setOnClickListener(this);
        findViewById(R.id.btn_0).setOnClickListener(this);
        findViewById(R.id.btn_1).setOnClickListener(this);
        findViewById(R.id.local_all).setOnClickListener(this);
        findViewById(R.id.title_bar_gx).setOnClickListener(this);
        findViewById(R.id.title_btn_shc).setOnClickListener(this);
        findViewById(R.id.phonecall).setOnClickListener(this);
        // Title-bar back returns the same result as onBackPressed, code 500 with isChangeCollect,
        // so the caller can update its favorite mark.
        title_bar_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.putExtra("isChangeCollect", isChangeCollect);
                setResult(500, intent);
                finish();
            }
        });
        // 意见反馈
        ideaBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(CreditCardDetailActivity.this,
                        YjfkActivity.class));
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {

        // pID and bankId both come from this extra and feed the request and the later share,
        // favorite and remove calls.
        productFavorable = (ProductFavorable) getIntent().getSerializableExtra(
                "productFavorable");
        bankId = productFavorable.getBank_id();
        if (productFavorable != null) {
            pID = productFavorable.getId();
        }

        DisplayMetrics dm = AbAppUtil.getDisplayMetrics(this);
        Displaywidth = String.valueOf(dm.widthPixels);

        AbRequestParams params = new AbRequestParams();
        // phone is sent as an empty string when MyStrUtil.isEmply reports no user info, so the
        // detail loads without a login.
        params.put(
				"phone",
				MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo()) ? "" :
						MyBaseApplication.getInstance_2().getmUserInfo().phone);
        params.put("location_x", spUtil.getLongitude());
        params.put("location_y", spUtil.getLatitude());
        params.put("code", pID);
        params.put("activity_name",productFavorable.getActivity_name());
        params.put("width", Displaywidth);
        params.put("bank_id", bankId);
        params.put("city", spUtil.getCity());
        // type=1 is added only when the caller set isComeIndex to true; otherwise the parameter is
        // left out.
        if(this.getIntent().getBooleanExtra("isComeIndex", false)){
        	params.put("type","1");
        }
        
        AbHttpUtil.getInstance(this).post(ServerInfo.CREDITCARDINFO, params,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // When isSuccess is false a toast is shown. When isSuccess is true but
                        // isResult is false, nothing on screen changes.
                        ResultBase rb = ResultBase.getInstantiation(content);
                        if (rb.isSuccess()) {
                            if (rb.isResult()) {
                                // The reply replaces productFavorable, so later taps on phone,
                                // share and favorite use the server's values, not the intent's.
                                productFavorable = JSONObject.parseObject(
                                        rb.getData(), ProductFavorable.class);
                                
                                // After a login only the favorite fields are touched; the text and
                                // images from the first load stay. For any value other than "1"
                                // only isChangeCollect changes, not the icon.
                                if(isLoginAfter){
                                	if("1".equals(productFavorable.getIs_favorites())){
                                    	isChangeCollect = productFavorable.getIs_favorites();
                                    	title_btn_shc.setBackgroundResource(R.drawable.db_shc_1);  
                                        type = false;
                                    }else{
                                    	isChangeCollect = "0";
                                    }
                                }else{
                                	// 发卡行
                                    fkh.setText(productFavorable.getBank_name());
                                    // 活动类型
                                    hdlx.setText(productFavorable.getActivity_type());
                                    // tel
                                    tel.setText(MyStrUtil.isEmply(productFavorable.getActivity_tel())?"未知":productFavorable.getActivity_tel());
                                    mapshow.setText(productFavorable
                                            .getActivity_address());
                                    mImameLoader.setLoadingImage(R.color.transparent);
                                	mImameLoader.setErrorImage(R.color.transparent);
                                	mImameLoader.display(cardbgimg, MyImageUtil.getImgUrl(productFavorable.getBg2_path()));
                                	// 精彩活动
                                    title_bar_center.setText(productFavorable.getActivity_name());
                                    // 活动介绍
                                    activityDes.setText(MyStrUtil.isEmply(productFavorable.getActivity_content())?"无":productFavorable.getActivity_content());
                                    // The more button shows only when activity_content is longer
                                    // than 100 characters. A 150-character text shows it; a
                                    // 100-character text hides it.
                                    if (!MyStrUtil.isEmply(productFavorable.getActivity_content())
                                            && productFavorable.getActivity_content().length() > 100) {
                                        moreBtn.setVisibility(View.VISIBLE);
                                    } else {
                                        moreBtn.setVisibility(View.GONE);
                                    }
                                    // 活动详情
                                    sjhddes.setText(MyStrUtil.isEmply(productFavorable.getActivity_introduce())?"无":productFavorable.getActivity_introduce());
                                    begintime.setText(MyStrUtil.isEmply(productFavorable.getStart_date())?"未知":productFavorable.getStart_date());
                                    endtime.setText(MyStrUtil.isEmply(productFavorable.getEnd_date())?"未知":productFavorable.getEnd_date());
                                    // The location list is serialized to JSON for MapShowActivity.
                                    // A null or empty list leaves locationarr as it was.
                                    if (productFavorable.getLocation() != null && productFavorable.getLocation().size() > 0) {
                                        // 地图显示使用
                                        locationarr = JSONObject.toJSONString(productFavorable.getLocation());
                                    }

                                    url = productFavorable.getUrl();
                                    layoutbg = productFavorable.getBg1_path();
                                    // 背景
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            layoutBgImg(layoutbg);
                                        }
                                    }).start();
                                }
                            }
                        } else {
                            showToast("数据获取失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                            Throwable error) {
                        // Network failures show the throwable's message as the toast text.
                        showToast(error.getMessage());
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        AbDialogUtil.removeDialog(CreditCardDetailActivity.this);
                    }
                });
    }

    // Collapses both descriptions to 5 lines and clears moreFlag. Each tab switch calls it, so an
    // expanded state never carries over to the other tab.
    private void resetMore() {
        moreFlag = false;
        activityDes.setMaxLines(5);
        sjhddes.setMaxLines(5);
        txt_more.setText("更多");
        close.setVisibility(View.VISIBLE);
        up.setVisibility(View.GONE);
    }

    // Expands or collapses whichever tab is checked. A value of 1000 lines acts as no limit, and 5
    // is the collapsed height. moreFlag is shared by both tabs, so switching tabs collapses both
    // and resets it.
    public void showMore(View view) {
        if (btn0.isChecked()) {
            if (!moreFlag) {
                txt_more.setText("收起");
                txt_more.requestLayout();
                close.setVisibility(View.GONE);
                up.setVisibility(View.VISIBLE);
                activityDes.setMaxLines(1000);
                moreFlag = true;

            } else {
                txt_more.setText("更多");
                txt_more.requestLayout();
                close.setVisibility(View.VISIBLE);
                up.setVisibility(View.GONE);
                activityDes.setMaxLines(5);
                moreFlag = false;
            }
        }
        if (btn1.isChecked()) {
            if (!moreFlag) {
                txt_more.setText("收起");
                txt_more.requestLayout();
                close.setVisibility(View.GONE);
                up.setVisibility(View.VISIBLE);
                sjhddes.setMaxLines(1000);
                moreFlag = true;
            } else {
                txt_more.setText("更多");
                txt_more.requestLayout();
                close.setVisibility(View.VISIBLE);
                up.setVisibility(View.GONE);
                sjhddes.setMaxLines(5);
                moreFlag = false;
            }
        }
    }

	@Override
	public void onClick(View v) {
		// 资源对象
		Resources rs = getResources();
		// Tab taps reset the expand state, swap which description is visible, swap the white and
		// gray backgrounds, and work out the more button's visibility again.
		switch (v.getId()) {
		case R.id.btn_0:
			resetMore();
			// The length check uses the text on screen, so empty content shown as "无" (length 1)
			// never shows the button.
			if (activityDes.getText().length() > 100) {
				moreBtn.setVisibility(View.VISIBLE);
			} else {
				moreBtn.setVisibility(View.GONE);
			}
			btn0.setChecked(true);
			sjhddes.setVisibility(View.GONE);
			activityDesLayout.setVisibility(View.VISIBLE);
			activityDes.setVisibility(View.VISIBLE);
			Drawable dr = rs.getDrawable(R.drawable.btn_white);
			btn0.setBackground(dr);
			Drawable dr2 = rs.getDrawable(R.drawable.btn_gray);
			btn1.setBackground(dr2);
			break;
		case R.id.btn_1:
			resetMore();
			if (sjhddes.getText().length() > 100) {
				moreBtn.setVisibility(View.VISIBLE);
			} else {
				moreBtn.setVisibility(View.GONE);
			}
			btn1.setChecked(true);
			sjhddes.setVisibility(View.VISIBLE);
			activityDesLayout.setVisibility(View.GONE);
			activityDes.setVisibility(View.GONE);
			Drawable dr3 = rs.getDrawable(R.drawable.btn_white);
			btn1.setBackground(dr3);
			Drawable dr4 = rs.getDrawable(R.drawable.btn_gray);
			btn0.setBackground(dr4);
			break;
		case R.id.btn_ggxq:
			if (this.url != null && !"".equals(this.url)) {
				intent = new Intent(this, WebHomeActivity.class);
				intent.putExtra("weburl", this.url);
				startActivity(intent);
				overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
			} else {
				showToast("此广告没有海报");
			}
			break;
		case R.id.phonecall:
			// An empty phone number shows a toast and returns before any dialog opens.
			if(MyStrUtil.isEmply(productFavorable.getActivity_tel())){
				showToast("该商家未留电话号码");
				return;
			}
			// The call starts only from the positive button; the negative button does nothing.
			AbDialogUtil.showAlertDialog(
					this,
					"提示",
					"呼叫 " + productFavorable.getActivity_tel() + "?",
					new AbAlertDialogFragment.AbDialogOnClickListener() {
						@Override
						public void onPositiveClick() {
							MyViewUtil.callPhone(
									CreditCardDetailActivity.this,
									productFavorable.getActivity_tel());
						}

						@Override
						public void onNegativeClick() {
						}
					});
			break;
		
		case R.id.local_all:
			intent = new Intent(this, MapShowActivity.class);
			// locationarr may still be null here if no reply carried locations.
			intent.putExtra("maplist", locationarr);
			startActivity(intent);
			overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
			break;
		case R.id.title_bar_gx:
			Intent wxIntent = new Intent(this, WXMenuActivity.class);
			// The share link is the HTML server root plus "credit_favourable/xykyh_", pID and
			// ".html". For example, pID "42" gives a path ending in
			// credit_favourable/xykyh_42.html.
			String url = ServerInfo.html_server_point + "credit_favourable/"
					+ "xykyh_" + pID + ".html";
			Bundle bd = new Bundle();
			bd.putString("url", url);
			bd.putString("cont", title_bar_center.getText().toString());
			bd.putString("productType",
					ProductInfo.CollectType.ASSISTANT.getValue() + "");
			bd.putString("productId", pID);
			bd.putString("bankId", bankId);
			bd.putString("activityName", productFavorable.getActivity_name());
			wxIntent.putExtras(bd);
			startActivity(wxIntent);
			break;
		case R.id.title_btn_shc:
			// A user without a phone is sent to LoginActivity. The "login" broadcast then
			// refreshes the favorite state through initData.
			if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().phone)) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}

			// type flips as soon as the request goes out, so repeated taps alternate between add
			// and remove. saveCollect's failure path puts it back to true, and removeCollect's
			// failure path puts it back to false.
			if (type) {
				type = false;
				saveCollect();
			} else {
				if (!type) {
					removeCollect(Integer.parseInt(pID));
					type = true;
				}
			}
			break;
		}
	}

    public void layoutBgImg(String url) {
        // Fixed server root plus the relative path from bg1_path. Only a 200 response is decoded;
        // any other status, or an IO error, leaves bitmap unchanged and sends no message.
        HttpGet httpRequest = new HttpGet("http://api.sample-server.example/" + url);
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 8 decodes at one eighth of the width and height, one sixty-fourth
                // of the pixels. For example, a 1600x1200 image becomes 200x150.
                options.inSampleSize = 8;

                try {
                    bitmap = BitmapFactory.decodeStream(is, null, options);
                } finally {
                    // The stream is closed even if decoding throws.
                    is.close();
                }
                // Message 1 tells the main-thread handler to apply the bitmap that was just
                // decoded.
                handler.sendEmptyMessage(1);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The connection manager is shut down on every path, so each call starts with a new
            // client.
            httpclient.getConnectionManager().shutdown();
        }
    }

    // Built during activity construction on the main thread, so handleMessage runs there and may
    // touch views. Only what == 1 is handled.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                creditbg.setBackground(AbImageUtil.bitmapToDrawable(bitmap));
                break;
            }
        }
    };

    /**
     * 加入收藏夹
     */
    private void saveCollect() {
        AbRequestParams params = new AbRequestParams();
        // onClick checks for a phone before calling this, so the user info is present here.
        params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
        params.put("pid", pID);
        params.put("pname", productFavorable.getActivity_name());
        params.put("type", ProductInfo.CollectType.ASSISTANT.getValue() + "");
        AbHttpUtil.getInstance(this).post(ServerInfo.PRODUCT_COLLECT, params,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onSuccess(int arg0, String arg1) {
                        ResultBase rb = ResultBase.getInstantiation(arg1);
                        // isSuccess false resets type so the next tap tries to add again. A
                        // successful result lights the icon and sets isChangeCollect to "1".
                        if (rb.isSuccess()) {
                            if (rb.isResult()) {
                                showToast("收藏成功");
                                title_btn_shc.setBackgroundResource(R.drawable.db_shc_1);
                                isChangeCollect = "1";
                            }
                        } else {
                            showToast("收藏失败");
                            type = true;
                        }
                    }

                    @Override
                    public void onStart() {
                        // This dialog is separate from the loading dialog, and onFinish removes it
                        // after either outcome.
                        AbDialogUtil.showProgressDialog(CreditCardDetailActivity.this, 0, "提交中...");
                    }

                    @Override
                    public void onFinish() {
                        AbDialogUtil.removeDialog(CreditCardDetailActivity.this);
                    }

                    @Override
                    public void onFailure(int arg0, String arg1, Throwable arg2) {
                        // A network failure shows a toast and restores the type flag flipped by
                        // the tap.
                        showToast("网络异常,请稍后重试!");
                        type = true;
                    }
                });
    }

    private void removeCollect(int position){
		final AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", pID);
		params.put("type", ProductInfo.CollectType.ASSISTANT.getValue()+"");
		// Mirrors saveCollect on the remove endpoint, without the name parameter. Success clears
		// the icon and sets isChangeCollect to "0".
		AbHttpUtil.getInstance(this).post(ServerInfo.REMOVE_COLLECT, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int arg0, String arg1) {
						ResultBase rb = ResultBase.getInstantiation(arg1);
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								showToast("取消收藏成功");
								title_btn_shc.setBackgroundResource(R.drawable.db_shc);
								isChangeCollect = "0";
							}
						}
					}

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(CreditCardDetailActivity.this, 0, "取消收藏中...");
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(CreditCardDetailActivity.this);
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						showToast("网络异常,请稍后重试!");
						// Restores false so the next tap tries removing again.
						type = false;
					}
				});
    }
    
    @Override
    public void onBackPressed() {
    	Intent intent = new Intent();
		// The caller receives "1", "0", or "" when the favorite state was never known.
		intent.putExtra("isChangeCollect", isChangeCollect);
		setResult(500, intent);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause called in pairs.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    BroadcastReceiver loginSuccess = new BroadcastReceiver() {	
        @Override
        public void onReceive(Context arg0, Intent arg1) {
        	isLoginAfter = true;
        	initData();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(loginSuccess);
        // Recycled only if present and not already recycled, since a second recycle is not needed.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // The backgrounds are cleared so the views no longer point at the drawable built from the
        // recycled bitmap.
        creditbg.setBackgroundResource(0);
        cardbgimg.setImageBitmap(null);
        cardbgimg.setBackgroundResource(0);
        System.gc();
    }
    
}

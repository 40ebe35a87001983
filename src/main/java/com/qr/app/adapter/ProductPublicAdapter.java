/*
 * A list adapter shows public fund products, one row each, with logo, name, net values and yield.
 * Each row has buttons to favorite or unfavorite the product, open a return calculator dialog, and
 * open a full-screen popup of nearby users for that product. Server calls run asynchronously
 * through AbHttpUtil, and their callbacks update dataList, mData or the shared ChatProduct and
 * then refresh the matching adapter. The context must be a ProductPublicActivity that also
 * implements AbPullToRefreshView.OnFooterLoadListener, because both casts are made on it.
 */
package com.qr.app.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONObject;
import com.qr.app.R;
import com.qr.app.activity.LoginActivity;
import com.qr.app.activity.ProductPublicActivity;
import com.qr.app.bean.ChatProduct;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ProductPublic;
import com.qr.app.bean.ResultBase;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseAdapter;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyImageUtil;
import com.qr.app.util.MyStrUtil;
import com.qr.app.util.MyViewUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Fields below the constructor are shared across rows, so the person popup, the paging state and
 * the calculator dialog each hold only one product at a time: the one most recently tapped.
 */
@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ProductPublicAdapter extends MyBaseAdapter {

    /**
     * Row that was shifted left when its person button opened the popup; the popup's back button
     * moves it back to left 0.
     */
    public View moveView;
    private List<ProductPublic> dataList;
    private ViewHolder holder;
    private ProductPublicActivity pActivity;
    /**
     * Rebuilt on every person-button tap by initPopuwindow, so this always refers to the most
     * recently shown popup.
     */
    public PopupWindow pWindow;
    private ImageView leftIcon;
    private ListView mListView;
    private AbPullToRefreshView mRefreshView;
    private AbImageLoader mImageLoader;

    /**
     * Single user-list adapter, reused by every popup instance; it reads mData and chatproduct by
     * reference, so changes made in getPersons show up in it after a notify call.
     */
    private ProductPersonListAdapter mAdapter;

    // 向左移动的空间 = 单位dp
    private int moveSpace = 110;
    /**
     * Person button that opened the popup; its background is set to highlighted on open and
     * restored on close.
     */
    public View person;

    /**
     * Paging offset sent to the server as a string; empty means first page, in which case the user
     * list is replaced rather than appended.
     */
    private String limit = "";
    /**
     * Product card data handed to ProductPersonListAdapter; getPersons overwrites its fields from
     * the product at nowPos on each successful load.
     */
    private ChatProduct chatproduct;
    /**
     * Users near the product, filled by getPersons; cleared only when a first page (empty limit)
     * arrives.
     */
    private List<UserInfoBean> mData = new ArrayList<UserInfoBean>();
    /**
     * Index in dataList of the product whose users are currently listed, set when a person button
     * is tapped.
     */
    private Integer nowPos = 0;

    /**
     * The cast of mContext requires the context to be a ProductPublicActivity, otherwise
     * construction throws ClassCastException.
     */
    public ProductPublicAdapter(Context context, List<ProductPublic> dataList) {
        super(context);
        this.dataList = dataList;
        chatproduct = new ChatProduct();
        pActivity = (ProductPublicActivity) mContext;
        mImageLoader = new AbImageLoader(mContext);
        mImageLoader.setLoadingImage(R.drawable.ic_launcher);
        mImageLoader.setErrorImage(R.drawable.ic_launcher);
        mImageLoader.setEmptyImage(R.drawable.ic_launcher);

        mAdapter = new ProductPersonListAdapter(context, mImageLoader, mData, chatproduct);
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
     * Security codes of products the user has favorited; getView marks any matching product as
     * favorited ("1") while binding.
     */
    private List<String> str = null;

    /**
     * Passing null leaves favorite flags unchanged on the next bind, since getView only checks a
     * non-null list.
     */
    public void updateData(List<String> str) {
        this.str = str;
        notifyDataSetChanged();
    }

    /**
     * Builds a fresh popup view and PopupWindow each time it is called, wiring the shared mAdapter
     * into the new list and the back button to undo the row shift.
     */
    private void initPopuwindow() {
        View view = mInflater.inflate(R.layout.product_list_popuwindow, null);

        mListView = (ListView) view.findViewById(R.id.mListView);
        mRefreshView = (AbPullToRefreshView) view
                .findViewById(R.id.mPullRefreshView);
        // Footer loads are handled by the activity, which must implement this listener, otherwise
        // the cast throws ClassCastException.
        mRefreshView.setOnFooterLoadListener((AbPullToRefreshView.OnFooterLoadListener) mContext);

        mRefreshView.setPullRefreshEnable(false);

        // 使用自定义的图片
        mRefreshView.getFooterView().setFooterProgressBarDrawable(
                mContext.getResources().getDrawable(
                        R.drawable.progress_circular));

        // Only footer loading (load more) is used; pull-down refresh is disabled just above.
        mListView.setAdapter(mAdapter);

        leftIcon = (ImageView) view.findViewById(R.id.plp_left_icon);

        View vLeft = view.findViewById(R.id.plp_left);
        // Closing resets the shifted row, the button background and the activity flag that marks
        // the popup as loading users.
        vLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pWindow.dismiss();
                moveView.setLeft(0);
                person.setBackgroundResource(R.drawable.btn_head);
                pActivity.isLoadPersons = false;
            }
        });
        // Fills the whole screen and is not focusable (last argument false).
        pWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, false);
    }

    /**
     * Requests one page of nearby users for the product at nowPos, using limit as the offset and
     * the stored longitude and latitude. A logged-in user is assumed, since phone is read from the
     * user info without a check.
     */
    public void getPersons() {

        AbRequestParams params = new AbRequestParams();
        params.put("phone", MyBaseApplication
                .getInstance_2().getmUserInfo().phone);
        params.put("limit", limit);
        params.put("location_x", spUtil.getLongitude());
        params.put("location_y", spUtil.getLatitude());

        AbHttpUtil.getInstance(mContext).post(ServerInfo.BANK_PERSONS, params,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        // Runs on success or failure, so the footer spinner and any dialog are
                        // always cleared.
                        mRefreshView.onFooterLoadFinish();
                        AbDialogUtil.removeDialog(mContext);
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        ResultBase rb = ResultBase.getInstantiation(response);
                        if (rb.isSuccess() && rb.isResult()) {

                            // The chat product card is rebuilt from the product at nowPos on every
                            // successful page, including load-more pages.
                            ProductPublic pi = dataList.get(nowPos);
                            chatproduct.setProductType("公募基金");
                            chatproduct.setProducttitle("产品名称:");
                            chatproduct.setProductname(pi.getChiname());
                            chatproduct.setProductstr1("起购金额:  " + pi.getUnitnav());
                            chatproduct.setProductstr2("预期收益:  " + pi.getYieldrate1d());
                            chatproduct.setProductstr3("产品期限:  " + pi.getFundtypecom());

                            // Same values as the card fields above, joined into one string with a
                            // "[:product]" prefix and "(;)" between fields.
                            String content = "[:product](;)公募基金(;)" + pi.getChiname() + "(;)起购金额:  "
                                    + pi.getUnitnav() + "(;)预期收益:  " + pi.getYieldrate1d()
                                    + "(;)产品期限:  " + pi.getFundtypecom();
                            chatproduct.setProductcontent(content);

                            // First page: old users are dropped before the new ones are added;
                            // later pages are appended.
                            if (MyStrUtil.isEmply(limit)) {
                                mData.clear();
                            }
                            mData.addAll(JSONObject.parseArray(rb.getData(),
                                    UserInfoBean.class));

                            // A first page invalidates the list view, and a toast is shown when it
                            // came back empty; a later page only notifies a change.
                            if (MyStrUtil.isEmply(limit)) {
                                if (mData.size() <= 0) {
                                    showToast("没有数据");
                                }
                                mAdapter.notifyDataSetInvalidated(); // 刷新用户列表
                            } else {
                                mAdapter.notifyDataSetChanged(); // 刷新用户列表
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        showToast("网络异常,请稍后重试!");
                    }
                });
    }

    /**
     * The offset is the count already loaded, e.g. 20 users loaded gives limit "20", so the next
     * page starts after them.
     */
    public void loadMore() {
        limit = mData.size() + "";
        getPersons();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View holder pattern: child views are looked up once per inflated row and then reused
        // through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.product_public_tiem, null);
            holder.logo = (ImageView) convertView.findViewById(R.id.plt_logo);
            holder.title = (TextView) convertView.findViewById(R.id.plt_title);
            holder.yearYield = (TextView) convertView
                    .findViewById(R.id.plt_year_yield);
            holder.startMonery = (TextView) convertView
                    .findViewById(R.id.plt_monery);
            holder.millonYield = (TextView) convertView
                    .findViewById(R.id.plt_millon_yield);
            holder.addNum = (TextView) convertView.findViewById(R.id.add_num);
            holder.collect = (ImageView) convertView.findViewById(R.id.plt_collect);
            holder.conut = (ImageView) convertView.findViewById(R.id.plt_count);
            holder.getQuanBi = (ImageView) convertView
                    .findViewById(R.id.plt_get_quanbi);
            holder.person = (ImageView) convertView.findViewById(R.id.plt_person);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binds the row from the product at position; fields are shown as the strings the bean
        // returns, with no formatting.
        final ProductPublic pp = dataList.get(position);

        mImageLoader.display(holder.logo,
                MyImageUtil.getImgUrl(pp.getLogo_path()));
        holder.title.setText(pp.getSecuabbr().toUpperCase());
        holder.yearYield.setText(pp.getUnitnav());
        holder.startMonery.setText(pp.getAccuunitnav());
        holder.millonYield.setText(pp.getFundtypecom());
        holder.addNum.setText(pp.getYieldrate1d());
        // A null or empty sales flag is treated as "", so the extra icon appears only when the
        // flag is exactly "1".
        String sal_str = MyStrUtil.isEmply(pp.getSales_flag()) ? "" : pp
                .getSales_flag();
        if (sal_str.equals("1")) {
            holder.getQuanBi.setVisibility(View.VISIBLE);
        } else {
            holder.getQuanBi.setVisibility(View.GONE);
        }
        final View view = convertView;
        // Opens the users popup for this row; users who are not logged in are sent to
        // LoginActivity instead.
        holder.person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyStrUtil.isEmply(MyBaseApplication
                        .getInstance_2().getmUserInfo())) {
                    mContext.startActivity(new Intent(mContext,
                            LoginActivity.class));
                } else {

                    // The popup must be built before leftIcon and pWindow are used below, since
                    // both are assigned in initPopuwindow.
                    initPopuwindow();

                    v.getHeight();

                    v.setBackgroundResource(R.drawable.btn_head_hl);

                    // 获取当前位置
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);

                    // These two references let the popup's back button undo the shift and
                    // highlight later.
                    moveView = view;
                    person = v;

                    // Slides the row left by moveSpace dp (110) so the popup does not cover it
                    // entirely.
                    view.setLeft(-MyViewUtil.dpToPx(mContext.getResources(),
                            moveSpace));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            MyViewUtil.dpToPx(mContext.getResources(), 13),
                            MyViewUtil.dpToPx(mContext.getResources(), 24));
                    // Vertically centers the 24 dp tall arrow on the tapped button: top margin =
                    // button's screen Y plus half its height, minus half the icon height. For
                    // example, at Y 400 px, height 60 px and 24 dp = 48 px, the margin is 400 + 30
                    // - 24 = 406 px.
                    params.setMargins(0,
                            (location[1] + v.getHeight() / 2)
                                    - MyViewUtil.dpToPx(
                                    mContext.getResources(), 24) / 2, 0, 0);
                    leftIcon.setLayoutParams(params);

                    pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

                    // Resets paging to the first page and records which product is shown before
                    // loading, so getPersons reads the right row.
                    pActivity.isLoadPersons = true;
                    limit = "";
                    nowPos = position;
                    getPersons();
                }
            }
        });

        // Marks the bean itself, so the flag stays "1" even after str changes.
        if (str != null && str.contains(pp.getSecucode()))
            dataList.get(position).setIs_favorites("1");

        // Only a non-empty flag other than "1" shows the plain star and a save action; an empty
        // flag is treated like "1", showing the highlighted star and a remove action.
        if (!MyStrUtil.isEmply(pp.getIs_favorites())
                && !pp.getIs_favorites().equals("1")) {
            holder.collect
                    .setBackgroundResource(R.drawable.collect_btn_selector);
            holder.collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyStrUtil.isEmply(MyBaseApplication
                            .getInstance_2().getmUserInfo())) {
                        mContext.startActivity(new Intent(mContext,
                                LoginActivity.class));
                    } else {
                        saveCollect(position);
                    }
                }
            });
        } else {
            holder.collect.setBackgroundResource(R.drawable.btn_star_hl);
            holder.collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeCollect(position);
                }
            });
        }

        holder.conut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jsdialogshow(position);
            }
        });
        return convertView;
    }

    /**
     * Child views of one product row, cached as the row's tag.
     */
    static class ViewHolder {
        ImageView logo;
        TextView title;
        TextView yearYield;
        TextView startMonery;
        TextView millonYield;
        TextView addNum;
        ImageView collect;
        ImageView getQuanBi;
        ImageView conut;
        ImageView person;
    }

    /**
     * Posts this fund to the user's favorites; on a result that is both success and positive it
     * sets the flag to "1" and refreshes the list.
     */
    private void saveCollect(final Integer position) {
        AbRequestParams params = new AbRequestParams();
        params.put("phone", MyBaseApplication
                .getInstance_2().getmUserInfo().phone);
        params.put("pid", dataList.get(position).getSecucode());
        params.put("pname", dataList.get(position).getChiname());
        params.put("type", ProductInfo.CollectType.FUND.getValue() + "");

        AbHttpUtil.getInstance(mContext).post(ServerInfo.PRODUCT_COLLECT,
                params, new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {
                        AbDialogUtil.showProgressDialog(mContext, 0, "收藏中...");
                    }

                    @Override
                    public void onFinish() {
                        AbDialogUtil.removeDialog(mContext);
                    }

                    @Override
                    public void onSuccess(int arg0, String arg1) {
                        ResultBase rb = ResultBase.getInstantiation(arg1);
                        if (rb.isSuccess() && rb.isResult()) {
                            // notifyDataSetChanged posts a redraw; the flag set on the next line
                            // is what that redraw binds.
                            notifyDataSetChanged();
                            dataList.get(position).setIs_favorites("1");
                            showToast("收藏成功");
                        }
                    }

                    @Override
                    public void onFailure(int arg0, String arg1, Throwable arg2) {
                        showToast("网络异常,请稍后重试!");
                    }
                });
    }

    /**
     * Removes this fund from favorites. On a positive result, a row whose flag was empty is
     * dropped from dataList, while a row with a flag is kept and set to "0".
     */
    private void removeCollect(final int position) {
        AbRequestParams params = new AbRequestParams();
        params.put("phone", MyBaseApplication
                .getInstance_2().getmUserInfo().phone);
        params.put("pid", dataList.get(position).getSecucode());
        params.put("type", ProductInfo.CollectType.FUND.getValue() + "");

        AbHttpUtil.getInstance(mContext).post(ServerInfo.REMOVE_COLLECT,
                params, new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {
                        AbDialogUtil.showProgressDialog(mContext, 0, "取消收藏中...");
                    }

                    @Override
                    public void onFinish() {
                        AbDialogUtil.removeDialog(mContext);
                    }

                    @Override
                    public void onSuccess(int arg0, String arg1) {
                        ResultBase rb = ResultBase.getInstantiation(arg1);
                        if (rb.isSuccess() && rb.isResult()) {
                            // The empty-flag case is the one getView shows as favorited without a
                            // flag, so the row itself is removed.
                            if (MyStrUtil.isEmply(dataList.get(position)
                                    .getIs_favorites())) {
                                dataList.remove(position);
                            } else {
                                dataList.get(position).setIs_favorites("0");
                            }

                            notifyDataSetChanged();
                            showToast("取消收藏成功");
                        }
                    }

                    @Override
                    public void onFailure(int arg0, String arg1, Throwable arg2) {
                        showToast("网络异常,请稍后重试!");

                    }
                });
    }

    // 金额生成器的弹出框
    private ImageView img_gmrq;
    private ImageView img_shhrq;
    private TextView txtshh;
    private TextView txt_yjsy;
    private View mView;
    private Button dialogbtnjs;
    private EditText edttzje;
    private TextView txt_gmrq;
    /**
     * Working date for whichever picker opens next; both calculator pickers share these three
     * fields.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Chosen purchase date. The month is 0-based as DatePicker gives it.
     */
    private int gm_year;
    private int gm_month;
    private int gm_day;
    /**
     * Chosen redemption date, with a 0-based month.
     */
    private int m_year;
    private int m_month;
    private int m_day;

    /**
     * Shows the return calculator for the product at position. The user picks purchase and
     * redemption dates and an amount, and the server returns the two net values the profit is
     * computed from.
     */
    private void jsdialogshow(final Integer position) {
        mView = mInflater.inflate(R.layout.counter_public, null);
        edttzje = (EditText) mView.findViewById(R.id.public_edt_tzje);
        txt_gmrq = (TextView) mView.findViewById(R.id.public_counter_gmrq);
        img_gmrq = (ImageView) mView.findViewById(R.id.counter_gmrq_img);
        img_shhrq = (ImageView) mView.findViewById(R.id.counter_shhrq_img);
        txtshh = (TextView) mView.findViewById(R.id.counter_shhrq);
        txt_yjsy = (TextView) mView.findViewById(R.id.txt_yjsy);
        dialogbtnjs = (Button) mView.findViewById(R.id.dialog_btn_js);
        // 使用电话键盘输入金额
        edttzje.setInputType(InputType.TYPE_CLASS_PHONE);
        // A new dialog and view are built on each call, so the view fields above point at the
        // latest dialog.
        final Dialog dl = new Dialog(mContext, R.style.CustomDialog);
        dl.setContentView(mView);
        dl.show();

        img_gmrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens at the previously chosen purchase date if one is shown, otherwise at
                // today; Calendar.MONTH is 0-based, matching what DatePickerDialog expects.
                if (!MyStrUtil.isEmply(txt_gmrq.getText())) {
                    year = gm_year;
                    month = gm_month;
                    day = gm_day;
                } else {
                    Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
                    Date mydate = new Date();
                    mycalendar.setTime(mydate);
                    year = mycalendar.get(Calendar.YEAR);
                    month = mycalendar.get(Calendar.MONTH);
                    day = mycalendar.get(Calendar.DAY_OF_MONTH);
                }

                DatePickerDialog dpd = new DatePickerDialog(mContext,
                        Datelistener1, year, month, day);
                dpd.show();
            }
        });

        img_shhrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same as the purchase picker, but it reads the stored redemption date.
                if (!MyStrUtil.isEmply(txtshh.getText())) {
                    year = m_year;
                    month = m_month;
                    day = m_day;
                } else {
                    Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
                    Date mydate = new Date();
                    mycalendar.setTime(mydate);
                    year = mycalendar.get(Calendar.YEAR);
                    month = mycalendar.get(Calendar.MONTH);
                    day = mycalendar.get(Calendar.DAY_OF_MONTH);
                }

                DatePickerDialog dpd = new DatePickerDialog(mContext,
                        Datelistener2, year, month, day);
                dpd.show();
            }
        });

        dialogbtnjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is checked first, then both date labels; only if all are filled is a
                // request made.
                if (MyStrUtil.isEmply(edttzje.getText())) {
                    showToast("投资金额不能为空");
                } else if ("".equals(txt_gmrq.getText())
                        || "".equals(txtshh.getText())) {
                    showToast("日期不能为空");
                } else {
                    // The progress dialog is removed in onFinish, whether the request succeeds or
                    // fails.
                    AbDialogUtil.showProgressDialog(mContext, 0, "计算中...");
                    String urlString1 = "http://api.fundcalc.example/api_pub.php?app=product&act=public_nav_get&code="
                            + dataList.get(position).getSecucode()
                            + "&purchase_date="
                            + txt_gmrq.getText().toString()
                            + "&atone_date="
                            + txtshh.getText().toString();
                    AbHttpUtil.getInstance(mContext).get(urlString1,
                            new AbStringHttpResponseListener() {
                                @Override
                                public void onSuccess(int statusCode,
                                                      String content) {
                                    ResultBase rb = ResultBase
                                            .getInstantiation(content);
                                    // If the server's success flag is false, nothing is shown; a
                                    // toast appears only when success is true but the result is
                                    // false.
                                    if (rb.isSuccess()) {
                                        if (rb.isResult()) {

                                            org.json.JSONObject json;
                                            try {
                                                json = new org.json.JSONObject(
                                                        rb.getData());
                                                // Profit = amount × nav_atone / nav_purchase −
                                                // amount. For example, 1000 × 1.5 / 1.25 − 1000 =
                                                // 200.0, which formateR shows as "200.00".
                                                String jssy = (Double
                                                        .parseDouble(edttzje
                                                                .getText()
                                                                .toString())
                                                        * Double.parseDouble(json
                                                        .getString("nav_atone"))
                                                        / Double.parseDouble(json
                                                        .getString("nav_purchase")) - Double
                                                        .parseDouble(edttzje
                                                                .getText()
                                                                .toString()))
                                                        + "";
                                                txt_yjsy.setText(formateR(jssy));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            showToast("数据获取失败");
                                        }
                                    }
                                }

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onFinish() {
                                    AbDialogUtil.removeDialog(mContext);
                                }

                                @Override
                                public void onFailure(int i, String s,
                                                      Throwable throwable) {
                                    showToast(throwable.getMessage());
                                }
                            });
                }
            }
        });
    }

    /**
     * Rounds the number half up to two decimals, and pads a single decimal with "0". For
     * example, "12.3456" gives "12.35" and "-5.5" gives "-5.50". A string without "." is returned
     * unchanged.
     */
    public String formateR(String rateStr) {
        String afterData;
        String dianAfter;
        int num;
        // Only strings containing "." are rounded and padded; other strings are returned as given.
        if (rateStr.indexOf(".") != -1) {
            // For "12.3456", scale 2 with HALF_UP gives "12.35". The split below then takes "12."
            // off to leave "35", and rebuilds "12.35".
            rateStr = new BigDecimal(rateStr).setScale(2, RoundingMode.HALF_UP).toPlainString();// 四舍五入, 不是截断
            num = rateStr.indexOf(".");
            dianAfter = rateStr.substring(0, num + 1);
            afterData = rateStr.replace(dianAfter, "");
            // Pads a one-digit fraction to two digits before the cut to two characters.
            if (afterData.length() < 2) {
                afterData = afterData + "0";
            }
            rateStr = rateStr.substring(0, num) + "." + afterData.substring(0, 2);
        } else if (rateStr == "0") {
            rateStr = "0";
        }
        return rateStr;
    }

    /**
     * Handles the purchase date pick: it rejects a date on or after the chosen redemption date, or
     * later than now; otherwise it stores and shows the date.
     */
    private DatePickerDialog.OnDateSetListener Datelistener1 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear,
                              int dayOfMonth) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // DatePicker months are 0-based, so 1 is added for the text. buy is assigned
                // before the checks, so a rejected date still stays in buy for the redemption
                // picker's next comparison.
                buy = sdf.parse(myyear + "-" + (monthOfYear + 1) + "-"
                        + dayOfMonth);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The redemption check runs only once a redemption date has been picked (get not
            // null).
            if (get != null && get.getTime() <= buy.getTime()) {
                showToast("赎回日期不能小于和等于购买日期");
            } else if (buy.getTime() > System.currentTimeMillis()) {
                showToast("购买日期不能大于今日");
            } else {
                gm_year = myyear;
                gm_month = monthOfYear;
                gm_day = dayOfMonth;
                updateDate();
            }
        }

        // 当DatePickerDialog关闭时，更新日期显示
        private void updateDate() {
            // Label format is year-month-day without zero padding; the calculate button sends it
            // as shown.
            txt_gmrq.setText(new StringBuilder().append(gm_year).append("-")
                    .append((gm_month + 1)).append("-").append(gm_day));
        }
    };
    /**
     * Last parsed purchase and redemption dates, compared against each other by both date
     * listeners.
     */
    private Date buy = null;
    private Date get = null;
    /**
     * Mirror of Datelistener1 for the redemption date: it must be after buy (when set) and not
     * later than now.
     */
    private DatePickerDialog.OnDateSetListener Datelistener2 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear,
                              int dayOfMonth) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                get = sdf.parse(myyear + "-" + (monthOfYear + 1) + "-"
                        + dayOfMonth);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Equal dates are rejected too, since the check uses <= rather than <.
            if (buy != null && get.getTime() <= buy.getTime()) {
                showToast("赎回日期不能小于和等于购买日期");
            } else if (get.getTime() > System.currentTimeMillis()) {
                showToast("赎回日期不能大于今日");
            } else {

                m_year = myyear;
                m_month = monthOfYear;
                m_day = dayOfMonth;
                updateDate();
            }
        }

        // Writes the stored redemption date into its label, adding 1 to the 0-based month.
        private void updateDate() {
            txtshh.setText(new StringBuilder().append(m_year).append("-")
                    .append((m_month + 1)).append("-").append(m_day));
        }
    };

}

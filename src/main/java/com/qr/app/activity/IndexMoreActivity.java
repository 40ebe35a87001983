/*
 * Offers four image buttons, for credit cards, insurance, trust products and car insurance or
 * loans. Each opens its own screen through one shared listener. A back button closes the screen
 * with a slide-out animation. Backgrounds are released on destroy.
 */
package com.qr.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ab.view.ioc.AbIocView;
import com.qr.app.R;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class IndexMoreActivity extends MyBaseActivity implements View.OnClickListener {

    @AbIocView(id = R.id.index_more_layout)
    RelativeLayout layout;//背景
    @AbIocView(id = R.id.main_imageView_P_rbCreditCardGet)
    ImageView ccBtn; // 信用卡
    @AbIocView(id = R.id.main_imageView_P_rbTrustGet)
    ImageView rBtn; // 信托
    @AbIocView(id = R.id.main_imageView_P_ResultBeanInsuranceGet)
    ImageView rbBtn; // 保险理财
    @AbIocView(id = R.id.main_imageView_P_chexian)
    ImageView cxBtn; // 车险车贷

    /**
     * Shared by all four image buttons. The clicked view is disabled while the next screen is
     * started and enabled again afterwards.
     */
    View.OnClickListener onListener = new View.OnClickListener() {

        // Reassigned on each click according to the id of the tapped view.
        Intent intent;

        @Override
        public void onClick(View v) {
            v.setEnabled(false);
            switch (v.getId()) {
                case R.id.main_imageView_P_rbCreditCardGet:
                    intent = new Intent(IndexMoreActivity.this,
                            ProductFirstActivity.class);
                    break;
                case R.id.main_imageView_P_ResultBeanInsuranceGet:
                    intent = new Intent(IndexMoreActivity.this,
                            ProductInsureActivity.class);
                    break;
                case R.id.main_imageView_P_rbTrustGet:

                    intent = new Intent(IndexMoreActivity.this,
                            ProductTrustActivity.class);
                    break;
                case R.id.main_imageView_P_chexian:
                    // Only a title extra is put here; the web screen gets no "weburl" from this
                    // path.
                    intent = new Intent(IndexMoreActivity.this,
                            WebHomeActivity.class);
                    intent.putExtra("title", "车险车贷");
                    intent.putExtra("title", "车险车贷");
                    break;
                default:
                    break;
            }
            startActivity(intent);
            v.setEnabled(true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen with the application's activity list.
        MyBaseApplication.getInstance_2().addActivity(this);
        setAbContentView(R.layout.activity_index_more);
        /** 注册推送消息 **/
        PushAgent.getInstance(this).onAppStart();
        initImageButton();
    }

    /**
     * 初始化图片按钮
     */
    private void initImageButton() {
        findViewById(R.id.more_back).setOnClickListener(this);
        rbBtn.setOnClickListener(onListener);
        rBtn.setOnClickListener(onListener);
        ccBtn.setOnClickListener(onListener);
        cxBtn.setOnClickListener(onListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_back:
                finish();
                // Plays the slide-to-right transition for the closing screen.
                overridePendingTransition(R.anim.infromleft,
                        R.anim.outtoright);
                break;

            default:
                break;
        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Backgrounds of the layout and all four buttons are cleared before requesting garbage
        // collection.
        layout.setBackgroundResource(0);
        rbBtn.setBackgroundResource(0);
        rBtn.setBackgroundResource(0);
        ccBtn.setBackgroundResource(0);
        cxBtn.setBackgroundResource(0);
        System.gc();
    }
}

/*
 * Screen for resetting the trading password: one click handler closes the screen, requests an SMS
 * code, or validates the form and submits it. Requesting a code posts the account phone and, on a
 * successful result, starts a one-second Timer that counts the resend button down from 60 and
 * re-enables it at zero. Submitting checks the code, ID digits and both password fields in order,
 * then posts phone, ID, code and new password, and closes on success. Countdown, timer and
 * timerTask are shared between the request callback, the timer task and the overridden
 * Timer.cancel.
 */
package com.qr.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.qr.app.R;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改交易
 */
public class Trade_password extends MyBaseActivity {

    /**
     * 取消界面
     */
    private LinearLayout title_bar_left;
    private EditText trade_Verification_code;
    private EditText new_password;
    private TextView trade_Verification;
    private TextView trade_phone;
    private EditText new_qd_password;
    private Button change_pwd_submit;
    /**
     * 计数器
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left before another code can be requested; reset to 60 whenever the countdown ends
     * or the timer is cancelled.
     */
    private int Countdown = 60;
    /**
     * 身份证
     */
    @AbIocView(id = R.id.tp_card)
    EditText tCard;
    /**
     * Shared by the back view, the submit button and the send-code text, and dispatched on view
     * id.
     */
    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_bar_left:
                    finish();
                    break;
                case R.id.change_pwd_submit:
                    // Checks run in this order and the first failure shows its toast and returns
                    // without sending: code of at least 4 characters, ID input of at least 6,
                    // non-empty new and confirm passwords, then both equal.
                    if ("".equals(trade_Verification_code.getText().toString()) ||
                            trade_Verification_code.getText().toString().length() < 4) {
                        Toast.makeText(Trade_password.this, "请填写验证码", Toast
                                .LENGTH_SHORT).show();
                        return;
                    }
                    if ("".equals(tCard.getText().toString()) || tCard.getText()
                            .toString().length() < 6) {
                        Toast.makeText(Trade_password.this, "请输入身份证后6位", Toast
                                .LENGTH_SHORT).show();
                        return;
                    }
                    if ("".equals(new_password.getText().toString())) {
                        Toast.makeText(Trade_password.this, "新密码不能为空", Toast
                                .LENGTH_SHORT).show();
                        return;
                    }
                    if ("".equals(new_qd_password.getText().toString())) {
                        Toast.makeText(Trade_password.this, "确认密码不能为空", Toast
                                .LENGTH_SHORT).show();
                        return;
                    }
                    // The confirmation is only compared here; tradepassword sends new_password
                    // alone.
                    if (!new_password.getText().toString().equals(new_qd_password.getText()
                            .toString())) {
                        Toast.makeText(Trade_password.this,
                                "两次输入的新密码不一致", Toast
                                        .LENGTH_SHORT).show();
                        return;
                    }
                    tradepassword();
                    break;
                case R.id.trade_Verification:
                    // The progress dialog is removed in onFinish whatever the outcome.
                    AbDialogUtil.showProgressDialog(Trade_password.this, 0,
                            "获取中...");
                    AbRequestParams params = new AbRequestParams();
                    params.put("phone", MyBaseApplication.getInstance_2().getPhone());
                    AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(Trade_password.this);

                    abHttpUtil.post("https://api.finance" +
                            ".example/api_pub.php?app=member&act=member_sms_code", params, new
                            AbStringHttpResponseListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onFinish() {
                                    AbDialogUtil.removeDialog(Trade_password.this);
                                }

                                @Override
                                public void onFailure(int statusCode, String content, Throwable error) {
                                    showToast(getString(R.string.sys_e_error));
                                }

                                @Override
                                public void onSuccess(int i, String s) {

                                    ResultBase rb = ResultBase.getInstantiation(s);
                                    // isSuccess and isResult must both hold before the countdown
                                    // starts; a false isResult shows the server's err and msg, a
                                    // false isSuccess the generic error.
                                    if (rb.isSuccess()) {
                                        if (rb.isResult()) {
                                            showToast(rb.getMsg());
                                            showToast(getString(R.string.registration_activity_code_message) + "手机");
                                            // A timer left from an earlier countdown is reused;
                                            // otherwise getTimer builds a new one and assigns
                                            // timerTask, which must exist before schedule is
                                            // called.
                                            if (timer == null) {
                                                timer = getTimer();
                                            }
                                            // First tick after 1000 ms, then every 1000 ms; an
                                            // exception from schedule is swallowed, leaving the
                                            // button unchanged.
                                            try {
                                                timer.schedule(timerTask, 1000, 1000);
                                            } catch (Exception e) {
                                            }


                                        } else {
                                            showToast(rb.getErr() + "," + rb.getMsg());
                                        }
                                    } else {
                                        showToast(getString(R.string.sys_e_error));
                                    }
                                }
                            });
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.trade_password);
        // Registers this activity with the application object before the views are bound.
        MyBaseApplication.getInstantiation().addActivity(this);
        intiView();
    }

    private void intiView() {
        title_bar_left = (LinearLayout) findViewById(R.id.title_bar_left);
        trade_Verification_code = (EditText) findViewById(R.id.trade_Verification_code);
        new_password = (EditText) findViewById(R.id.new_password);
        trade_Verification = (TextView) findViewById(R.id.trade_Verification);
        trade_phone = (TextView) findViewById(R.id.trade_phone);
        // Masks the stored phone for display: "12345678901" gives "123" + "****" + "8901"; the
        // phone needs at least 11 characters or substring throws.
        String str1 = MyBaseApplication.getInstance_2().getPhone().substring(0, 3);
        String str2 = MyBaseApplication.getInstance_2().getPhone().substring(7, 11);
        trade_phone.setText(str1 + "****" + str2);
        new_qd_password = (EditText) findViewById(R.id.new_qd_password);
        change_pwd_submit = (Button) findViewById(R.id.change_pwd_submit);
        title_bar_left.setOnClickListener(onclick);
        change_pwd_submit.setOnClickListener(onclick);
        trade_Verification.setOnClickListener(onclick);
    }

    /**
     * Stores a fresh task in timerTask and returns a Timer subclass without scheduling anything;
     * the caller pairs them with timer.schedule(timerTask, ...).
     */
    Timer getTimer() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's background thread, so every view change
                // and Countdown update is posted through handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Starting from 60, the first tick shows "(59秒)", the sixtieth shows
                        // "(0秒)", and the sixty-first sees 0, cancels the timer and restores the
                        // button, about 61 seconds after sending.
                        if (Countdown == 0) {
                            timer.cancel();
                            Countdown = 60;
                            trade_Verification.setEnabled(true);
                            trade_Verification.setText(getString(R.string.registration_activity_code_recodeButton));
                        } else {
                            Countdown--;
                            trade_Verification.setEnabled(false);
                            trade_Verification.setText(getString(R.string.registration_activity_code_recodeButton) + "(" + Countdown + "秒)");
                        }
                    }
                });
            }
        };
        // cancel() is overridden so each cancel also queues a reset of the button and Countdown
        // and clears timer and timerTask; a cancelled java.util.Timer can't schedule again, so the
        // next successful request has to build a new one through getTimer.
        Timer mTimer = new Timer() {
            @Override
            public void cancel() {
                super.cancel();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Countdown = 60;
                        trade_Verification.setText(getString(R.string.registration_activity_code_recodeButton));
                        trade_Verification.setEnabled(true);
                        // Clearing timer here is what sends the next code request into the
                        // getTimer branch.
                        timer = null;
                        timerTask.cancel();
                        timerTask = null;
                    }
                });

            }
        };
        return mTimer;
    }

    private void tradepassword() {
        AbDialogUtil.showProgressDialog(this, 0,
                "提交中...");
        AbRequestParams params = new AbRequestParams();
        // Uses the phone from the stored user info, while the code request used getPhone().
        params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
        params.put("idcard", tCard.getText().toString());
        params.put("mmscode", trade_Verification_code.getText().toString());
        params.put("new_password", new_password.getText().toString());
        AbHttpUtil http = AbHttpUtil.getInstance(Trade_password.this);
        http.post("https://api.finance.example/api_pub.php?app=member&act=member_trading_password_new"
                , params, new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        AbDialogUtil.removeDialog(Trade_password.this);
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        Toast.makeText(Trade_password.this, "修改失败 请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        ResultBase rb = ResultBase.getInstantiation(content);
                        // Same two-level check as the code request; only a full success toasts and
                        // closes the screen, and a false isResult shows err and msg joined with no
                        // separator.
                        if (rb.isSuccess()) {
                            if (rb.isResult()) {
                                Toast.makeText(Trade_password.this, "交易密码修改成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                showToast(rb.getErr() + rb.getMsg());
                            }
                        } else {
                            showToast(getString(R.string.sys_e_error));
                        }
                    }
                });

    }
}

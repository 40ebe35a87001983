/*
 * Submits a score increase for the logged-in user as soon as it is constructed, then reports the
 * outcome through ScoreComplete. addScoreTrue runs only when the reply parses and its result flag
 * is true; a parse failure, a false result or an HTTP failure all lead to addScoreFalse.
 */
package com.qr.app.global;

import android.content.Context;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.qr.app.bean.ResultBase;

public class MyScore {
	private Context context;
	private Integer addNum;
	private ScoreComplete sc;
	public interface ScoreComplete{
		public void addScoreTrue();
		public void addScoreFalse();
	}
	public MyScore(Context context,Integer addNum,ScoreComplete sc){
		this.addNum = addNum;
		this.context = context;
		this.sc = sc;
		this.addScore();
	}
	private void addScore() {
		// 向服务器提交增加积分的请求
		AbRequestParams params = new AbRequestParams();
			// Requires user info with a phone; addNum is sent as decimal text, and a null addNum
			// becomes the text null.
			params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
			params.put("add", addNum+"");
		
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.post("http://api.finance-app.example/api_pub.php?app=member&act=member_score_add",params, new AbStringHttpResponseListener() {
					
			// 获取数据成功会调用这里
			public void onSuccess(int statusCode, String content) {

				ResultBase rb = ResultBase.getInstantiation(content);
				if (rb.isSuccess() && rb.isResult()) {
					sc.addScoreTrue();
				} else {
					sc.addScoreFalse();
				}
			}

			// 开始执行前
			public void onStart() {
			}

			// 完成后调用，失败，成功
			public void onFinish() {
			}

			// 失败，调用
			public void onFailure(int statusCode, String content,
					Throwable error) {
				sc.addScoreFalse();
			}
		});

	}

}

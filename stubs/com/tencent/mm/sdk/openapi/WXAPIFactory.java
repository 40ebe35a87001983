/* Plain stand-in for the WeChat SDK: no WeChat app is reached. It keeps every request it is sent,
 * in order, in SENT (so a run can read what would be shared) and answers that it was sent. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {

	public static final List<BaseReq> SENT = new CopyOnWriteArrayList<BaseReq>();

	public static IWXAPI createWXAPI(android.content.Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				SENT.add(req);
				return true;
			}
		};
	}
}

// Stand-in for the WeChat SDK's IWXAPI implementation: payments open the app's WXPayEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXApi implements IWXAPI {

	private final Context context;

	WXApi(Context context) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	/** A PayReq starts the app's WXPayEntryActivity, as WeChat does once the user has dealt with the payment. */
	@Override
	public boolean sendReq(BaseReq req) {
		if (!(req instanceof PayReq)) {
			return false;
		}
		Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	/** Answers with a PayResp: errCode 0 if WXAPIFactory.paid, else -2 (cancelled, unpaid). */
	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		PayResp resp = new PayResp();
		resp.errCode = WXAPIFactory.paid ? 0 : -2;
		resp.errStr = WXAPIFactory.paid ? null : "unpaid";
		handler.onResp(resp);
		return true;
	}
}

// Stand-in for the WeChat SDK's WXAPIFactory: gives a billing stand-in that answers unpaid unless a test sets paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/** Set only by tests: when true, payments are answered as paid (errCode 0). */
	public static boolean paid = false;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context);
	}
}

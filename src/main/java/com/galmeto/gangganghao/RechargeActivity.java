/*
 * Tops up the balance through WeChat Pay. toRecharge posts the user id and typed amount. On result
 * "01", it saves the returned record id under wx_id with wx_s "1", then wxPay sends the payment
 * request. wxPay is static and package-visible, so PayMoneyActivity starts an order payment the
 * same way.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.galmeto.gangganghao.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.galmeto.gangganghao.utils.UrlUtils;

/**
 * 余额充值（微信支付）
 */
public class RechargeActivity extends Activity {
	EditText h_money;
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	String UserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		h_money = (EditText) findViewById(R.id.h_money);
		share = getSharedPreferences("GGH", MODE_PRIVATE);
		ditor = share.edit();
		try {
			// UserId stays null when no login JSON is stored.
			UserId = new JSONObject(share.getString("User", "")).getJSONObject("data").getString("USER_ID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bmfw_wxfu_back:
			finish();
			break;
		case R.id.weixin:
			// Only emptiness is checked here; the trimmed amount goes to the server as typed.
			if ("".equals(h_money.getText().toString().trim())) {
				UiUtils.ShowToast(this, "充值金额不能为空");
			} else {
				toRecharge();
			}
			break;
		}
	}

	private void toRecharge() {
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("USER_ID", UserId);
		params.addBodyParameter("MONEY", h_money.getText().toString().trim());
		new HttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.toRecharge, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UiUtils.endnet();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject.getString("result").equals("01")) {
								String id = jsonObject.getString("data");// 充值记录ID
								// Committed before wxPay, so the record id is saved before the
								// payment app takes over.
								ditor.putString("wx_s", "1");
								ditor.putString("wx_id", id);
								ditor.commit();
								wxPay(RechargeActivity.this, id);
							} else {
								UiUtils.ShowToast(RechargeActivity.this, "充值失败，请重试");
							}
						} catch (JSONException e) {
							UiUtils.ShowToast(RechargeActivity.this, "充值失败，请重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(RechargeActivity.this, "充值失败，请重试");
					}
				});
	}

	/**
	 * 发起微信支付，结果由 WXPayEntryActivity 处理
	 */
	static void wxPay(Context context, String id) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		// The id passed in becomes the prepay id: the recharge record id from toRecharge, or the
		// order id from PayMoneyActivity.
		req.prepayId = id;
		req.packageValue = "Sign=WXPay";
		// Seconds since the epoch, truncated; for example, 1,234,567 ms gives "1234".
		req.timeStamp = "" + System.currentTimeMillis() / 1000;
		api.sendReq(req);
	}
}

/*
 * Pays for one order, named by the "ID" extra, either from the account balance or through WeChat
 * Pay. onCreate shows the cached balance and fetches the order total. onResume then refreshes the
 * user record from the server, stores it under "User" and re-reads it, so the balance checked at
 * payment is the latest one received. Balance payment needs the typed password's SHA-256 to match
 * the stored "Password", a loaded total and enough balance before pay posts the order.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.gangganghao.utils.UiUtils;
import com.galmeto.gangganghao.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import com.galmeto.gangganghao.utils.UrlUtils;

/**
 * 支付运费：余额支付（登录密码）或微信支付
 */
public class PayMoneyActivity extends Activity {
	TextView paymoney, user_money;
	EditText pay_pwd;
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	/**
	 * usermoney starts at "0" so the balance comparison still parses when no user is stored.
	 * allmoney stays null until the order lookup succeeds.
	 */
	String id, UserId, password, usermoney = "0", allmoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_money);
		paymoney = (TextView) findViewById(R.id.paymoney);
		user_money = (TextView) findViewById(R.id.user_money);
		pay_pwd = (EditText) findViewById(R.id.pay_pwd);
		share = getSharedPreferences("GGH", MODE_PRIVATE);
		ditor = share.edit();
		id = getIntent().getStringExtra("ID");
		getUserInfo();
		getGoodsInfo();
	}

	private void getUserInfo() {
		// Compared against Utils.sha256 of the typed password, so it must hold the digest in that
		// same form.
		password = share.getString("Password", "");
		try {
			JSONObject data = new JSONObject(share.getString("User", "")).getJSONObject("data");
			UserId = data.getString("USER_ID");
			usermoney = data.getString("WITHDRAWALMONEY");
			user_money.setText(usermoney);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, for example after RechargeActivity, so a finished
		// recharge shows in the balance.
		getRegistData();
	}

	/**
	 * 显示时从服务器刷新用户，余额以此为准
	 */
	private void getRegistData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("USER_ID", UserId);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.profile, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							if (new JSONObject(responseInfo.result).getString("result").equals("01")) {
								// The whole profile response replaces the cached login JSON, and
								// getUserInfo then re-reads id and balance from it.
								ditor.putString("User", responseInfo.result);
								ditor.commit();
								getUserInfo();
							}
						} catch (JSONException e) {
							UiUtils.ShowToast(PayMoneyActivity.this, "获取资料信息失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.ShowToast(PayMoneyActivity.this, "获取资料信息失败");
					}
				});
	}

	private void getGoodsInfo() {
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("ID", id);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.findGoodsById, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UiUtils.endnet();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject.getString("result").equals("01")) {
								// data arrives as a JSON string rather than an object, hence the
								// second parse.
								allmoney = new JSONObject(jsonObject.getString("data")).getString("ALLMONEY");
								paymoney.setText(allmoney);
							} else {
								UiUtils.ShowToast(PayMoneyActivity.this, "获取订单详情失败");
							}
						} catch (JSONException e) {
							UiUtils.ShowToast(PayMoneyActivity.this, "获取订单详情失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(PayMoneyActivity.this, "获取订单详情失败");
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bmfw_wxfu_back:
			finish();
			break;
		case R.id.ps:// 余额支付
			// Checks run in order: password, then a loaded total, then the balance. The first
			// failure shows its toast and stops.
			if (!Utils.sha256(pay_pwd.getText().toString().trim()).equals(password)) {
				UiUtils.ShowToast(this, "密码输入错误");
			} else if (allmoney == null) {
				UiUtils.ShowToast(this, "获取订单详情失败");
			} else {
				try {
					// Amounts compare as doubles. A total of "120.5" against a balance of "100"
					// shows the insufficient-balance toast, while equal amounts go on to pay.
					if (Double.parseDouble(allmoney) > Double.parseDouble(usermoney)) {
						UiUtils.ShowToast(this, "余额不足");
					} else {
						pay();
					}
				} catch (NumberFormatException e) {
					UiUtils.ShowToast(this, "订单金额有误");
				}
			}
			break;
		case R.id.weixin:
			// wx_s "0" marks an order payment, and wx_id holds its order id. RechargeActivity
			// writes "1" and its recharge id under the same keys, so whatever reads them after
			// payment can tell the two apart. They are committed before wxPay leaves the app.
			ditor.putString("wx_s", "0");
			ditor.putString("wx_id", id);
			ditor.commit();
			RechargeActivity.wxPay(this, id);
			break;
		case R.id.recharge:
			startActivity(new Intent(this, RechargeActivity.class));
			break;
		}
	}

	private void pay() {
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("ID", id);
		params.addBodyParameter("STATE", "2");
		params.addBodyParameter("USER_ID", UserId);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.alipayPay, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("支付 tag1", responseInfo.result);
						UiUtils.endnet();
						try {
							String result = new JSONObject(responseInfo.result).getString("result");
							// The server can still refuse: "-1" reports insufficient balance even
							// after the local check passed.
							if (result.equals("01")) {
								UiUtils.ShowToast(PayMoneyActivity.this, "支付成功！");
								finish();
							} else if (result.equals("-1")) {
								UiUtils.ShowToast(PayMoneyActivity.this, "余额不足");
							} else {
								UiUtils.ShowToast(PayMoneyActivity.this, "支付失败，请重试");
							}
						} catch (JSONException e) {
							UiUtils.ShowToast(PayMoneyActivity.this, "支付失败，请重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(PayMoneyActivity.this, "支付失败，请重试");
					}
				});
	}
}

/*
 * Withdraws deposit money to the user's Alipay or WeChat account. getUserInfo reads the user id,
 * name, both account fields and PLEDGEMONEY from the stored "User" JSON, plus the password hash
 * under "Password", and closes the screen if parsing fails. onClick checks the amount, the
 * account, the password and then the balance before toRecharge posts the withdrawal. A successful
 * withdrawal replaces "User" with the server reply and closes the screen.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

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

public class Withdraw2Activity extends Activity {
	EditText et_login_psd;
	EditText money;
	LinearLayout zhifubao,weixin;
	/**
	 * Filled once by getUserInfo; usermoney stays a string and is parsed on each withdrawal click.
	 */
	String UserId,UserName,zfb,wxqb,password,usermoney;
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw2);
		money = (EditText) findViewById(R.id.money);
		et_login_psd = (EditText) findViewById(R.id.et_login_psd);
		zhifubao = (LinearLayout) findViewById(R.id.zhifubao);
		weixin = (LinearLayout) findViewById(R.id.weixin);
		share = getSharedPreferences("GGH", MODE_PRIVATE);
		ditor = share.edit();
		ditor.commit();
		getUserInfo();
	}

	private void getUserInfo() {
		try {
			JSONObject jsonObj = new JSONObject(share.getString("User", ""))
					.getJSONObject("data");
			UserId = jsonObj.getString("USER_ID");// 用户ID
			UserName = jsonObj.getString("USERNAME");
			zfb = jsonObj.getString("ALIPAY");// 支付宝
			wxqb = jsonObj.getString("WECHAT");// 微信
			password=share.getString("Password", "");//登录密码
			usermoney = jsonObj.getString("PLEDGEMONEY");//可提现保证金
		} catch (JSONException e) {
			// A missing key or no stored profile ends here, leaving the fields null.
			e.printStackTrace();
			UiUtils.ShowToast(this, "获取资料信息失败");
			finish();
		}
	}

	/**
	 * Dispatches by view id: the Alipay row sends ACCOUNT_TYPE "1", the WeChat row sends "0", and
	 * the back icon closes the screen.
	 */
	public void onClick(View view) {
		if (R.id.zhifubao == view.getId()) {
			// Prefixing "0" makes empty input parse as 0, so it is rejected: "" becomes "0" and
			// gives 0.0, while "12.5" becomes "012.5" and gives 12.5.
			if(Double.parseDouble("0" + money.getText().toString().trim()) > 0){
				if(!zfb.toString().trim().equals("")){
					// The entered password is hashed with Utils.sha256 before comparing, so
					// "Password" must hold the same hash form.
					if (Utils.sha256(et_login_psd.getText().toString().trim()).equals(password)) {
						// With PLEDGEMONEY "100" and an amount of "120", balance is less than
						// amount and the balance message is shown.
						double balance =Double.parseDouble(usermoney);
						double amount =Double.parseDouble(money.getText().toString());
						if (balance >= amount && balance >= 0)
							toRecharge("1");
						else
							UiUtils.ShowToast(this, "余额不足");
					} else 
					UiUtils.ShowToast(this, "密码输入错误");
				}else{
				// The row stays disabled while this screen is open.
				zhifubao.setEnabled(false);
				UiUtils.ShowToast(this, "你还没有添加支付宝账号");
				}
			}else 
				UiUtils.ShowToast(this, "提现金额不能为空");
		} else if (R.id.weixin == view.getId()) {
			if(Double.parseDouble("0" + money.getText().toString().trim()) > 0){
				if(!wxqb.toString().trim().equals("")){
					if (Utils.sha256(et_login_psd.getText().toString().trim()).equals(password)) {
						double balance =Double.parseDouble(usermoney);
						double amount =Double.parseDouble(money.getText().toString());
						if (balance >= amount && balance >= 0)
							toRecharge("0");
						else
							UiUtils.ShowToast(this, "余额不足");
					} else 
					UiUtils.ShowToast(this, "密码输入错误");
				}else{
				weixin.setEnabled(false);
				UiUtils.ShowToast(this, "你还没有添加微信钱包账号");
				}
			}else 
				UiUtils.ShowToast(this, "提现金额不能为空");
		}else if(R.id.iv_bmfw_wxfu_back==view.getId()){
			finish();
		}
	}

	private void toRecharge(String forwhat) {
		UiUtils.startnet(Withdraw2Activity.this);
		RequestParams params = new RequestParams();
		// FKEY is an MD5 over a fixed prefix, the value of Utils.getDays() and a fixed suffix, so
		// it changes whenever that value changes.
		params.addBodyParameter("FKEY", Utils.md5("withdrawalP"
				+ Utils.getDays() + ",justgood,"));
		params.addBodyParameter("USERNAME", UserName);
		params.addBodyParameter("USER_ID", UserId);
		// The amount is sent as the typed text, not as the parsed double.
		params.addBodyParameter("MONEY", money.getText().toString());
		params.addBodyParameter("ACCOUNT_TYPE", forwhat);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.toWithdraw, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							Log.i("登录 tag1", jsonObject.getString("result"));
							UiUtils.endnet();
							if (jsonObject.getString("result").equals("01")) {
								UiUtils.ShowToast(Withdraw2Activity.this,
										"提现成功！");
								// Later reads of "User" parse this reply, so the next getUserInfo
								// call sees its PLEDGEMONEY.
								ditor.putString("User", responseInfo.result);
								ditor.commit();
								finish();
							} else {
								UiUtils.ShowToast(Withdraw2Activity.this,
										"提现失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(Withdraw2Activity.this,
									"提现失败，请重试");
							Log.i("登录 tag1", e.getMessage());

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(Withdraw2Activity.this,
								"提现失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}
}

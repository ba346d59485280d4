/*
 * Resets a forgotten password in two server steps. A code request posts the phone number, starts a
 * countdown, and stores the verification code that the server returns. On submit, the screen
 * checks that both password fields match and are not blank, and that the typed code equals the
 * stored one. Only then does it post the username and new password. Each response is parsed as
 * JSON, and its result field selects the toast shown; success closes the activity.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.gangganghao.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.galmeto.gangganghao.utils.UrlUtils;

public class ForgetActivity extends Activity {

	private EditText et_login_name;
	private EditText et_psd;
	private EditText et_psd_again;
	private EditText et_code;
	private Button bt_regist;
	/**
	 * Countdown with a 60000 ms total and a 1000 ms interval; it is started on each code request
	 * and cancelled in onDestroy.
	 */
	private ForgetTimeCount time;
	public static Button bt_getcode;
	
	/**
	 * Set only when getcode gets result 01; until then it is null, so the code comparison in
	 * onClick fails and shows the wrong-code toast.
	 */
	String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		init();
		time = new ForgetTimeCount(60000, 1000);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		time.cancel();
	}

	private void init() {
		et_login_name = (EditText) findViewById(R.id.et_login_name);
		et_psd = (EditText) findViewById(R.id.et_psd);
		et_psd_again = (EditText) findViewById(R.id.et_psd_again);
		et_code = (EditText) findViewById(R.id.et_code);
		bt_regist = (Button) findViewById(R.id.bt_regist);
		bt_getcode=(Button) findViewById(R.id.bt_getcode);
	}

	/**
	 * Dispatches clicks by view id: back closes, get-code needs a non-empty phone, and submit
	 * needs matching non-empty passwords plus a code equal to the stored one before it posts.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.iv_bmfw_wxfu_back:
			finish();
			break;
		case R.id.bt_getcode://获取验证码
			if(et_login_name.getText().toString().trim().equals("")){
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT) .show();
			}else{
			// The countdown starts before the request is sent and runs whatever the request
			// outcome.
			time.start();
			getcode();
			}
			break;
		case R.id.bt_regist:
			// Passwords are compared after trimming, so " abc" and "abc" match; if either one is
			// blank after trimming, the check fails.
			if (et_psd.getText().toString().trim()
					.equals(et_psd_again.getText().toString().trim())
					&& (!et_psd.getText().toString().trim().equals(""))
					&& (!et_psd_again.getText().toString().trim().equals(""))) {
				if(et_code.getText().toString().trim().equals(code)){
					getRegistData();
				}else{
					Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
				}
				
			} else {
				Toast.makeText(this, "两次密码不一致，或者密码设置为空", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the trimmed phone with TYPE MODIFY to UrlUtils.getCode; result 01 stores the data
	 * field as code, -1 reports an SMS failure, and any other value or unparsable JSON reports a
	 * general failure.
	 */
	private void getcode() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("PHONE",et_login_name.getText().toString().trim());
		params.addBodyParameter("TYPE","MODIFY");
		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.POST,
				UrlUtils.getCode,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);

							Log.i("登录 tag1", jsonObject.getString("result"));
							if (jsonObject.getString("result").equals("01")) {
								code=jsonObject.getString("data");
							} else if (jsonObject.getString("result").equals(
									"-1")) {
								UiUtils.ShowToast(ForgetActivity.this, "短信发送失败");
							} else {
								UiUtils.ShowToast(ForgetActivity.this, "获取验证码失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.ShowToast(ForgetActivity.this, "获取验证码失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure ends the progress display through endnet and shows a
						// retry toast.
						UiUtils.endnet();
						UiUtils.ShowToast(ForgetActivity.this, "获取验证码失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}

	/**
	 * Shows progress with startnet, posts to UrlUtils.findcode, and ends progress on every
	 * response path before the toast; result 01 closes the screen, while -1 and -2 both report
	 * that the user does not exist.
	 */
	private void getRegistData() {
		UiUtils.startnet(this);

		RequestParams params = new RequestParams();
		// These values come from getText without trimming, unlike the phone in getcode, so any
		// surrounding spaces are sent as typed.
		params.addBodyParameter("USERNAME", "" + et_login_name.getText());
		params.addBodyParameter("PASSWORD", "" + et_psd.getText());
		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.POST,
				UrlUtils.findcode,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);

							Log.i("登录 tag1", jsonObject.getString("result"));
							UiUtils.endnet();
							if (jsonObject.getString("result").equals("01")) {
								UiUtils.ShowToast(ForgetActivity.this, "新密码设置成功");
								finish();
							} else if (jsonObject.getString("result").equals(
									"-1")) {
								UiUtils.ShowToast(ForgetActivity.this, "用户不存在");
							} else if (jsonObject.getString("result").equals(
									"-2")) {
								UiUtils.ShowToast(ForgetActivity.this, "用户不存在");
							} else {
								UiUtils.ShowToast(ForgetActivity.this,
										"找回密码失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(ForgetActivity.this, "找回密码失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(ForgetActivity.this, "登录失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}

}

/*
 * Logs a user in by posting the name and password and, on result "01", saves the whole response, a
 * password hash and a logged-in flag to the "GGH" preferences, which JYActivity later reads for
 * USER_ID. The back image and the back key both return to HomeTabActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, and other taps go through onClick.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class LoginActivity extends Activity {

	SharedPreferences share;
	SharedPreferences.Editor ditor;

	private Button login_btn_login;
	private EditText et_login_name, et_login_psd;
	private TextView register, savepsd;

	ImageView iv_bmfw_wxfu_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	private void init() {
		et_login_name = (EditText) findViewById(R.id.et_login_name);
		et_login_psd = (EditText) findViewById(R.id.et_login_psd);
		register = (TextView) findViewById(R.id.register);
		savepsd = (TextView) findViewById(R.id.savepsd);

		login_btn_login = (Button) findViewById(R.id.login_btn_login);

		iv_bmfw_wxfu_back = (ImageView) findViewById(R.id.iv_bmfw_wxfu_back);
		// CLEAR_TOP removes activities above an existing HomeTabActivity instead of stacking a new
		// one.
		iv_bmfw_wxfu_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 返回首页
				onDestroy();
				Intent i = new Intent(LoginActivity.this, HomeTabActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
		share = this.getSharedPreferences("GGH", Context.MODE_PRIVATE);
		ditor = share.edit();
		ditor.commit();

	}

	/**
	 * Dispatches taps by view id: login only runs when both fields are non-empty, and register and
	 * forgot-password open their own activities.
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.iv_bmfw_wxfu_back) {
			this.finish();
		} else if (view.getId() == R.id.login_btn_login) {
			if (et_login_name.getText().toString().equals("")) {
				UiUtils.ShowToast(this, "用户名不能为空");
			} else if (et_login_psd.getText().toString().equals("")) {
				UiUtils.ShowToast(this, "密码不能为空");
			} else {
				poLogin();
			}

		} else if (view.getId() == R.id.register) {
			Intent intent = new Intent(this, RegistActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.savepsd) {
			Intent intent = new Intent(this, ForgetActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * The fields are read when the request is built, and the password field is read again on
	 * success to store its hash.
	 */
	private void poLogin() {

		UiUtils.startnet(LoginActivity.this);
		RequestParams params = new RequestParams();

		params.addBodyParameter("USERNAME", et_login_name.getText() + "");// 用户名
		params.addBodyParameter("PASSWORD", et_login_psd.getText() + "");// 密码

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST,
				UrlUtils.userLogin, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							Log.i("登录 tag1", jsonObject.getString("result"));
							UiUtils.endnet();

							// "User" keeps the raw response string, so readers must parse it
							// again; "-2" means wrong credentials, and any other code gives a
							// generic failure toast.
							if (jsonObject.getString("result").equals("01")) {
								ditor.putString("User", responseInfo.result);
								ditor.putString("Password", Utils.sha256(et_login_psd.getText()
										+ ""));
								ditor.putBoolean("IsLogin", true);
								ditor.commit();
								finish();
							} else if (jsonObject.getString("result").equals(
									"-2")) {
								UiUtils.ShowToast(LoginActivity.this, "密码或账号错误");
							} else {
								UiUtils.ShowToast(LoginActivity.this, "登录失败，请重试");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(LoginActivity.this, "登录失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(LoginActivity.this, "登录失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}

	// 返回首页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onDestroy();
			Intent intent=new Intent(this, HomeTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		return false;
	}
}

/*
 * Lets the signed-in user change their phone number, nickname and address, posting each change to
 * the server with xUtils HttpUtils. The profile comes from the "User" JSON string in the "GGH"
 * preferences, and getUserInfo takes USER_ID and NAME from its "data" object. A phone change needs
 * getCode first: the server returns the verification code, which is kept in code and compared
 * locally before updata1UserInfo posts. The address comes back from Access_addressActivity through
 * onActivityResult, which also keeps the coordinates that updata2UserInfo sends. A successful
 * update overwrites "User" with the server reply.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

public class UpdateUserIndfoActivity extends Activity {
	EditText et_login_name, et_code, et_login_psd,new_name,et_ad;
	ImageView comeBack;
	Button updata1,updata2,get_ad;
	String UserId,str;
	/**
	 * Holds the verification code from the server reply in getCode, and stays empty until a send
	 * succeeds.
	 */
	String code="";
	/**
	 * Built in onCreate with 60000 and 1000, started only after a code is sent successfully, and
	 * cancelled in onDestroy.
	 */
	private UpdateUserInfoTimeCount time;
	public static Button get_code;
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	/**
	 * Coordinates from the address picker, held only in memory; they stay null unless an address
	 * was picked since this screen opened, and updata2UserInfo sends them as they are.
	 */
	String recipient_latitude;
	String recipient_longitude;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_indfo);
		// init must run before getUserInfo, which needs share and new_name assigned there.
		init();
		time = new UpdateUserInfoTimeCount(60000, 1000);
		getUserInfo();
	}
	private void init() {

		et_login_name=(EditText) findViewById(R.id.et_login_name);//原手机号
	    // Prefilled with the old number passed in the "phoneNumber" extra.
	    et_login_name.setText(getIntent().getStringExtra("phoneNumber"));
		et_code=(EditText) findViewById(R.id.et_code);//验证码
		et_login_psd=(EditText) findViewById(R.id.et_login_psd);//新手机号
		comeBack=(ImageView) findViewById(R.id.comeBack);
		updata1=(Button) findViewById(R.id.updata1);
		updata2=(Button) findViewById(R.id.updata2);//修改个人信息
		get_ad=(Button) findViewById(R.id.get_ad);//获取地址
		new_name=(EditText) findViewById(R.id.new_name);//昵称
		et_ad=(EditText) findViewById(R.id.et_ad);
		get_code=(Button) findViewById(R.id.get_code);//获取验证码
		comeBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		}); 
		/**
		 * 获取验证码
		 */
		get_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getCode();
			}
		});
		/**
		 * 获取地址
		 */
		get_ad.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(UpdateUserIndfoActivity.this,Access_addressActivity.class);
				intent.putExtra("from","修改个人地址");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 2 is the one onActivityResult matches to read the picked address.
				startActivityForResult(intent, 2);
			}
			
		});
		// Must be assigned before the address prefill at the end of init and before getUserInfo
		// reads the profile.
		share = getSharedPreferences("GGH",MODE_PRIVATE);
		ditor = share.edit();
	    ditor.commit();
		updata1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Empty fields are checked in screen order, so only the first missing one is
				// reported.
				if("".equals(et_login_name.getText().toString().trim())){
					UiUtils.ShowToast(UpdateUserIndfoActivity.this, "旧手机号码未输入");
				}else if("".equals(et_code.getText().toString().trim())){
					UiUtils.ShowToast(UpdateUserIndfoActivity.this, "验证码未输入");
				}else if("".equals(et_login_psd.getText().toString().trim())){
					UiUtils.ShowToast(UpdateUserIndfoActivity.this, "新手机号码不能为空");
				}else{
					// Since empty input was rejected above and code is "" until getCode succeeds,
					// any entry such as "1234" fails here until a code has been sent.
					if(code.equals(et_code.getText().toString().trim())){
						updata1UserInfo();
					}else{
						UiUtils.ShowToast(UpdateUserIndfoActivity.this, "验证码不正确");
					}
					
				}
			}
		});
		updata2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				updata2UserInfo();
			}
		});
		// Restores the address saved under the "GGH" key by onActivityResult; str is still unset
		// here, so the fallback is null when nothing was saved.
		et_ad.setText(share.getString("GGH", str));
	}
	private void getUserInfo() {
		try {
			// With no stored profile, the empty string fails to parse, the exception is caught and
			// UserId stays null for the later requests.
			JSONObject jsonObj = new JSONObject(share.getString("User", ""))
					.getJSONObject("data");
			UserId = jsonObj.getString("USER_ID");//用户ID
			new_name.setText(jsonObj.getString("NAME"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取回调的地址
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any return for request 2 reaches this branch.
		switch (requestCode) {
		case 2:
			if(data==null){
				et_ad.setText("位置信息采集错误，请重试");
			}else{
			Bundle b = data.getExtras();
			if(b != null){
				str = b.getString("recipient_ads");
				// Saving the address lets init prefill it the next time this screen opens.
				ditor.putString("GGH", str);
				ditor.commit();
				Log.d("coco", str+"---"+b);
			et_ad.setText(str);
			recipient_longitude = b.getString("recipient_longitude");
			recipient_latitude = b.getString("recipient_latitude");
			}
			}
			break;
		default:
			break;
		}
	}
	private void getCode() {
		UiUtils.startnet(UpdateUserIndfoActivity.this);
		RequestParams params = new RequestParams();
		// The code is requested for the number in the old-number field.
		params.addBodyParameter("PHONE", et_login_name.getText() + "");
		params.addBodyParameter("TYPE", "MODIFYP");
		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.POST,
				UrlUtils.getCode,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							Log.i("登录 tag1", jsonObject.getString("result"));
							// endnet runs on every outcome to close what startnet opened before
							// the request.
							UiUtils.endnet();
							// "01" marks success, as in the other requests here; the code itself
							// is in "data".
							if (jsonObject.getString("result").equals("01")) {
								code =jsonObject.getString("data");
								time.start();
							} else {
								UiUtils.ShowToast(UpdateUserIndfoActivity.this, "发送失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(UpdateUserIndfoActivity.this, "修改失败，请重试");
							Log.i("登录 tag1", e.getMessage());

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(UpdateUserIndfoActivity.this, "发送失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}
	private void updata1UserInfo() {
		UiUtils.startnet(UpdateUserIndfoActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("NEWUSERNAME", et_login_psd.getText() + "");
		params.addBodyParameter("OLDUSERNAME", et_login_name.getText() + "");
		params.addBodyParameter("USER_ID", UserId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.upPhone,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							Log.i("登录 tag1", jsonObject.getString("result"));
							UiUtils.endnet();
							if (jsonObject.getString("result").equals("01")) {
								UiUtils.ShowToast(UpdateUserIndfoActivity.this,
										"修改成功");
								// Later reads of "User" parse this reply in place of the earlier
								// profile.
								ditor.putString("User", responseInfo.result);
								ditor.commit();
								finish();
							} else if (jsonObject.getString("result").equals(
									"-2")) {
								UiUtils.ShowToast(UpdateUserIndfoActivity.this,
										"用户已经存在");
							} else {
								UiUtils.ShowToast(UpdateUserIndfoActivity.this,
										"修改失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(UpdateUserIndfoActivity.this,
									"修改失败，请重试");
							Log.i("登录 tag1", e.getMessage());

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(UpdateUserIndfoActivity.this,
								"修改失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}
	private void updata2UserInfo() {
		UiUtils.startnet(UpdateUserIndfoActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("NAME", new_name.getText() + "");
		params.addBodyParameter("LONGITUDE", recipient_longitude);
		params.addBodyParameter("LATITUDE", recipient_latitude);
		// The address text may be the one restored from preferences while the coordinates are
		// still null.
		params.addBodyParameter("ADDRESS", et_ad.getText() + "");
		Log.d("coco", et_ad+"");
		params.addBodyParameter("USER_ID", UserId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.updataUserInfo,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							Log.i("登录 tag1", jsonObject.getString("result"));
							UiUtils.endnet();
							if (jsonObject.getString("result").equals("01")) {
								// Unlike the phone change, the screen stays open after success.
								ditor.putString("User", responseInfo.result);
								ditor.commit();
								UiUtils.ShowToast(UpdateUserIndfoActivity.this,
										"修改成功");
							} else {
								UiUtils.ShowToast(UpdateUserIndfoActivity.this,
										"修改失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(UpdateUserIndfoActivity.this,
									"修改失败，请重试");
							Log.i("登录 tag1", e.getMessage());

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(UpdateUserIndfoActivity.this,
								"修改失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer started after a successful code send.
		time.cancel();
	}
	
}

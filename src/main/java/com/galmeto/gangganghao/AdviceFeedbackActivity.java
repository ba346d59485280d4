/*
 * Sends user feedback. The user id is read once from the stored login JSON, and the submit button
 * requires only non-empty content. submit posts name, phone, content and id, and closes the screen
 * when the server answers result "01". Every way out of the request calls UiUtils.endnet, pairing
 * the startnet made before sending.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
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
import com.galmeto.gangganghao.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.galmeto.gangganghao.utils.UrlUtils;

/**
 * 意见反馈
 */
public class AdviceFeedbackActivity extends Activity {
	EditText et_name, et_phone, et_content;
	String UserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advicefeedback);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_content = (EditText) findViewById(R.id.et_content);
		SharedPreferences share = getSharedPreferences("GGH", MODE_PRIVATE);
		try {
			// The "User" preference holds the login response. A missing entry reads as "", fails
			// parsing and lands in the catch below.
			UserId = new JSONObject(share.getString("User", "")).getJSONObject("data").getString("USER_ID");
		} catch (JSONException e) {
			UserId = null;// 未登录
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bmfw_wxfu_back:
			finish();
			break;
		case R.id.bt_submit:
			// Name and phone may be empty; only empty or whitespace-only content is rejected.
			if ("".equals(et_content.getText().toString().trim())) {
				UiUtils.ShowToast(this, "反馈内容不能为空");
			} else {
				submit();
			}
			break;
		}
	}

	private void submit() {
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("NAME", et_name.getText().toString().trim());
		params.addBodyParameter("PHONE", et_phone.getText().toString().trim());
		params.addBodyParameter("CONTENT", et_content.getText().toString().trim());
		// UserId is null here when no login is stored.
		params.addBodyParameter("USER_ID", UserId);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.advice, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UiUtils.endnet();
						try {
							// Any result other than "01", or a body that is not JSON with a result
							// field, counts as failure. The screen then stays open for another
							// try.
							if (new JSONObject(responseInfo.result).getString("result").equals("01")) {
								UiUtils.ShowToast(AdviceFeedbackActivity.this, "提交成功，感谢您的反馈");
								finish();
							} else {
								UiUtils.ShowToast(AdviceFeedbackActivity.this, "提交失败，请重试");
							}
						} catch (JSONException e) {
							UiUtils.ShowToast(AdviceFeedbackActivity.this, "提交失败，请重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(AdviceFeedbackActivity.this, "提交失败，请重试");
					}
				});
	}
}

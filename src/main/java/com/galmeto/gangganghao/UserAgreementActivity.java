/*
 * Shows the user agreement page from its layout; onClick closes the screen only when the clicked
 * view is the back button.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 用户协议
 */
public class UserAgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useragreement);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.iv_bmfw_wxfu_back) {
			finish();
		}
	}
}

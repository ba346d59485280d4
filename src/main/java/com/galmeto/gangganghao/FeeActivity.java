package com.galmeto.gangganghao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 收费标准
 */
public class FeeActivity extends Activity {

	/**
	 * Shows the fee schedule page from its layout; onClick closes the screen only when the clicked
	 * view is the back button.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.iv_bmfw_wxfu_back) {
			finish();
		}
	}
}

/*
 * Shows a menu screen whose entries each open another screen, with a back control that closes this
 * one.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SystemChoiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_choice);
	}

	/**
	 * Branches on the tapped view's id: the back id finishes this activity, each other listed id
	 * starts its matching activity on top of this one, and any unknown id is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bmfw_wxfu_back:
			finish();
			break;
		case R.id.fee:
			Intent fee = new Intent(this, FeeActivity.class);
			startActivity(fee);
			break;
		case R.id.user_agreement:
			Intent agreement = new Intent(this, UserAgreementActivity.class);
			startActivity(agreement);
			break;
		case R.id.function_intro:
			Intent intro = new Intent(this, FunctionIntroduceActivity.class);
			startActivity(intro);
			break;
		case R.id.advice:
			Intent advice = new Intent(this, AdviceFeedbackActivity.class);
			startActivity(advice);
			break;
		case R.id.about_us:
			Intent about = new Intent(this, AboutUsActivity.class);
			startActivity(about);
			break;
		case R.id.update_system:
			startActivity(new Intent(this, UpdateSystemActivity.class));
			break;

		default:
			break;
		}
	}

}

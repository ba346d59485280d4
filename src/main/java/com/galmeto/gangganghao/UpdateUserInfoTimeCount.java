/*
 * Drives the resend countdown on UpdateUserIndfoActivity's static get_code button. Each tick keeps
 * it unclickable and shows the seconds left; finishing makes it clickable again with the retry
 * text.
 */
package com.galmeto.gangganghao;

import android.graphics.Color;
import android.os.CountDownTimer;

class UpdateUserInfoTimeCount extends CountDownTimer {
	public UpdateUserInfoTimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		UpdateUserIndfoActivity.get_code.setText("重新获取验证码");
		UpdateUserIndfoActivity.get_code.setClickable(true);
		UpdateUserIndfoActivity.get_code.setBackgroundColor(Color.parseColor("#ff9d45"));
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		UpdateUserIndfoActivity.get_code.setBackgroundColor(Color.parseColor("#ff9d45"));
		UpdateUserIndfoActivity.get_code.setClickable(false);
		// Integer division truncates, so 59,600 ms left shows 59 seconds.
		UpdateUserIndfoActivity.get_code.setText(millisUntilFinished / 1000 + "秒后可重新发送");
	}
}

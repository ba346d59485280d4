/*
 * Drives the resend countdown on ForgetActivity's static bt_getcode button. Each tick keeps it
 * unclickable and shows the seconds left; finishing makes it clickable again with the retry text.
 */
package com.galmeto.gangganghao;

import android.graphics.Color;
import android.os.CountDownTimer;

class ForgetTimeCount extends CountDownTimer {
	public ForgetTimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		ForgetActivity.bt_getcode.setText("重新获取验证码");
		ForgetActivity.bt_getcode.setClickable(true);
		ForgetActivity.bt_getcode.setBackgroundColor(Color.parseColor("#ff9d45"));
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		ForgetActivity.bt_getcode.setBackgroundColor(Color.parseColor("#ff9d45"));
		ForgetActivity.bt_getcode.setClickable(false);
		// Integer division truncates, so 59,600 ms left shows 59.
		ForgetActivity.bt_getcode.setText(millisUntilFinished / 1000 + "秒后可重新发送");
	}
}

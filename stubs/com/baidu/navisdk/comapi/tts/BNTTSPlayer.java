// Stand-in for the Baidu navigation SDK's BNTTSPlayer: logs the text it would speak.
package com.baidu.navisdk.comapi.tts;

import android.util.Log;

public class BNTTSPlayer {

	public static void initPlayer() {
	}

	public static void playTTSText(String text, int type) {
		Log.i("BNTTSPlayer", text);
	}
}

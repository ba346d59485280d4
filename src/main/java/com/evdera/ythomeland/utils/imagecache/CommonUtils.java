/*
 * Picks the root for saved files: external storage when it is mounted, otherwise the data
 * directory plus "data/". Both results end with a slash, so callers can append a name directly.
 */
package com.evdera.ythomeland.utils.imagecache;

import android.os.Environment;

public class CommonUtils {
	/**
	 * 是否有SD卡
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 根目录，以"/"结尾：有SD卡用SD卡，否则用data目录
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}
}

/*
 * Fixes the image cache directory once, at construction. It uses the path from
 * FileManager.getSaveFilePath, created with its parents if missing, or the context's cache
 * directory when that creation fails.
 */
package com.evdera.ythomeland.utils.imagecache;

import android.content.Context;

import java.io.File;

//图片缓存，创建时准备好缓存目录
public class ImageLoader {
	private File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(FileManager.getSaveFilePath());
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			// SD卡不可写时退回应用自己的缓存目录
			cacheDir = context.getCacheDir();
		}
	}
}

/*
 * Makes a map marker icon by copying a bitmap and drawing the given text on it in white, 12 dp
 * high, centred horizontally. Null or empty text leaves the copy unchanged.
 */
package com.galmeto.gangganghao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

/**
 * 地图标注：图片上写文字
 */
public class TagDrawable {
	public static BitmapDescriptor createDrawable(Bitmap bitmap, String text, Context context) {
		// A mutable copy is needed because a Canvas draws only into a mutable bitmap; the source
		// bitmap stays untouched.
		Bitmap mark = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (text != null && text.length() > 0) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
			paint.setTextAlign(Paint.Align.CENTER);
			// The y coordinate is the text baseline, so the glyphs sit just above the vertical
			// centre.
			new Canvas(mark).drawText(text, mark.getWidth() / 2f, mark.getHeight() / 2f, paint);
		}
		return BitmapDescriptorFactory.fromBitmap(mark);
	}
}

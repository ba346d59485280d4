/*
 * Pages a list of ImageViews endlessly by reporting a huge count and mapping each position onto
 * the list with modulo. One view can serve several positions, so a map records which position
 * currently holds each view.
 */
package com.galmeto.gangganghao.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

//首页轮播图适配器，无限循环
public class MyViewPagerAdapor extends PagerAdapter {
	private ArrayList<ImageView> imageList = new ArrayList<ImageView>();
	// 每个图片当前显示在哪一页（图片少时同一个View会被多页轮流使用）
	private HashMap<View, Integer> shown = new HashMap<View, Integer>();

	public void setData(ArrayList<ImageView> imageList) {
		this.imageList = imageList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imageList.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 images, position 7 uses image 7 % 3 = 1.
		ImageView image = imageList.get(position % imageList.size());
		// A view reused for a new position may still sit in the pager, and it must leave its old
		// parent before addView.
		if (image.getParent() != null) {
			((ViewGroup) image.getParent()).removeView(image);
		}
		container.addView(image);
		shown.put(image, position);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Integer now = shown.get(object);
		// Removes the view only if it still belongs to this position. With 3 images, page 4 may
		// already have taken page 1's view by the time page 1 is destroyed.
		if (now != null && now == position) {
			container.removeView((View) object);
			shown.remove(object);
		}
	}
}

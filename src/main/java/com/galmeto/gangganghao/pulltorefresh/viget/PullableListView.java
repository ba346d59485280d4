/*
 * Answers PullToRefreshLayout's pull questions for a ListView. Pulling down is allowed at the very
 * top, pulling up at the very bottom, and both when the list is empty.
 */
package com.galmeto.gangganghao.pulltorefresh.viget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * "At the top" means position 0 is visible and its top edge is not above the list's top.
	 * canPullUp mirrors this with the last item's bottom edge.
	 */
	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			return true;// 没有item时可以下拉
		}
		// 第一个item完全显示在顶部时可以下拉
		return getFirstVisiblePosition() == 0 && getChildCount() > 0
				&& getChildAt(0).getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;// 没有item时可以上拉
		}
		// 最后一个item完全显示在底部时可以上拉
		return getLastVisiblePosition() == getCount() - 1 && getChildCount() > 0
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight();
	}
}

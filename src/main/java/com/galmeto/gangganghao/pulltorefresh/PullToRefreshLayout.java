/*
 * Lets its first child be pulled down to refresh or up to load more. dispatchTouchEvent measures
 * the finger's travel from where the child first allowed pulling, stores it in pullY and requests
 * a layout; onLayout then shifts every child by half that distance. Releasing past refreshDist
 * sets busy and calls the listener. The content then stays offset until loadmoreFinish resets it.
 */
package com.galmeto.gangganghao.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.gangganghao.pulltorefresh.viget.Pullable;

/**
 * 下拉刷新、上拉加载的布局，内含一个实现了Pullable的View
 */
public class PullToRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉加载 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	// 拉动超过这个距离（手指移动的px）松开才刷新或加载
	private float refreshDist;
	private float downY;
	// 手指拉动的距离，下拉为正，上拉为负
	private float pullY;
	// 正在刷新或加载，等待 loadmoreFinish
	private boolean busy;
	private OnRefreshListener listener;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 100 dp in pixels; for example, density 2.0 gives 200 px.
		refreshDist = 100 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * 刷新或加载结束，内容回到原位
	 * @param refreshResult 0 成功，其它失败
	 */
	public void loadmoreFinish(int refreshResult) {
		busy = false;
		pullY = 0;
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While busy, events still reach the children, but no new pull is tracked.
		if (busy) {
			super.dispatchTouchEvent(ev);
			return true;
		}
		View content = getChildAt(0);
		// Without a Pullable child, the content never moves.
		Pullable pullable = content instanceof Pullable ? (Pullable) content : null;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (pullable != null && ((dy > 0 && pullable.canPullDown())
					|| (dy < 0 && pullable.canPullUp()))) {
				pullY = dy;
				requestLayout();
				// 拉动时不让子View滚动或点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
			} else {
				// 还不能拉时，从这里重新算起
				pullY = 0;
				// Moving downY to the current point means the pull is measured only from where the
				// child first allowed it.
				downY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			// The thresholds are inclusive: with refreshDist 200, pullY 200 refreshes, while 199
			// springs back.
			if (listener != null && pullY >= refreshDist) {
				busy = true;
				listener.onRefresh(this);
			} else if (listener != null && pullY <= -refreshDist) {
				busy = true;
				listener.onLoadMore(this);
			} else {
				pullY = 0;
				requestLayout();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pullY = 0;
			requestLayout();
			break;
		}
		// 总是返回true，子View不处理按下时也能收到后面的事件
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			// Every child gets the layout's exact size, so pulling only shifts position and never
			// resizes.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 内容跟着手指移动一半的距离
		int offset = (int) (pullY / 2);
		for (int i = 0; i < getChildCount(); i++) {
			// For example, pullY −300 lifts the children by 150 px.
			getChildAt(i).layout(0, offset, r - l, b - t + offset);
		}
	}
}

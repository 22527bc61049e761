/*
 * Wraps a list built by the subclass and watches every touch on its way to the list without
 * consuming any. A gesture counts only if it starts with the list at its top or bottom edge and
 * moves more than the threshold. On release it records the type, updates the header and calls the
 * listener once. refreshing then blocks further gestures until the owner calls onRefreshComplete.
 */
package com.alravio.guard.view.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器。在列表顶部下拉超过阈值时刷新类型为1，在底部上拉时为2，
 * 各调用一次onRefresh；刷新未结束(onRefreshComplete)前再次拖动不会触发。
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 下拉刷新 */
	public static final int PULL_DOWN = 1;
	/** 上拉加载 */
	public static final int PULL_UP = 2;

	protected T refreshableView;
	/** 显示下拉状态的头部 */
	protected TextView headerView;
	private OnRefreshListener onRefreshListener;
	/**
	 * Keeps the last started type even after onRefreshComplete; it is 0 only before the first
	 * refresh.
	 */
	private int refreshType = 0;
	private boolean refreshing = false;
	private float downY;
	private boolean atTop, atBottom;
	private final float threshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60 dp in pixels, e.g. 120 px at density 2.0; the drag must exceed it strictly.
		threshold = 60 * context.getResources().getDisplayMetrics().density;
		// Built before createRefreshableView runs, because the subclass puts it into the list it
		// creates.
		headerView = new TextView(context);
		headerView.setText("下拉刷新");
		refreshableView = createRefreshableView(context);
		addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public int getRefreshType() {
		return refreshType;
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerView.setText("下拉刷新");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// The edges are sampled only at ACTION_DOWN, so reaching the top partway through a
			// gesture does not count.
			atTop = isAtTop();
			atBottom = isAtBottom();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing && atTop && ev.getY() - downY > threshold) {
				headerView.setText("松开刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			// Positive for a downward drag. At a threshold of 60, a drag from y=20 to y=300 gives
			// 280 and starts PULL_DOWN.
			float distance = ev.getY() - downY;
			if (!refreshing && onRefreshListener != null) {
				if (atTop && distance > threshold) {
					startRefresh(PULL_DOWN);
				} else if (atBottom && -distance > threshold) {
					startRefresh(PULL_UP);
				}
			}
			break;
		}
		// Every event still goes on to the children, so the list scrolls during a pull.
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh(int type) {
		refreshing = true;
		refreshType = type;
		headerView.setText(type == PULL_DOWN ? "正在刷新..." : "正在加载...");
		onRefreshListener.onRefresh();
	}

	private boolean isAtTop() {
		// At the top means position 0 is the first visible and its view is not cut off above the
		// padding. A list with no child views counts as at the top.
		return refreshableView.getFirstVisiblePosition() == 0 && (refreshableView.getChildCount() == 0
				|| refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop());
	}

	private boolean isAtBottom() {
		int count = refreshableView.getChildCount();
		// At the bottom means the last position is visible and its view ends within the padded
		// height, or there are no child views at all.
		return refreshableView.getLastVisiblePosition() >= refreshableView.getCount() - 1 && (count == 0
				|| refreshableView.getChildAt(count - 1).getBottom()
						<= refreshableView.getHeight() - refreshableView.getPaddingBottom());
	}
}

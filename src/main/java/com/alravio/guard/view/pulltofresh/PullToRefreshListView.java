/*
 * Supplies a ListView whose status header is a non-selectable row at position 0. This shifts each
 * data row one place down from its position in the wrapped adapter.
 */
package com.alravio.guard.view.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 带下拉刷新的ListView，列表第0项是显示下拉状态的头部
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		listView.addHeaderView(headerView, null, false);
		return listView;
	}
}

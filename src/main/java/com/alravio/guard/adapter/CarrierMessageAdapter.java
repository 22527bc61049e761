/*
 * Feeds carrier messages to a list view, one row per message with its title and creation date.
 * Each row is inflated once, and its two text views are kept in a holder stored as the view's tag,
 * so a recycled row skips the lookups.
 */
package com.alravio.guard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alravio.guard.R;
import com.alravio.guard.entity.CarrierMessage;

import java.util.LinkedList;

/**
 * 运营商消息列表适配器：每行显示标题和发布时间
 */
public class CarrierMessageAdapter extends BaseAdapter {
	private LinkedList<CarrierMessage> linkedList;
	private Context mContext;

	public class ViewHolder {
		public TextView title = null;
		public TextView createDate = null;
	}

	/**
	 * Keeps the caller's list itself, so later changes appear after notifyDataSetChanged.
	 */
	public CarrierMessageAdapter(LinkedList<CarrierMessage> linkedList, Context context) {
		this.linkedList = linkedList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return linkedList.size();
	}

	@Override
	public CarrierMessage getItem(int position) {
		// LinkedList.get walks the nodes from the nearer end, so each row bound costs time in
		// proportion to that distance. The position must lie in 0..size-1.
		return linkedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not stay with a message when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(mContext, R.layout.info_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.info_item_title);
			holder.createDate = (TextView) view.findViewById(R.id.info_item_date);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		CarrierMessage message = getItem(position);
		holder.title.setText(message.getTitle());
		holder.createDate.setText(message.getCreateDate());
		return view;
	}
}

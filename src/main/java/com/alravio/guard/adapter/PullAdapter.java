/*
 * Binds a list of NetItem entries to rows showing a service name, a URL, a time value and a weekly
 * access count. getView inflates a row only when none is recycled and keeps the child views in a
 * ViewHolder stored as the row's tag. The list is held by reference, so the caller's changes are
 * what later binds show.
 */
package com.alravio.guard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravio.guard.R;
import com.alravio.guard.entity.NetItem;

import java.util.LinkedList;

/**
 * 描述：网址管理适配器
 */
public class PullAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private LinkedList<NetItem> linkedList;
	private Context mContext;
	public class ViewHolder {
		public ImageView browserIcon;
		public TextView appname = null;
		public TextView url = null;
		public TextView installtime = null;
		public TextView accesstimes = null;
	}

	public PullAdapter(LinkedList<NetItem> linkedList, Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.linkedList = linkedList;
	}

	public int getCount() {
		return linkedList.size();
	}

	public NetItem getItem(int position) {
		return linkedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled row, inflate one and look up its text views once. browserIcon is never
		// looked up here.
		if (view == null) {
			view = View.inflate(mContext, R.layout.net_list_item, null);
			holder = new ViewHolder();
			holder.appname = (TextView) view
					.findViewById(R.id.listview_item_netname);
			holder.url = (TextView) view
					.findViewById(R.id.listview_item_url);
			holder.installtime = (TextView) view
					.findViewById(R.id.listview_item_netcreatetime);
			holder.accesstimes = (TextView) view
					.findViewById(R.id.listview_item_netaccess);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// With an empty list nothing is bound and the bare row is returned.
		if (linkedList.size() > 0) {
			NetItem item = getItem(position);
			holder.appname.setText(item.info.getServiceName());
			holder.url.setText(item.info.getSevcieUrl());
			// The view named installtime is filled from getTotalTime.
			holder.installtime.setText(item.info.getTotalTime());
			// The count is wrapped in a weekly-visits label, so 5 reads "本周访问:5次".
			holder.accesstimes.setText("本周访问:"+item.info.getAccessTimes()+"次");
		}
		return view;
	}
}

/*
 * Binds a list of AppItem entries to list rows, each showing an icon, the app name, an
 * install-time label and a checkbox. getView builds a row once and keeps its child views in a
 * ViewHolder stored as the row's tag, so recycled rows skip the lookups. The list is kept by
 * reference, not copied, so the caller's later edits are what the rows show.
 */
package com.alravio.guard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravio.guard.R;
import com.alravio.guard.entity.AppItem;
import com.alravio.guard.util.Utils;

import java.util.LinkedList;

/**
 * 软件管理适配器
 */
public class AppAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private LinkedList<AppItem> linkedList;
	private Context mContext;
	public class ViewHolder {
		public ImageView icon = null;
		public TextView appname = null;
		public TextView createtime = null;
		public CheckBox cb = null;
	}

	public AppAdapter(LinkedList<AppItem> linkedList, Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.linkedList = linkedList;
	}

	public int getCount() {
		return linkedList.size();
	}

	public AppItem getItem(int position) {
		return linkedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means no recycled row is available: inflate one, find its children once and
		// attach the holder as the tag for later reuse.
		if (view == null) {  
			view = View.inflate(mContext, R.layout.list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) view
					.findViewById(R.id.listview_item_icon);
			holder.appname = (TextView) view
					.findViewById(R.id.listview_item_appname);
			holder.createtime = (TextView) view
					.findViewById(R.id.listview_item_createtime);
			holder.cb = (CheckBox) view
					.findViewById(R.id.listview_item_cbox);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// With an empty list nothing is bound and the row is returned as inflated or recycled.
		if (linkedList.size() > 0) {
			AppItem item = getItem(position);
			// The icon is stored as a string and decoded into a Bitmap on every bind, with no
			// caching.
			Bitmap bmp= Utils.stringtoBitmap(item.info.getIcon()); 
			holder.icon.setImageBitmap(bmp);
			holder.appname.setText(item.info.getAppName());
			holder.createtime.setText("安装时间:"+item.info.getInstallTime());
			// Set on each bind because a recycled row still carries the previous item's check
			// state.
			holder.cb.setChecked(item.checked);
		}
		return view;
	}
}

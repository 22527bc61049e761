/*
 * Feeds the child's past positions to a list view, one row per MapInfo showing its place name and
 * time stamp, both set as they are. Each row view is inflated once from map_list_item. Its two
 * text views are cached in a holder kept as the view's tag, so a recycled row only rebinds text.
 */
package com.alravio.guard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alravio.guard.R;
import com.alravio.guard.entity.MapInfo;

import java.util.ArrayList;

/**
 * 历史位置列表适配器：每行显示地名和时间
 */
public class MapAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MapInfo> infos;

	public class ViewHolder {
		public TextView placename = null;
		public TextView timeStamp = null;
	}

	public MapAdapter(Context context, ArrayList<MapInfo> infos) {
		mContext = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public MapInfo getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow an entry if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means there is nothing to recycle. Otherwise the view was built by this
		// branch earlier, and its tag already holds the holder.
		if (view == null) {
			view = View.inflate(mContext, R.layout.map_list_item, null);
			holder = new ViewHolder();
			holder.placename = (TextView) view.findViewById(R.id.map_item_placename);
			holder.timeStamp = (TextView) view.findViewById(R.id.map_item_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		MapInfo info = getItem(position);
		holder.placename.setText(info.getPlacename());
		holder.timeStamp.setText(info.getTimeStamp());
		return view;
	}
}

/*
 * Shows a list of sites with a restore button on each row and lets the user remove entries after
 * confirming. onCreate fills infos with 15 identical NetInfo entries wrapped in Item, and init
 * then binds the ListView to MyAdapter. Confirming a restore removes that row from infos and calls
 * initAdapter, which only notifies the adapter that is already attached.
 */
package com.alravio.guard.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alravio.guard.R;
import com.alravio.guard.entity.NetInfo;

import java.util.ArrayList;

/**
 * 不良网站黑名单
 */
@SuppressLint("NewApi")
public class BlackListActivity extends Activity {
	
	private ListView blackListView;
	private MyAdapter mBlackAdapter;
	private Context mContext;
	private ArrayList<Item> infos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.black_list);
		infos = new ArrayList<Item>();
		// All 15 entries share the same name, URL and total-time text; the total time is shown
		// as-is after 本周访问:.
		for (int i = 0; i < 15; i++) {
			NetInfo infoContent = new NetInfo();
			infoContent.setServiceName("联通校园中心方案如何下载_百度");
			infoContent.setSevcieUrl("http://baidu.com");
			infoContent.setTotalTime("9223372036854775806L"); 
			Item item = new Item(infoContent, false);
			infos.add(item);
    	}
		init();
	}
	
	public void init() {
		blackListView = (ListView) findViewById(R.id.black_list);
		initAdapter();
	}
	
	/**
	 * Creates and attaches the adapter on the first call; later calls refresh it after infos
	 * changes.
	 */
	public void initAdapter(){
		if (mBlackAdapter == null) {
			mBlackAdapter = new MyAdapter();
			blackListView.setAdapter(mBlackAdapter);
		}else{
			mBlackAdapter.notifyDataSetChanged();
		}
	}
	private void onRemoveListener(int pos) {
	}
	
    /**
     * Every Item in this file is built with checked set to false.
     */
    class Item{
    	public boolean checked = false;
    	public NetInfo info;
    	public Item(NetInfo info ,boolean checked){
    		this.info = info;
    		this.checked = checked;
    	}
    }
    
	class MyAdapter extends BaseAdapter{
		/**
		 * A single holder field is reused across getView calls instead of a local variable per
		 * row.
		 */
		ViewHolder holder = null;
		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Item getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Final copy of the position for the dialog listener, captured when the row is bound.
			final int pos = position;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.black_list_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.listview_item_icon);
				holder.appname = (TextView) convertView.findViewById(R.id.listview_item_appname);
				holder.url = (TextView) convertView.findViewById(R.id.listview_item_createtime);
				holder.totaltime = (TextView) convertView.findViewById(R.id.listview_item_totaltime);
				holder.restore = (ImageView) convertView.findViewById(R.id.listview_item_restore);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The click listener is set on every bind, so a recycled row restores its current pos.
			holder.restore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(BlackListActivity.this).setTitle("操作确认").setMessage("是否确认恢复？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Removes by the captured index, so every later row shifts up by
								// one; the refresh then rebinds rows with their new positions.
								infos.remove(pos);
								onRemoveListener(pos);
								initAdapter();
							}
							}).setNegativeButton("取消", null).create().show();
					}
				});
			
			Item item = getItem(position);
			holder.appname.setText(item.info.getServiceName());
			holder.url.setText(item.info.getSevcieUrl());
			holder.totaltime.setText("本周访问:" + item.info.getTotalTime());
			return convertView;
		}
		
	}
	
	/**
	 * Cached child views of one row; the url view is looked up through the createtime id.
	 */
	public class ViewHolder{
		public ImageView icon = null;
		public TextView appname = null;
		public TextView url = null;
		public TextView totaltime = null;
		public ImageView restore = null;
	}
}

/*
 * Lists network-block periods, each row showing the time span, a weekday cycle or a one-time
 * label, an optional note and a toggle. Turning the toggle on or off sends a Task_updateLockTime
 * task. The task carries the stored login phone and password, a fresh command UUID, the lock id
 * and Status "1" or "0". When the reply's code is 0, the item's isCheck is updated. Otherwise the
 * server message is shown, and on a parse failure the list is redrawn from isCheck. setList
 * refills the held list in place and triggers a redraw.
 */
package com.alravio.guard.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alravio.guard.R;
import com.alravio.guard.entity.NoNetworkInfo;
import com.alravio.guard.helper.SharedPreferencesHelper;
import com.alravio.guard.http.Task;
import com.alravio.guard.http.TaskListener;
import com.alravio.guard.http.TaskType;
import com.alravio.guard.util.LogUtil;
import com.alravio.guard.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:禁网
 */

public class NoNetworkAdapter extends BaseAdapter {
	private ArrayList<NoNetworkInfo> infos;
	/**
	 * Index 0 is Monday through 6 Sunday. getDays values are used directly as indices, so any
	 * value outside 0 to 6 throws.
	 */
	private String[] day = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	/**
	 * English weekday names in the same order as day, indexed by the same getDays values.
	 */
	private String[] e_days = { "monday", "tuesday", "wednesday", "thursday",
			"friday", "saturday", "sunday" };
	private Context context;
	private static String TAG = NoNetworkAdapter.class.getSimpleName();

	public NoNetworkAdapter(Context context, ArrayList<NoNetworkInfo> infos) {
		this.infos = infos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final int pos = position;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.no_network_listview_item, null);

			holder = new ViewHolder();
			holder.startAndendTime = (TextView) convertView
					.findViewById(R.id.no_network_startandendtime);
			holder.days = (TextView) convertView
					.findViewById(R.id.no_network_days);
			holder.mark = (TextView) convertView
					.findViewById(R.id.no_network_mark);
			holder.togButton = (ToggleButton) convertView
					.findViewById(R.id.no_network_togbutton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NoNetworkInfo info = infos.get(position);
		holder.startAndendTime.setText(info.getStartTime() + "-"
				+ info.getEndTime());
		// A value of 0 marks a recurring period. Each day label is appended with a trailing comma,
		// which is then cut. Days [0, 2, 4] build "周一,周三,周五," and end as "周一,周三,周五".
		if (info.getIsOnlyOneTime() == 0) {// 为0为固定时间
			String s = "";
			for (int i = 0; i < info.getDays().size(); i++) {

				s += day[info.getDays().get(i)] + ",";
			}
			// An empty day list leaves s empty. Skipping the cut avoids substring(0, -1), which
			// would throw.
			if (!"".equals(s)) {
				s = s.substring(0, s.lastIndexOf(","));

			}
			holder.days.setText("循环周期:"+s);
		} else {// 仅一次
			holder.days.setText("  仅一次");
		}

		// Visibility is set in both branches because a recycled row may have had the note hidden
		// or shown.
		if (info.getMark() == null || "".equals(info.getMark())) {
			holder.mark.setVisibility(View.GONE);
		} else {
			holder.mark.setVisibility(View.VISIBLE);
			holder.mark.setText("备注："+info.getMark());
		}
		
		// 复用的行先移除旧监听，避免恢复状态时触发命令
		holder.togButton.setOnCheckedChangeListener(null);
		// 0 means off, and any other value means on.
		if (info.getIsCheck() == 0) {
			holder.togButton.setChecked(false);
		} else {
			holder.togButton.setChecked(true);
		}

		// 开关的点击事件
		holder.togButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							// 发送锁屏命令
							LogUtil.i("发送锁屏命令");
							// The item is read again at click time by index, so after setList it
							// is whichever entry now sits at that position.
							final NoNetworkInfo info = infos.get(pos);
							
							HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
							mTaskParams.put("PhoneNumber", SharedPreferencesHelper.getIntance().getLoginState().telephone);
							mTaskParams.put("Password", SharedPreferencesHelper.getIntance().getLoginState().password);
							Log.e("hmw", "info.getId()===="+ info.getId());
							String cycle = "";
							if (info.getIsOnlyOneTime() == 0) {// 为0为固定时间
								for (int i = 0; i < info.getDays().size(); i++) {
									cycle += e_days[info.getDays().get(i)] + ",";
								}
								if (!"".equals(cycle)) {
									cycle = cycle.substring(0, cycle.lastIndexOf(","));
								}
							}
							// Each command gets a new UUID.
							mTaskParams.put("CommandUUID", Utils.getUUID());
							mTaskParams.put("Id", info.getLockId());
							mTaskParams.put("Status", "1");

							Task task = new Task(
									TaskType.Task_updateLockTime,
									new TaskListener() {

										@Override
										public void taskStarted(TaskType taskType) {

										}

										@Override
										public void taskFinished(
												TaskType taskType, Object result) {
											try {
												JSONObject json = new JSONObject(
														result.toString());
												// A missing or non-numeric "code" throws
												// JSONException, which the catch below handles.
												int code = json.getInt("code");
												if (code == 0) {
													LogUtil.i("发送锁屏命令成功");
													Toast.makeText(
															context,
															"发送锁屏命令成功",
															Toast.LENGTH_SHORT)
															.show();
													Log.e("hmw","info.getId()"+ info.getId());
													// Only a code of 0 records the new state on the
													// item. On a non-zero code isCheck keeps its old
													// value.
													info.setIsCheck(1);
												} else {
													LogUtil.i("发送锁屏命令失败");
													String message = json
															.getString("message");
													Toast.makeText(context,
															message,
															Toast.LENGTH_SHORT)
															.show();
												}
											} catch (JSONException e) {
												LogUtil.i("发送锁屏命令异常" + e.toString());
												e.printStackTrace();
												Toast.makeText(context, "亲，网络不太给力", Toast.LENGTH_LONG).show();
												// Redrawing rebinds the row, and the bind sets the
												// toggle from isCheck, which this path did not
												// change. So the toggle returns to its previous
												// position without sending a new command, because
												// the listener is detached while the state is
												// restored.
												notifyDataSetChanged();
											}

										}
									}, mTaskParams);

							task.execute();

						} else {
							// 发送删除锁屏命令
							LogUtil.i("发送删除锁屏命令");
							final NoNetworkInfo info = infos.get(pos);
							HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
							mTaskParams.put("PhoneNumber", SharedPreferencesHelper.getIntance().getLoginState().telephone);
							mTaskParams.put("Password", SharedPreferencesHelper.getIntance().getLoginState().password);
							mTaskParams.put("CommandUUID", Utils.getUUID());
							mTaskParams.put("Id", info.getLockId());
							// Status "0" asks the server to turn the period off, the counterpart
							// of "1" in the enable branch.
							mTaskParams.put("Status", "0");
							Log.e("hmw", "info.getIsCheck()"+ info.getId());
							Log.e("hmw", "info.getIsCheck()"+ info.getIsCheck());
							Log.e("hmw", "删除LockId=="+ mTaskParams.get("Id"));
							Task task = new Task(
									TaskType.Task_updateLockTime,
									new TaskListener() {

										@Override
										public void taskStarted(TaskType taskType) {

										}

										@Override
										public void taskFinished(
												TaskType taskType, Object result) {
											// This branch catches any Exception, not only JSON
											// errors, so a missing "message" or a null result also
											// ends there: the user is told and the row shows the
											// period's state again.
											try {
												JSONObject json = new JSONObject(
														result.toString());
												// getString also accepts a numeric code, so this
												// logs the value before getInt parses it.
												Log.e(TAG, "code="+json.getString("code"));
												int code = json.getInt("code");
												if (code == 0) {
													LogUtil.i("发送取消锁屏命令成功");
													Toast.makeText(
															context,
															"发送取消锁屏命令成功",
															Toast.LENGTH_SHORT)
															.show();
													Log.e("hmw","info.getId()="+ info.getId());
													// Record the period as off only after the server
													// reports success.
													info.setIsCheck(0);
												} else {
													LogUtil.i("发送删除锁屏命令失败");
													String message = json
															.getString("message");
													Toast.makeText(context,
															message,
															Toast.LENGTH_SHORT)
															.show();

												}
											} catch (Exception e) {
												LogUtil.i("发送取消锁屏命令异常" + e.toString());
												e.printStackTrace();
												Toast.makeText(context, "亲，网络不太给力", Toast.LENGTH_LONG).show();
												notifyDataSetChanged();
											}

										}
									}, mTaskParams);
							task.execute();
						}

					}
				});

		return convertView;
	}

	/**
	 * Holds the four child views found once per inflated row.
	 */
	private class ViewHolder {
		public TextView startAndendTime;
		public TextView days;
		public TextView mark;
		public ToggleButton togButton;
	}

	/**
	 * A null argument is ignored. Otherwise the held list is cleared and refilled element by
	 * element, so it must be a different object: passing the held list itself empties it before
	 * the copy loop runs.
	 */
	public void setList(ArrayList<NoNetworkInfo> list) {
		Log.e(TAG, "listsize1=="+(list != null ? list.size() : 0));
		if (list != null) {
			// infos is null only when the constructor was given null, and a new list is then
			// created to fill.
			if (infos == null) {
				infos = new ArrayList<NoNetworkInfo>();
				Log.e(TAG, "listsize==null");
			}
				Log.e(TAG, "listsize2=="+infos.size());
				Log.e(TAG, "listsize3=="+list.size());
				infos.clear();
				for (int i = 0; i < list.size(); i++) {
					Log.e(TAG, "没有进来"+infos.size());
					Log.e(TAG, "listsize3=="+list.size());
					NoNetworkInfo info = list.get(i);
					infos.add(info);
				}
				// Redraw so every visible row rebinds from the new contents.
				notifyDataSetChanged();
			
		}

	}
}

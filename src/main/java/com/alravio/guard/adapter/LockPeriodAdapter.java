/*
 * Shows lock periods as rows with period text, content text and a switch button whose background
 * reflects isActivity. Tapping the switch flips that flag on the list item itself and swaps the
 * background. Nothing else is told of the change, so callers see it only by reading the list. Rows
 * are recycled through a ViewHolder kept in the view's tag.
 */
package com.alravio.guard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alravio.guard.R;
import com.alravio.guard.entity.LockPeriodInfo;

import java.util.List;

public class LockPeriodAdapter extends BaseAdapter {
	private List<LockPeriodInfo> list;
	private Context context;

	public LockPeriodAdapter(List<LockPeriodInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		ViewHolder vh;
		if (converView == null) {
			vh = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.lock_period_item, null);
			vh.tvPeriod = (TextView) converView
					.findViewById(R.id.lock_period_item_period_tv);
			vh.tvContent = (TextView) converView
					.findViewById(R.id.lock_period_item_content_tv);
			vh.btnSwitch = (Button) converView
					.findViewById(R.id.lock_period_item_switch_btn);
			converView.setTag(vh);
		} else {
			vh = (ViewHolder) converView.getTag();
		}
		// All values are re-read on each bind, since a recycled row still holds another item's
		// text and background.
		vh.tvPeriod.setText(list.get(position).getPeriod());
		vh.tvContent.setText(list.get(position).getContent());
		if (list.get(position).isActivity()) {
			vh.btnSwitch.setBackgroundResource(R.drawable.switch_on);
		} else {
			vh.btnSwitch.setBackgroundResource(R.drawable.switch_close);
		}
		
		// A new listener is set on every bind and replaces the one left on a recycled button. It
		// captures this bind's position, so a click toggles the item at that index. It reads the
		// flag again when clicked, so the background and the flag stay in step.
		vh.btnSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.get(position).isActivity()) {
					v.setBackgroundResource(R.drawable.switch_close);
					list.get(position).setActivity(false);
				} else {
					v.setBackgroundResource(R.drawable.switch_on);
					list.get(position).setActivity(true);
				}
			}
		});
		
		return converView;
	}

	/**
	 * Holds the three child views found once per inflated row.
	 */
	private final class ViewHolder {
		private TextView tvPeriod, tvContent;
		private Button btnSwitch;
	}

}

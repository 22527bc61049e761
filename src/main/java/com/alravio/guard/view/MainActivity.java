/*
 * Shows five fragments in a ViewPager under a row of five clickable tab strips, each made of a
 * LinearLayout, an icon and a label. Tapping strip i moves the pager to page i. Every page change,
 * by tap or by swipe, repaints all five strips so that only the selected one has the orange
 * background, the "on" icon and white text. onCreate must find the tab views before InitViewPager
 * runs, because InitViewPager paints the starting highlight on them. The activity also receives
 * task results: a null or empty result shows a network toast, and a nonzero "code" in the
 * information reply shows the server's message. Back sends the task to the background instead of
 * closing it.
 */
package com.alravio.guard.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alravio.guard.R;
import com.alravio.guard.adapter.MainAdapter;
import com.alravio.guard.entity.NetInfo;
import com.alravio.guard.entity.NewsInfo;
import com.alravio.guard.http.TaskListener;
import com.alravio.guard.http.TaskType;
import com.alravio.guard.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 主页面
 * 
 * 
 */
public class MainActivity extends FragmentActivity implements TaskListener {

	/**
	 * Holds this activity; it is the context for the network-failure toast in taskFinished.
	 */
	private Context mContext;

	private ViewPager mViewPager;

	/**
	 * Pages in tab order: location, app, net, info, setting. Index i in this list is both page i
	 * and tab i.
	 */
	private ArrayList<Fragment> fragmentList;
	private LinearLayout location, app, net, info, setting;

	private ImageView location_iv, app_iv, net_iv, info_iv, setting_iv;

	private TextView location_tv, app_tv, net_tv, info_tv, setting_tv;
	private ArrayList<NetInfo> NetInfoListByAccessTime;// 联网信息流量集合，按访问时间排序
	private ArrayList<NetInfo> NetInfoListByUsingTime;// 联网信息流量集合，按流量使用时间排序
	private Bundle infoBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.main);

		// The tab views must exist before InitViewPager, which paints the initial highlight on
		// them; reversing these calls would leave those fields null when they are used.
		InitTextView();
		InitViewPager();
	}

	/**
	 * 初始化头标
	 */
	public void InitTextView() {

		location = (LinearLayout) findViewById(R.id.main_location);
		app = (LinearLayout) findViewById(R.id.main_app);
		net = (LinearLayout) findViewById(R.id.main_net);
		info = (LinearLayout) findViewById(R.id.main_info);
		setting = (LinearLayout) findViewById(R.id.main_setting);

		// Each strip's listener carries a page index, which must match the position of that
		// strip's fragment in fragmentList.
		location.setOnClickListener(new txListener(0));
		app.setOnClickListener(new txListener(1));
		net.setOnClickListener(new txListener(2));
		info.setOnClickListener(new txListener(3));
		setting.setOnClickListener(new txListener(4));

		location_iv = (ImageView) findViewById(R.id.main_location_iv);
		app_iv = (ImageView) findViewById(R.id.main_app_iv);
		net_iv = (ImageView) findViewById(R.id.main_net_iv);
		info_iv = (ImageView) findViewById(R.id.main_info_iv);
		setting_iv = (ImageView) findViewById(R.id.main_setting_iv);

		location_tv = (TextView) findViewById(R.id.main_location_tv);
		app_tv = (TextView) findViewById(R.id.main_app_tv);
		net_tv = (TextView) findViewById(R.id.main_net_tv);
		info_tv = (TextView) findViewById(R.id.main_info_tv);
		setting_tv = (TextView) findViewById(R.id.main_setting_tv);


	}

	/**
	 * 初始化ViewPager
	 */
	public void InitViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		// With five pages, a limit of 4 keeps every other page alive, so no fragment is destroyed
		// and re-created while the user swipes.
		mViewPager.setOffscreenPageLimit(4);
		fragmentList = new ArrayList<Fragment>();
		Fragment frag_location = new LocationFragment();
		Fragment frag_app = new AppFragment();
		Fragment frag_net = new NetFragment();
		Fragment frag_info = new InfoFragment();
		Fragment frag_setting = new SettingFragment();

		fragmentList.add(frag_location);
		fragmentList.add(frag_app);
		fragmentList.add(frag_net);
		fragmentList.add(frag_info);
		fragmentList.add(frag_setting);

		// MainAdapter receives the list, so the order of the adds above decides which fragment
		// each tab index opens.
		mViewPager.setAdapter(new MainAdapter(getSupportFragmentManager(),
				fragmentList));
		mViewPager.setCurrentItem(0);

		// The page listener is attached only at the end of this method, so the setCurrentItem(0)
		// above triggers no onPageSelected; the first tab is therefore painted as selected by hand
		// here.
		location.setBackgroundColor(Color.parseColor("#F38500"));
		location_iv.setImageResource(R.drawable.location_on);
		location_tv.setTextColor(Color.WHITE);

		app.setBackgroundColor(Color.WHITE);
		app_iv.setImageResource(R.drawable.app_off);
		app_tv.setTextColor(Color.parseColor("#C3C3C4"));

		net.setBackgroundColor(Color.WHITE);
		net_iv.setImageResource(R.drawable.net_off);
		net_tv.setTextColor(Color.parseColor("#C3C3C4"));

		info.setBackgroundColor(Color.WHITE);
		info_iv.setImageResource(R.drawable.info_off);
		info_tv.setTextColor(Color.parseColor("#C3C3C4"));

		setting.setBackgroundColor(Color.WHITE);
		setting_iv.setImageResource(R.drawable.setting_off);
		setting_tv.setTextColor(Color.parseColor("#C3C3C4"));

		// From here on, every page change repaints the tabs through onPageSelected, including
		// changes caused by txListener taps.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	/**
	 * 构造资讯测试数据，并设置资讯页参数
	 */
	public void getInformation() {

		Log.e("hmw", "进来了");

		// Builds fifteen sample entries, with titles ending in 0 to 14 and browse numbers 10000 to
		// 10014.
		ArrayList<NewsInfo> tempInforList = new ArrayList<NewsInfo>();
		for (int i = 0; i < 15; i++) {
			NewsInfo newsInfor = new NewsInfo();
			newsInfor
					.setNewsContent("联通校园下载中心方案如何下载联通校园下载中心方案如何下载联通校园下载中心方案如何下载联通校园下载中心方案如何下载联通校园下载中心方案如何下载联通校园下载中心方案如何下载");
			newsInfor.setNewsTitle("联通校园中心方案如何下载" + i);
			newsInfor.setNewsBrowseNumber(10000 + i);
			newsInfor.setNewsReleaseTime("2014/07/22 11:59");
			tempInforList.add(newsInfor);

		}

		// The bundle holds only the string "count" and goes to fragmentList index 3, the info
		// page.
		Bundle mbundle = new Bundle();
		mbundle.putString("count", "123456");

		fragmentList.get(3).setArguments(mbundle);

	}

	/**
	 * Click handler that jumps the pager to the fixed index given at construction; the page change
	 * that follows drives the repaint.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// Each case paints the selected strip orange (#F38500) with its "on" icon and a white
			// label. The other four get the light background (#F9FAFC), their "off" icons and grey
			// (#C3C3C4) labels. An index outside 0 to 4 changes nothing.
			switch (index) {
			case 0:
				location.setBackgroundColor(Color.parseColor("#F38500"));
				location_iv.setImageResource(R.drawable.location_on);
				location_tv.setTextColor(Color.WHITE);

				app.setBackgroundColor(Color.parseColor("#F9FAFC"));
				app_iv.setImageResource(R.drawable.app_off);
				app_tv.setTextColor(Color.parseColor("#C3C3C4"));

				net.setBackgroundColor(Color.parseColor("#F9FAFC"));
				net_iv.setImageResource(R.drawable.net_off);
				net_tv.setTextColor(Color.parseColor("#C3C3C4"));

				info.setBackgroundColor(Color.parseColor("#F9FAFC"));
				info_iv.setImageResource(R.drawable.info_off);
				info_tv.setTextColor(Color.parseColor("#C3C3C4"));

				setting.setBackgroundColor(Color.parseColor("#F9FAFC"));
				setting_iv.setImageResource(R.drawable.setting_off);
				setting_tv.setTextColor(Color.parseColor("#C3C3C4"));
				break;
			case 1:
				location.setBackgroundColor(Color.parseColor("#F9FAFC"));
				location_iv.setImageResource(R.drawable.location_off);
				location_tv.setTextColor(Color.parseColor("#C3C3C4"));

				app.setBackgroundColor(Color.parseColor("#F38500"));
				app_iv.setImageResource(R.drawable.app_on);
				app_tv.setTextColor(Color.WHITE);

				net.setBackgroundColor(Color.parseColor("#F9FAFC"));
				net_iv.setImageResource(R.drawable.net_off);
				net_tv.setTextColor(Color.parseColor("#C3C3C4"));

				info.setBackgroundColor(Color.parseColor("#F9FAFC"));
				info_iv.setImageResource(R.drawable.info_off);
				info_tv.setTextColor(Color.parseColor("#C3C3C4"));

				setting.setBackgroundColor(Color.parseColor("#F9FAFC"));
				setting_iv.setImageResource(R.drawable.setting_off);
				setting_tv.setTextColor(Color.parseColor("#C3C3C4"));
				break;
			case 2:
				location.setBackgroundColor(Color.parseColor("#F9FAFC"));
				location_iv.setImageResource(R.drawable.location_off);
				location_tv.setTextColor(Color.parseColor("#C3C3C4"));

				app.setBackgroundColor(Color.parseColor("#F9FAFC"));
				app_iv.setImageResource(R.drawable.app_off);
				app_tv.setTextColor(Color.parseColor("#C3C3C4"));

				net.setBackgroundColor(Color.parseColor("#F38500"));
				net_iv.setImageResource(R.drawable.net_on);
				net_tv.setTextColor(Color.WHITE);

				info.setBackgroundColor(Color.parseColor("#F9FAFC"));
				info_iv.setImageResource(R.drawable.info_off);
				info_tv.setTextColor(Color.parseColor("#C3C3C4"));

				setting.setBackgroundColor(Color.parseColor("#F9FAFC"));
				setting_iv.setImageResource(R.drawable.setting_off);
				setting_tv.setTextColor(Color.parseColor("#C3C3C4"));
				break;
			case 3:
				location.setBackgroundColor(Color.parseColor("#F9FAFC"));
				location_iv.setImageResource(R.drawable.location_off);
				location_tv.setTextColor(Color.parseColor("#C3C3C4"));

				app.setBackgroundColor(Color.parseColor("#F9FAFC"));
				app_iv.setImageResource(R.drawable.app_off);
				app_tv.setTextColor(Color.parseColor("#C3C3C4"));

				net.setBackgroundColor(Color.parseColor("#F9FAFC"));
				net_iv.setImageResource(R.drawable.net_off);
				net_tv.setTextColor(Color.parseColor("#C3C3C4"));

				info.setBackgroundColor(Color.parseColor("#F38500"));
				info_iv.setImageResource(R.drawable.info_on);
				info_tv.setTextColor(Color.WHITE);

				setting.setBackgroundColor(Color.parseColor("#F9FAFC"));
				setting_iv.setImageResource(R.drawable.setting_off);
				setting_tv.setTextColor(Color.parseColor("#C3C3C4"));
				break;
			case 4:
				location.setBackgroundColor(Color.parseColor("#F9FAFC"));
				location_iv.setImageResource(R.drawable.location_off);
				location_tv.setTextColor(Color.parseColor("#C3C3C4"));

				app.setBackgroundColor(Color.parseColor("#F9FAFC"));
				app_iv.setImageResource(R.drawable.app_off);
				app_tv.setTextColor(Color.parseColor("#C3C3C4"));

				net.setBackgroundColor(Color.parseColor("#F9FAFC"));
				net_iv.setImageResource(R.drawable.net_off);
				net_tv.setTextColor(Color.parseColor("#C3C3C4"));

				info.setBackgroundColor(Color.parseColor("#F9FAFC"));
				info_iv.setImageResource(R.drawable.info_off);
				info_tv.setTextColor(Color.parseColor("#C3C3C4"));

				setting.setBackgroundColor(Color.parseColor("#F38500"));
				setting_iv.setImageResource(R.drawable.setting_on);
				setting_tv.setTextColor(Color.WHITE);
				break;

			}
		}

	}

	@Override
	public void taskStarted(TaskType taskType) {

	}

	@Override
	public void taskFinished(TaskType taskType, Object object) {
		// A null or empty result counts as a network failure. "".equals(null) is false, so a null
		// result still reaches the else branch.
		if (!"".equals(object) && object != null) {
			Log.e("hmw", "result=" + object);
			switch (taskType) {

			case task_getInformation:
				try {
					// For example, {"code":2,"message":"busy"} shows a long toast reading "busy",
					// while {"code":0} shows nothing. A missing key or invalid JSON throws and is
					// only logged.
					JSONObject json = new JSONObject(object.toString());
					if (json.getInt("code") != 0) {
						String errString = json.getString("message");
						Toast.makeText(MainActivity.this, errString,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					LogUtil.i("获取applist异常-->" + e.toString());
					e.printStackTrace();
				}
				break;

			// Results of other task types are ignored.
			default:
				break;
			}
		} else {
			Toast.makeText(mContext, "亲，网络不太给力", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the superclass; FragmentActivity forwards results to fragments that
		// started activities for a result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back returns true to consume the event and moves the whole task to the background, so
		// this activity stays alive instead of finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e("hmw", "KEYCODE_BACK");
			moveTaskToBack(true);
		} else {
			// Other keys keep the default handling and its return value.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}

/*
 * Shows the latest location on a map with a reverse-geocoded address, backed by location records
 * cached in shared preferences. onCreateView loads the cache, then asks the server for up to 20
 * records sorted by timeStamp in descending order. When the server returns records, they replace
 * the cache, and the first cached entry is centred on the map. initLocation moves the camera and
 * starts an asynchronous reverse geocode. Its callback, onRegeocodeSearched, stores addressName
 * and calls setMark to place the marker. The new_location view repeats the request on demand, the
 * refresh view opens LocationHistoryActivity, and map lifecycle calls are forwarded to the
 * MapView.
 */
package com.alravio.guard.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.alravio.guard.R;
import com.alravio.guard.entity.MapInfo;
import com.alravio.guard.helper.SharedPreferencesHelper;
import com.alravio.guard.http.Task;
import com.alravio.guard.http.TaskListener;
import com.alravio.guard.http.TaskType;
import com.alravio.guard.util.LogUtil;
import com.alravio.guard.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationFragment extends Fragment implements GeocodeSearch.OnGeocodeSearchListener { 
	private View rootView;
	private AMap aMap;
	private MapView mMapView;
	private View refresh;
	private GeocodeSearch geocoderSearch;
	private Context mContext;
	private ArrayList<MapInfo> infos;
	/**
	 * The entry last shown by initLocation; setMark and onRegeocodeSearched both read it, so it
	 * must be set before a geocode result arrives.
	 */
	private MapInfo currentMapInfo = null;
	/**
	 * Holds the formatted address plus a "nearby" suffix, and is reset to empty whenever a new
	 * location is shown.
	 */
	private String addressName = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.location_fragment, container,
				false);
		mContext = rootView.getContext();
		// Map setup errors are logged and swallowed, so the request below still runs if the
		// MapView could not be set up.
		try {
			mMapView = (MapView) rootView.findViewById(R.id.location_baidumap);
			mMapView.onCreate(savedInstanceState);
			init();
		} catch (Exception e) {
			LogUtil.e("Location-------->" + e.toString());
		}
		// The cache is loaded first so the catch branch below can still draw the last known
		// location when the request fails.
		infos = SharedPreferencesHelper.getIntance().getAllMapInfo();
		HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
		mTaskParams.put("PhoneNumber", SharedPreferencesHelper.getIntance()
				.getLoginState().getTelephone());
		mTaskParams.put("Password", SharedPreferencesHelper.getIntance()
				.getLoginState().getPassword());
		mTaskParams.put("CommandUUID", Utils.getUUID());
		mTaskParams.put("page", "1");
		mTaskParams.put("count", "20");
		mTaskParams.put("sort", "timeStamp");
		mTaskParams.put("order", "desc");
		Task task = new Task(TaskType.Task_getChildLocation, new TaskListener() {

			@Override
			public void taskStarted(TaskType type) {
			}

			@Override
			public void taskFinished(TaskType type, Object result) {
				try {
					// A null result throws on toString and falls into the catch branch.
					JSONObject json = new JSONObject(result.toString());
					if (json.getInt("code") == 0) {
						JSONArray list = json.getJSONArray("LocationList");
						// The cache is wiped only when the server returns at least one record, so
						// an empty list keeps the old records.
						if (list.length() > 0) {
							SharedPreferencesHelper.getIntance()
									.removeAllMapInfo();
						}
						for (int i = 0; i < list.length(); i++) {
							// Each record is flattened to Latitude]Longitude]FullAddress]TimeStamp
							// and stored under its TimeStamp, so records with the same TimeStamp
							// share one key.
							String s = list.getJSONObject(i).getString(
									"Latitude")
									+ "]"
									+ list.getJSONObject(i).getString(
											"Longitude")
									+ "]"
									+ list.getJSONObject(i).getString(
											"FullAddress") + "]"
									+ list.getJSONObject(i).getString(
											"TimeStamp");

							SharedPreferencesHelper
									.getIntance()
									.saveMapInfo(
											list.getJSONObject(i).getString(
													"TimeStamp"), s);
						}
					}
					// Whatever the server answered, the cache is re-read and its first entry is
					// centred; with no cached entries the map is left as it was.
					infos = SharedPreferencesHelper.getIntance()
							.getAllMapInfo();
					if (infos.size() > 0) {
						currentMapInfo = infos.get(0);
						initLocation(currentMapInfo.getLatitude(),
								currentMapInfo.getLongitude());
					}
				} catch (Exception e) {
					// On any failure, the infos loaded before the request serve as a fallback.
					if (infos.size() > 0) {
						currentMapInfo = infos.get(0);
						initLocation(currentMapInfo.getLatitude(),
								currentMapInfo.getLongitude());
					}
					LogUtil.e("获取地理位置信息异常--->" + e.toString());
					e.printStackTrace();

				}
			}
		}, mTaskParams);
		task.execute();

		TextView new_location = (TextView) rootView
				.findViewById(R.id.new_location);
		new_location.setClickable(true);
		new_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new_location();

			}
		});

		return rootView;
	}

	/**
	 * 最新定位
	 */
	private void new_location() {
		// Sends the same request and applies the same cache update as onCreateView, triggered by
		// tapping the new_location view.
		infos = SharedPreferencesHelper.getIntance().getAllMapInfo();
		// infos is emptied before the request, so the catch fallback below finds entries only if
		// infos was re-read before the exception.
		infos.clear();
		HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
		mTaskParams.put("PhoneNumber", SharedPreferencesHelper.getIntance()
				.getLoginState().getTelephone());
		mTaskParams.put("Password", SharedPreferencesHelper.getIntance()
				.getLoginState().getPassword());
		mTaskParams.put("CommandUUID", Utils.getUUID());
		mTaskParams.put("page", "1");
		mTaskParams.put("count", "20");
		mTaskParams.put("sort", "timeStamp");
		mTaskParams.put("order", "desc");
		Task task = new Task(TaskType.Task_getChildLocation, new TaskListener() {

			@Override
			public void taskStarted(TaskType type) {
			}

			@Override
			public void taskFinished(TaskType type, Object result) {
				try {
					JSONObject json = new JSONObject(result.toString());
					if (json.getInt("code") == 0) {
						JSONArray list = json.getJSONArray("LocationList");
						Log.e("hmw", "最新定位获取"+list.length());
						if (list.length() > 0) {
							SharedPreferencesHelper.getIntance()
									.removeAllMapInfo();
						}
						for (int i = 0; i < list.length(); i++) {
							String s = list.getJSONObject(i).getString(
									"Latitude")
									+ "]"
									+ list.getJSONObject(i).getString(
											"Longitude")
									+ "]"
									+ list.getJSONObject(i).getString(
											"FullAddress") + "]"
									+ list.getJSONObject(i).getString(
											"TimeStamp");

							SharedPreferencesHelper
									.getIntance()
									.saveMapInfo(
											list.getJSONObject(i).getString(
													"TimeStamp"), s);
						}
					}
					infos = SharedPreferencesHelper.getIntance()
							.getAllMapInfo();
					Log.e("hmw", "一共有"+infos.size());
					if (infos.size() > 0) {
						currentMapInfo = infos.get(0);
						initLocation(currentMapInfo.getLatitude(),
								currentMapInfo.getLongitude());
					}
				} catch (Exception e) {
					if (infos.size() > 0) {
						currentMapInfo = infos.get(0);
						initLocation(currentMapInfo.getLatitude(),
								currentMapInfo.getLongitude());
					}
					LogUtil.e("获取地理位置信息异常--->" + e.toString());
					e.printStackTrace();

				}
			}
		}, mTaskParams);
		task.execute();

	}

	private void initLocation(double latitude, double longitude) {
		// The map is fetched here if init did not get it. Clearing removes the previous marker
		// before setMark adds a new one once geocoding finishes.
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		aMap.clear();
		addressName = "";
		LatLng latLng = new LatLng(latitude, longitude);
		final CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 18f);
		aMap.animateCamera(cu);
		geocoderSearch = new GeocodeSearch(getActivity());
		geocoderSearch.setOnGeocodeSearchListener(this);
		// A reverse geocode within 200 m of the point is started; its result arrives in
		// onRegeocodeSearched, which places the marker.
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude,
				longitude), 200, "autonavi");
		geocoderSearch.getFromLocationAsyn(query);
	}

	private void init() {
		refresh = rootView.findViewById(R.id.location_refresh);
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						LocationHistoryActivity.class);
				getActivity().startActivity(intent);

			}
		});
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
	}

	/**
	 * The marker title is the record's timestamp. The snippet uses the cached place name if one is
	 * set; otherwise it shows the geocoded address, or a "querying" placeholder while addressName
	 * is still empty.
	 */
	private void setMark(double latitude, double longitude) {
		MarkerOptions mo = new MarkerOptions();
		mo.title(currentMapInfo.getTimeStamp());
		if ("".equals(currentMapInfo.getPlacename())) {
			if (addressName != null && !"".equals(addressName)) {
				mo.snippet("地点:" + addressName);
			} else {
				mo.snippet("地点:正在查询....");
			}
		} else {
			mo.snippet(currentMapInfo.getPlacename());
		}

		mo.position(new LatLng(latitude, longitude));
		// showInfoWindow opens the title and snippet right away instead of waiting for a tap.
		aMap.addMarker(mo).showInfoWindow();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The MapView must receive the fragment's lifecycle calls to manage its own rendering and
		// resources.
		mMapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// rCode 0 is treated as success. Only then, and only with a non-null formatted address, is
		// a marker drawn; otherwise the map stays without one.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				addressName = result.getRegeocodeAddress().getFormatAddress()
						+ "附近";
				setMark(currentMapInfo.getLatitude(),
						currentMapInfo.getLongitude());
			}
		} else {
			LogUtil.i("查询地址返回错误");
		}

	}
}

/*
 * Shows every cached location record both as a list and as a numbered route on a map. onCreate
 * loads the records from shared preferences into a MapAdapter and decodes the blank pin image.
 * When there is at least one record, onResume centres the camera on the first one, clears the map,
 * and redraws the markers and a polyline through the records in list order.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.alravio.guard.R;
import com.alravio.guard.adapter.MapAdapter;
import com.alravio.guard.entity.MapInfo;
import com.alravio.guard.helper.SharedPreferencesHelper;

import java.util.ArrayList;

public class LocationHistoryActivity extends Activity {
	private MapView mapView;
	private AMap aMap;
	private ArrayList<MapInfo> allLocation;
	private ListView listview;
	private MapAdapter adapter;
	private ImageView back;
	Bitmap bm1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_history);
		mapView = (MapView) findViewById(R.id.location_history_baidumap);
		mapView.onCreate(savedInstanceState);
		// Decoded once here and copied for each middle marker in addmarker.
		bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.site_poi_blank_u);
		back = (ImageView) findViewById(R.id.location_history_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LocationHistoryActivity.this.finish();
			}
		});
		init();
		allLocation = SharedPreferencesHelper.getIntance().getAllMapInfo();
		listview = (ListView) findViewById(R.id.location_history_list);
		adapter = new MapAdapter(this, allLocation);
		listview.setAdapter(adapter);
	}

	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
	}

	/**
	 * 移动到指定的区域
	 */
	private void moveToForbiddenCity() {
		// Centres on the first record at zoom 15 without animation; it needs a non-empty
		// allLocation, which onResume checks.
		final CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(
				allLocation.get(0).getLatitude(), allLocation.get(0)
						.getLongitude()), 15f);
		aMap.moveCamera(cu);

	}

	private void addPolyline(ArrayList<MapInfo> list) {
		PolylineOptions options = new PolylineOptions();
		// Joins every record of allLocation, in list order, into one line.
		for (int i = 0; i < allLocation.size(); i++) {
			options.add(new LatLng(allLocation.get(i).getLatitude(),
					allLocation.get(i).getLongitude()));
		}
		aMap.addPolyline(options);
	}

	Canvas canvas = null;
	private Bitmap bm;

	/**
	 * 添加标记点
	 */
	private void addmarker() {
		int len=allLocation.size();
		for (int i = 0; i < allLocation.size(); i++) {

			MarkerOptions opts = new MarkerOptions();
			opts.position(new LatLng(allLocation.get(i).getLatitude(),
					allLocation.get(i).getLongitude()));
			opts.draggable(true);
			opts.title(allLocation.get(i).getPlacename());
			opts.icon(BitmapDescriptorFactory.defaultMarker());
			// decodeResource returns an immutable bitmap and a Canvas needs a mutable one, so each
			// marker draws its index on a fresh copy.
			bm1 = bm.copy(Bitmap.Config.ARGB_8888, true);// 复制出可修改的位图
			canvas = new Canvas(bm1);
			Paint bitmapPaint = new Paint();
			bitmapPaint.setColor(Color.WHITE);
			bitmapPaint.setTextSize(35);
			canvas.drawText(i + "", 15, 42, bitmapPaint);
			// The first record gets the start pin and the last gets the end pin, so only middle
			// records show their number. With 4 records the pins are start, 1, 2, end; with one
			// record it gets the start pin, because i==0 is tested first.
			if(i==0){
				opts.icon(BitmapDescriptorFactory.fromAsset("site_poi_start_s.png"));
			}else if(i==len-1){
				opts.icon(BitmapDescriptorFactory.fromAsset("site_poi_end_s.png"));
			}else{
				opts.icon(BitmapDescriptorFactory.fromBitmap(bm1));
			}
			aMap.addMarker(opts);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		if (allLocation != null && allLocation.size() != 0) {
			moveToForbiddenCity();
			// Clearing before redrawing keeps markers and lines from piling up each time the
			// activity resumes.
			aMap.clear();
			addmarker();
			addPolyline(allLocation);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}

/*
 * Shows a Baidu map centered on the location saved in SharePreferenceUtil, draws the user's
 * position there, and puts a marker for each entry of the JSON array passed in the "maplist"
 * intent extra. initOverlay reads that array and also keeps the first entry's coordinates as the
 * route end point. startCalcRoute pairs that end point with the saved location and asks the
 * navigation planner for a route, which reports back through mRouteResultObserver. The MapView
 * follows the activity lifecycle because onResume, onPause and onDestroy are forwarded to it, and
 * the shared marker bitmap is released last in onDestroy.
 */
package com.qr.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.qr.app.R;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图显示
 */
public class MapShowActivity extends MyBaseActivity {
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private MapGLSurfaceView mMapViewlx;
	private SharePreferenceUtil shareUtil; //配置文件类
	/**
	 * Base zoom level; onCreate opens the map two levels below it, so the default 16 gives 14.
	 */
	float zoomLevel = 16;// 缩放级别
	boolean isFirstLoc = true;// 是否首次定位

	// 存放算路结果数据的类
	private RoutePlanModel mRoutePlanModel = null;

	// 终点dz
	private String lxx;
	/**
	 * Together with lxx, holds the raw location_x and location_y strings of the first maplist
	 * entry; both stay null until initOverlay finds at least one entry.
	 */
	private String lxy;

	/**
	 * One marker bitmap shared by every overlay marker; onDestroy recycles it and sets it to null,
	 * so no marker can be added after that.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);

	// 算路结果观察者
	private IRouteResultObserver mRouteResultObserver = new IRouteResultObserver() {

		@Override
		public void onRoutePlanYawingSuccess() {
		}

		@Override
		public void onRoutePlanYawingFail() {
		}

		@Override
		public void onRoutePlanSuccess() {
			BNMapController.getInstance().setLayerMode(5);
			// Keeps the planner's result model so it can be read after this callback; it stays
			// null until a plan succeeds.
			mRoutePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
					.getModel("RoutePlanModel");
		}

		@Override
		public void onRoutePlanStart() {
		}

		@Override
		public void onRoutePlanFail() {
		}

		@Override
		public void onRoutePlanCanceled() {
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.dbmap);
		PushAgent.getInstance(this).onAppStart();
		shareUtil = SharePreferenceUtil.getInstance(this);
		mMapView = (MapView) findViewById(R.id.bmapView);

		// The saved latitude and longitude strings must parse as doubles, otherwise onCreate
		// throws before the map is set up.
		LatLng center = new LatLng(Double.parseDouble(shareUtil.getLatitude()),
				Double.parseDouble(shareUtil.getLongitude()));

		mBaiduMap = mMapView.getMap();
		initOverlay();
		mBaiduMap.setMyLocationEnabled(true);

		// Centers on the saved point at zoomLevel - 2, that is 16 - 2 = 14.
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(center,
				zoomLevel - 2);
		mBaiduMap.animateMapStatus(msu);

		// Builds the location dot from the same saved values, using the saved radius as accuracy
		// and a fixed heading of 100.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(Float.parseFloat(shareUtil.getRadius()))
				// 方向
				.direction(100)
				// 纬度
				.latitude(Double.parseDouble(shareUtil.getLatitude()))
				// 经度
				.longitude(Double.parseDouble(shareUtil.getLongitude())).build();

		mBaiduMap.setMyLocationData(locData);
	}

	/**
	 * 添加地图覆盖物
	 */
	public void initOverlay() {
		// 获取商家站点列表
		String mapStr = getIntent().getStringExtra("maplist");
		JSONArray jsonarr;
		try {
			if (mapStr != null) {
				jsonarr = new JSONArray(getIntent().getStringExtra("maplist"));
				for (int i = 0; i < jsonarr.length(); i++) {
					// Each element is parsed again as its own JSONObject; location_y becomes the
					// latitude and location_x the longitude of the LatLng.
					JSONObject mapjson = new JSONObject(jsonarr.get(i)
							.toString());
					// Only the first entry's coordinates are kept as the route destination.
					if (i == 0) {
						lxx = mapjson.get("location_x").toString();
						lxy = mapjson.get("location_y").toString();
					}
					LatLng point = new LatLng(Double.parseDouble(mapjson.get(
							"location_y").toString()), Double.parseDouble(mapjson.get("location_x").toString()));
					OverlayOptions option = new MarkerOptions().position(point)
							.icon(bdA);
					mBaiduMap.addOverlay(option);
				}
			}
		} catch (JSONException e) {
			// A malformed entry stops the loop, and markers already added for earlier entries stay
			// on the map.
			e.printStackTrace();
		}

	}

	/**
	 * Builds a two-node route from the saved position to the first maplist entry and hands it to
	 * the planner. The result observer is registered before setPointsToCalcRoute so the outcome
	 * reaches it. The coordinates go through Integer.parseInt, and if a parse throws, that value
	 * and every value after it stay 0.
	 */
	private void startCalcRoute(int netmode) {
		int startX = 0, startY = 0, endX = 0, endY = 0;
		try {
			startX = Integer.parseInt((shareUtil.getLongitude()));
			startY = Integer.parseInt((shareUtil.getLatitude()));
			endX = Integer.parseInt(lxx);
			endY = Integer.parseInt(lxy);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 构造起点
		final RoutePlanNode startNode = new RoutePlanNode(startX, startY,
				4, "", "");
		// 构造终点
		final RoutePlanNode endNode = new RoutePlanNode(endX, endY,
				4, "", "");
		// 构成路径点列表
		final ArrayList<RoutePlanNode> nodeList = new ArrayList<RoutePlanNode>(
				2);
		nodeList.add(startNode);
		nodeList.add(endNode);
		// 设置路径节点
		BNRoutePlaner.getInstance().setObserver(
				new RoutePlanObserver(this, null));
		BNRoutePlaner.getInstance().setCalcMode(2);

		// 需要获取结果的话，请加入IRouteResultObserver即可
		BNRoutePlaner.getInstance().setRouteResultObserver(
				mRouteResultObserver);

		// A false return means the planner refused the request, and the user gets a short failure
		// toast.
		boolean ret = BNRoutePlaner.getInstance().setPointsToCalcRoute(
				nodeList, 1);
		if (!ret) {
			// 百度navisdk出错
			Toast.makeText(this, "规划失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The MapView is destroyed before super.onDestroy, and the marker bitmap is recycled only
	 * after the map that drew it is gone.
	 */
	@Override
	protected void onDestroy() {
		// 百度地图
		mMapView.onDestroy();
		super.onDestroy();
		bdA.recycle();
		bdA = null;
	}

	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	/**
	 * Removes every overlay first, then rebuilds the markers from the same intent extra, so
	 * repeated calls do not stack duplicate markers.
	 */
	public void resetOverlay(View view) {
		clearOverlay(null);
		initOverlay();
	}

	@Override
	protected void onResume() {
		// 百度地图
		mMapView.onResume();
		super.onResume();
		MobclickAgent.onResume(this); // 页面统计
	}

	@Override
	public void onPause() {
		// 百度地图
		mMapView.onPause();
		super.onPause();
		MobclickAgent.onPause(this);// 页面统计
	}
}

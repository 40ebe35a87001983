/*
 * Obtains one device location fix through the Baidu location client and stores it in shared
 * preferences. The constructor binds the preferences helper to a static field, and initLocation
 * then configures the client, registers a listener and starts it. The first non-null result writes
 * latitude, longitude and radius as strings, stops the client and signals the caller through
 * LocationDone.
 */
package com.qr.app.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.qr.app.global.SharePreferenceUtil;

public class LocationManager {

	private LocationClient locationClient;
    private Context context;
    private final static int UPDATE_TIME = 15*60;
    /**
     * Static, so the most recent constructor call decides which preferences helper the listener
     * writes to.
     */
    public static SharePreferenceUtil spUtil;

    public LocationManager(Context context) {
        this.context = context;
        spUtil = SharePreferenceUtil.getInstance(context);
    }

    public void initLocation(final LocationDone locDone) {
        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("gcj02"); 
        option.setProdName("ZKLJ");
        // A 1000 ms scan span asks for repeated fixes, but the listener stops the client after the
        // first usable one.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);

        locationClient.setLocOption(option);
        
        locationClient.registerLocationListener(new BDLocationListener() {
            /**
             * 监听定位事件
             *
             * @param myLocation
             */
            @Override
            public void onReceiveLocation(BDLocation myLocation) {
                if (myLocation != null) {
                    spUtil.setLatitude(myLocation.getLatitude()+"");
                    spUtil.setLongitude(myLocation.getLongitude()+"");
                    spUtil.setRadius(myLocation.getRadius()+"");
                    
                    // 仅网络定位结果带有地址
                    if (myLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    	spUtil.setAdress(myLocation.getAddrStr());
                    }
                    // Stopping before the callback ends the updates, so getLocationSuccess runs
                    // once for each started client.
                    locationClient.stop();
                    locDone.getLocationSuccess();
                }
            }
        });
        locationClient.start();
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.requestLocation();
        }
    }

    /**
     * 定位回调接口
     *
     */
    public interface LocationDone {
        void getLocationSuccess();
    }
}

/* Plain stand-in for the Baidu location SDK's fix. */
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final double latitude, longitude;
	private final float radius;
	private final int locType;
	private final String addrStr;

	/**
	 * Package-private and the only way to set values here, unlike the Baidu SDK's public
	 * constructor and setters.
	 */
	BDLocation(double latitude, double longitude, float radius, int locType, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.locType = locType;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public int getLocType() {
		return locType;
	}

	public String getAddrStr() {
		return addrStr;
	}
}

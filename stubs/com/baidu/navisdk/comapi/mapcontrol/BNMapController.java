/* Plain stand-in for the Baidu navigation SDK: no route is ever planned. */
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController { private static final BNMapController instance = new BNMapController(); public static BNMapController getInstance() { return instance; } public void setLayerMode(int mode) { } }

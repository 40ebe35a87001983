/* Plain stand-in for the Baidu navigation SDK: no route is ever planned. */
package com.baidu.navisdk.ui.widget;

public class RoutePlanObserver { public RoutePlanObserver(android.app.Activity activity, Object listener) { } }

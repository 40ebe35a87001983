/* Plain stand-in for the Baidu navigation SDK: no route is ever planned. */
package com.baidu.navisdk.comapi.routeplan;

public interface IRouteResultObserver { void onRoutePlanYawingSuccess(); void onRoutePlanYawingFail(); void onRoutePlanSuccess(); void onRoutePlanStart(); void onRoutePlanFail(); void onRoutePlanCanceled(); }

/* Plain stand-in for the Baidu navigation SDK: no route is ever planned. */
package com.baidu.navisdk.comapi.routeplan;

public class BNRoutePlaner { private static final BNRoutePlaner instance = new BNRoutePlaner(); public static BNRoutePlaner getInstance() { return instance; } public void setObserver(com.baidu.navisdk.ui.widget.RoutePlanObserver observer) { } public void setCalcMode(int mode) { } public void setRouteResultObserver(IRouteResultObserver observer) { } /** No route is planned: navigation is not available. */ public boolean setPointsToCalcRoute(java.util.ArrayList<com.baidu.navisdk.model.datastruct.RoutePlanNode> nodes, int mode) { return false; } }

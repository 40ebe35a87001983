/* Plain stand-in for the Baidu navigation SDK: no route is ever planned. */
package com.baidu.navisdk.model.datastruct;

public class RoutePlanNode { public RoutePlanNode(int x, int y, int type, String name, String description) { } }

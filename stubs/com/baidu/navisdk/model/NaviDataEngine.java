/* Plain stand-in for the Baidu navigation SDK: no route is ever planned. */
package com.baidu.navisdk.model;

public class NaviDataEngine { private static final NaviDataEngine instance = new NaviDataEngine(); public static NaviDataEngine getInstance() { return instance; } public Object getModel(String name) { return null; } }

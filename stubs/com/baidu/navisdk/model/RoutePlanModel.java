/* Plain stand-in for the Baidu navigation SDK: no route is ever planned. */
package com.baidu.navisdk.model;

public class RoutePlanModel { }

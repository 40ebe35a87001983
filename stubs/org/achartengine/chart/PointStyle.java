/* Part of the AChartEngine stand-in: the point style of a line series. */
package org.achartengine.chart;

public enum PointStyle {
	POINT, CIRCLE
}

/* Part of the AChartEngine stand-in: how one line is drawn. */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

	private static final long serialVersionUID = 1L;
	float lineWidth = 2;

	public void setPointStyle(PointStyle style) {
	}

	public void setFillPoints(boolean fill) {
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}
}

/* Part of the AChartEngine stand-in: how one series is drawn. */
package org.achartengine.renderer;

import java.io.Serializable;
import java.text.NumberFormat;

public class SimpleSeriesRenderer implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * AChartEngine's default color is Color.BLUE, not this value.
	 */
	int color = 0xff1e88e5;
	NumberFormat format;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setChartValuesFormat(NumberFormat format) {
		this.format = format;
	}

	public NumberFormat getChartValuesFormat() {
		return format;
	}
}

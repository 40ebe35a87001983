/* Part of the AChartEngine stand-in: how a line chart is drawn: axis ranges and text labels. */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

	private static final long serialVersionUID = 1L;
	/**
	 * These fields are public here; AChartEngine keeps them private.
	 */
	public double xMin, xMax, yMin, yMax;
	public final TreeMap<Double, String> xLabels = new TreeMap<Double, String>();
	public final TreeMap<Double, String> yLabels = new TreeMap<Double, String>();

	public void setXAxisMin(double v) {
		xMin = v;
	}

	public void setXAxisMax(double v) {
		xMax = v;
	}

	public void setYAxisMin(double v) {
		yMin = v;
	}

	public void setYAxisMax(double v) {
		yMax = v;
	}

	public void addXTextLabel(double x, String text) {
		xLabels.put(x, text);
	}

	public void addYTextLabel(double y, String text) {
		yLabels.put(y, text);
	}

	/**
	 * Setters from here on ignore their arguments; AChartEngine stores them.
	 */
	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setMarginsColor(int color) {
	}

	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
	}

	public void setXLabelsAlign(Paint.Align align) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setBarWidth(float width) {
	}

	public void setDisplayChartValues(boolean display) {
	}
}

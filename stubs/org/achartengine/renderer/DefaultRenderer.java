/* Part of the AChartEngine stand-in: how a chart is drawn; only what the stand-in draws is kept. */
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer implements Serializable {

	private static final long serialVersionUID = 1L;
	final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	int labelsColor = 0xff333333;
	float labelsTextSize = 20;
	boolean displayValues;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		// Wraps the index, unlike AChartEngine, which indexes directly; an empty list throws
		// ArithmeticException.
		return renderers.get(index % renderers.size());
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setDisplayValues(boolean display) {
		displayValues = display;
	}

	/**
	 * Setters from here on ignore their argument; AChartEngine stores it.
	 */
	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setStartAngle(float angle) {
	}

	public void setFitLegend(boolean fit) {
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setLegendHeight(int height) {
	}

	public void setPanEnabled(boolean enabled) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setMargins(int[] margins) {
	}

	public void setBackgroundColor(int color) {
	}

	public void setApplyBackgroundColor(boolean apply) {
	}

	public void setShowGrid(boolean show) {
	}

	public void setGridColor(int color) {
	}

	public void setAxesColor(int color) {
	}
}

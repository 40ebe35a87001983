/* Part of the AChartEngine stand-in: the view that draws a pie chart or a line chart. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.NumberFormat;
import java.util.Map;

public class GraphicalView extends View {

	private final CategorySeries pie;
	private final XYMultipleSeriesDataset lines;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, CategorySeries pie, XYMultipleSeriesDataset lines, DefaultRenderer renderer) {
		super(context);
		this.pie = pie;
		this.lines = lines;
		this.renderer = renderer;
	}

	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pie != null) {
			drawPie(canvas);
		} else {
			drawLines(canvas);
		}
	}

	private void drawPie(Canvas canvas) {
		double total = 0;
		for (int i = 0; i < pie.getItemCount(); i++) {
			total += pie.getValue(i);
		}
		// The legend of colour squares, names and values is drawn to the right of the pie here;
		// AChartEngine draws category labels around the pie and a legend below it.
		float size = Math.min(getWidth() / 2f, getHeight()) - 8;
		RectF oval = new RectF(8, (getHeight() - size) / 2, 8 + size, (getHeight() + size) / 2);
		float start = 0;
		paint.setTextSize(getResources().getDisplayMetrics().density * 12);
		for (int i = 0; i < pie.getItemCount() && total > 0; i++) {
			float sweep = (float) (pie.getValue(i) / total * 360);
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
			float y = oval.top + (i + 1) * paint.getTextSize() * 1.4f;
			canvas.drawRect(oval.right + 12, y - paint.getTextSize(), oval.right + 12 + paint.getTextSize(), y, paint);
			paint.setColor(0xff333333);
			NumberFormat format = renderer.getSeriesRendererAt(i).getChartValuesFormat();
			canvas.drawText(pie.getCategory(i) + " " + (format == null ? String.valueOf(pie.getValue(i)) : format.format(pie.getValue(i))),
					oval.right + 16 + paint.getTextSize(), y, paint);
		}
	}

	private void drawLines(Canvas canvas) {
		XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) renderer;
		// The margins here are fixed, and the renderer's margins, axis colours and grid settings
		// are never read, unlike AChartEngine, which takes them from the renderer.
		float left = 60, right = getWidth() - 10, top = 10, bottom = getHeight() - 30;
		double xSpan = r.xMax - r.xMin == 0 ? 1 : r.xMax - r.xMin;
		double ySpan = r.yMax - r.yMin == 0 ? 1 : r.yMax - r.yMin;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xffbbbbbb);
		canvas.drawRect(left, top, right, bottom, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xff666666);
		paint.setTextSize(getResources().getDisplayMetrics().density * 9);
		for (Map.Entry<Double, String> e : r.xLabels.entrySet()) {
			canvas.drawText(e.getValue(), (float) (left + (e.getKey() - r.xMin) / xSpan * (right - left)), bottom + 20, paint);
		}
		for (Map.Entry<Double, String> e : r.yLabels.entrySet()) {
			canvas.drawText(e.getValue(), 2, (float) (bottom - (e.getKey() - r.yMin) / ySpan * (bottom - top)), paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int s = 0; s < lines.getSeriesCount(); s++) {
			XYSeries series = lines.getSeriesAt(s);
			XYSeriesRenderer sr = (XYSeriesRenderer) r.getSeriesRendererAt(s);
			paint.setColor(sr.getColor());
			paint.setStrokeWidth(2);
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (left + (series.getX(i) - r.xMin) / xSpan * (right - left));
				float y = (float) (bottom - (series.getY(i) - r.yMin) / ySpan * (bottom - top));
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, paint);
		}
		canvas.restore();
		paint.setStyle(Paint.Style.FILL);
	}
}

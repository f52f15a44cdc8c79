// Small stand-in for the chart library's time chart, written for this project.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Series drawn as lines over time. The axes span the smallest and largest time and value of all
 * drawn series; series without a renderer are not drawn.
 */
public class TimeChart extends AbstractChart {

    private static final float LINE_WIDTH = 2f;
    private static final int TICKS = 5;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    /** SimpleDateFormat pattern of the time labels, "HH:mm" when null. */
    private final String format;

    public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String format) {
        this.dataset = dataset;
        this.renderer = renderer;
        this.format = format;
    }

    @Override
    public void draw(Canvas canvas, int width, int height, Paint paint) {
        // Extra series or extra renderers are skipped here, whereas the library's ChartFactory
        // throws when the dataset and the renderer have different series counts.
        int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        TimeSeries[] series = new TimeSeries[count];
        String[] titles = new String[count];
        int[] colors = new int[count];
        long minX = Long.MAX_VALUE, maxX = Long.MIN_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            series[i] = dataset.getSeriesAt(i);
            titles[i] = series[i].getTitle() == null ? "" : series[i].getTitle();
            colors[i] = renderer.getSeriesRendererAt(i).getColor();
            for (int j = 0; j < series[i].getItemCount(); j++) {
                minX = Math.min(minX, series[i].getX(j));
                maxX = Math.max(maxX, series[i].getX(j));
                minY = Math.min(minY, series[i].getY(j));
                maxY = Math.max(maxY, series[i].getY(j));
            }
        }
        if (minX > maxX) { // no point at all
            minX = maxX = System.currentTimeMillis();
            minY = maxY = 0;
        }
        if (minX == maxX) {
            minX -= 1000;
            maxX += 1000;
        }
        if (minY == maxY) {
            minY -= 1;
            maxY += 1;
        }

        // layout: title band, legend band, labels along the left and bottom sides, margins
        boolean labels = renderer.isShowLabels();
        float labelSize = renderer.getLabelsTextSize();
        DecimalFormat valueFormat = new DecimalFormat("0.##");
        // A null format always gives HH:mm here. The library instead picks a date, date-time or
        // time format from the span of the axis.
        SimpleDateFormat timeFormat = new SimpleDateFormat(format == null ? "HH:mm" : format);
        String[] yLabels = new String[TICKS];
        float yLabelsWidth = 0;
        paint.setTextSize(labelSize);
        for (int i = 0; i < TICKS; i++) {
            yLabels[i] = valueFormat.format(minY + (maxY - minY) * i / (TICKS - 1));
            yLabelsWidth = Math.max(yLabelsWidth, paint.measureText(yLabels[i]) + labelSize / 2);
        }
        int[] margins = renderer.getMargins();
        int legendHeight = legendHeight(renderer, titles, width, paint);
        float left = margins[1] + (labels ? yLabelsWidth : 0);
        float top = titleHeight(renderer) + margins[0];
        float right = width - margins[3];
        float bottom = height - legendHeight - margins[2] - (labels ? labelSize * 1.5f : 0);

        paint.setAntiAlias(true);
        drawBackground(canvas, renderer);
        if (Color.alpha(renderer.getMarginsColor()) != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getMarginsColor());
            canvas.drawRect(0, 0, width, top, paint);
            canvas.drawRect(0, bottom, width, height, paint);
            canvas.drawRect(0, top, left, bottom, paint);
            canvas.drawRect(right, top, width, bottom, paint);
        }
        drawTitle(canvas, renderer, width, paint);
        drawLegend(canvas, renderer, titles, colors, width, height, paint);
        if (right <= left || bottom <= top) {
            return;
        }

        double scaleX = (right - left) / (double) (maxX - minX);
        double scaleY = (bottom - top) / (maxY - minY);
        // the value 0 line, kept inside the plot: the axis and the end of the filled areas
        float zeroY = (float) Math.max(top, Math.min(bottom, bottom + minY * scaleY));

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int pass = 0; pass < 2; pass++) { // filled areas first, lines over them
            for (int i = 0; i < count; i++) {
                int n = series[i].getItemCount();
                SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
                boolean fill = seriesRenderer instanceof XYSeriesRenderer
                        && ((XYSeriesRenderer) seriesRenderer).isFillBelowLine();
                if (n == 0 || (pass == 0 && !fill)) {
                    continue;
                }
                Path path = new Path();
                for (int j = 0; j < n; j++) {
                    float x = (float) (left + (series[i].getX(j) - minX) * scaleX);
                    float y = (float) (bottom - (series[i].getY(j) - minY) * scaleY);
                    if (j == 0) {
                        path.moveTo(x, pass == 0 ? zeroY : y);
                    }
                    path.lineTo(x, y);
                    if (pass == 1 && renderer.getPointSize() > 0) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(seriesRenderer.getColor());
                        canvas.drawCircle(x, y, renderer.getPointSize() / 2, paint);
                    }
                    if (pass == 0 && j == n - 1) {
                        path.lineTo(x, zeroY);
                        path.close();
                    }
                }
                if (pass == 0) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(((XYSeriesRenderer) seriesRenderer).getFillBelowLineColor());
                } else {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(LINE_WIDTH);
                    paint.setColor(seriesRenderer.getColor());
                }
                canvas.drawPath(path, paint);
            }
        }
        canvas.restore();

        if (renderer.isShowAxes()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(renderer.getAxesColor());
            canvas.drawLine(left, top, left, bottom, paint);
            canvas.drawLine(left, zeroY, right, zeroY, paint);
        }

        if (labels) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getLabelsColor());
            paint.setTextSize(labelSize);
            Paint.Align align = renderer.getYLabelsAlign();
            paint.setTextAlign(align);
            float labelX = align == Paint.Align.RIGHT ? left - labelSize / 4
                    : align == Paint.Align.LEFT ? margins[1] : margins[1] + yLabelsWidth / 2;
            for (int i = 0; i < TICKS; i++) {
                float y = bottom - (bottom - top) * i / (TICKS - 1);
                canvas.drawText(yLabels[i], labelX, y + labelSize / 3, paint);
            }
            canvas.drawText(renderer.getYTitle(), labelX, top - labelSize / 2, paint);
            for (int i = 0; i < TICKS; i++) {
                // the first and last time labels stay inside the plot width
                paint.setTextAlign(i == 0 ? Paint.Align.LEFT : i == TICKS - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
                long time = minX + (maxX - minX) * i / (TICKS - 1);
                canvas.drawText(timeFormat.format(new Date(time)), left + (right - left) * i / (TICKS - 1),
                        bottom + labelSize * 1.2f, paint);
            }
        }
    }
}

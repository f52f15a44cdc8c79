// Small stand-in for the chart library's chart drawing, written for this project.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.renderer.DefaultRenderer;

import java.io.Serializable;

/**
 * A chart that draws its data with its renderer. The title takes a band at the top and the
 * legend a band at the bottom; subclasses draw in what is left, inside the margins.
 */
public abstract class AbstractChart implements Serializable {

    /** Draws the whole chart in a width x height area at the canvas origin. */
    public abstract void draw(Canvas canvas, int width, int height, Paint paint);

    protected static void drawBackground(Canvas canvas, DefaultRenderer renderer) {
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getBackgroundColor());
        }
    }

    /** @return the height of the title band, 0 when there is no title to draw */
    protected static int titleHeight(DefaultRenderer renderer) {
        String title = renderer.getChartTitle();
        if (!renderer.isShowLabels() || title == null || title.isEmpty()) {
            return 0;
        }
        return (int) (renderer.getChartTitleTextSize() * 1.5f);
    }

    protected static void drawTitle(Canvas canvas, DefaultRenderer renderer, int width, Paint paint) {
        if (titleHeight(renderer) == 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(renderer.getChartTitleTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(renderer.getChartTitle(), width / 2f, renderer.getChartTitleTextSize() * 1.1f, paint);
    }

    /**
     * Places the legend entries (a colour box and a title each) left to right, on new rows when
     * the renderer fits the legend and a row is full. Fills x and row, returns the legend height.
     */
    private static int layoutLegend(DefaultRenderer renderer, String[] titles, int width, Paint paint,
                                    float[] x, int[] row) {
        if (!renderer.isShowLegend() || titles.length == 0) {
            return 0;
        }
        float size = renderer.getLegendTextSize();
        paint.setTextSize(size);
        float left = size / 2;
        int r = 0;
        for (int i = 0; i < titles.length; i++) {
            float entryWidth = size * 2.5f + paint.measureText(titles[i]);
            if (renderer.isFitLegend() && left > size / 2 && left + entryWidth > width) {
                r++;
                left = size / 2;
            }
            x[i] = left;
            row[i] = r;
            left += entryWidth;
        }
        return (int) ((r + 1) * size * 1.5f);
    }

    protected static int legendHeight(DefaultRenderer renderer, String[] titles, int width, Paint paint) {
        return layoutLegend(renderer, titles, width, paint, new float[titles.length], new int[titles.length]);
    }

    /** Draws the legend in the band that ends at the bottom of the chart. */
    protected static void drawLegend(Canvas canvas, DefaultRenderer renderer, String[] titles, int[] colors,
                                     int width, int height, Paint paint) {
        float[] x = new float[titles.length];
        int[] row = new int[titles.length];
        int legendHeight = layoutLegend(renderer, titles, width, paint, x, row);
        if (legendHeight == 0) {
            return;
        }
        float size = renderer.getLegendTextSize();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < titles.length; i++) {
            float top = height - legendHeight + row[i] * size * 1.5f;
            paint.setColor(colors[i]);
            canvas.drawRect(x[i], top + size * 0.25f, x[i] + size, top + size * 1.25f, paint);
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(titles[i], x[i] + size * 1.5f, top + size * 1.1f, paint);
        }
    }
}

// Small stand-in for the chart library's pie chart, written for this project.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * One slice per category, clockwise from the top, sized by its share of the positive values.
 * Category i takes the colour of series renderer i (renderers are reused when there are fewer).
 */
public class PieChart extends AbstractChart {

    private final CategorySeries series;
    private final DefaultRenderer renderer;

    public PieChart(CategorySeries series, DefaultRenderer renderer) {
        this.series = series;
        this.renderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, int width, int height, Paint paint) {
        int renderers = renderer.getSeriesRendererCount();
        int count = renderers == 0 ? 0 : series.getItemCount();
        String[] titles = new String[count];
        int[] colors = new int[count];
        double total = 0;
        for (int i = 0; i < count; i++) {
            titles[i] = series.getCategory(i) == null ? "" : series.getCategory(i);
            // Renderers are reused by index modulo their count. The library's ChartFactory instead
            // throws when the number of series renderers differs from the number of categories.
            colors[i] = renderer.getSeriesRendererAt(i % renderers).getColor();
            total += Math.max(0, series.getValue(i));
        }

        paint.setAntiAlias(true);
        drawBackground(canvas, renderer);
        drawTitle(canvas, renderer, width, paint);
        drawLegend(canvas, renderer, titles, colors, width, height, paint);

        int[] margins = renderer.getMargins();
        float left = margins[1];
        float top = titleHeight(renderer) + margins[0];
        float right = width - margins[3];
        float bottom = height - legendHeight(renderer, titles, width, paint) - margins[2];
        float labelSize = renderer.getLabelsTextSize();
        // room for the slice names around the pie
        float radius = Math.min(right - left, bottom - top) / 2 - (renderer.isShowLabels() ? labelSize * 2 : 0);
        if (radius <= 0 || total <= 0) {
            return;
        }
        float cx = (left + right) / 2, cy = (top + bottom) / 2;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = -90;
        paint.setTextSize(labelSize);
        for (int i = 0; i < count; i++) {
            float sweep = (float) (Math.max(0, series.getValue(i)) / total * 360);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawArc(oval, angle, sweep, true, paint);
            if (renderer.isShowLabels()) {
                double middle = Math.toRadians(angle + sweep / 2);
                float cos = (float) Math.cos(middle);
                paint.setColor(renderer.getLabelsColor());
                paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(titles[i], cx + cos * (radius + labelSize / 2),
                        cy + (float) Math.sin(middle) * (radius + labelSize / 2) + labelSize / 3, paint);
            }
            angle += sweep;
        }
    }
}

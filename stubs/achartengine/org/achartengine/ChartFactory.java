// Small stand-in for the chart library's ChartFactory, written for this project.
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.PieChart;
import org.achartengine.chart.TimeChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Builds chart views, and intents that show a chart full screen in GraphicalActivity.
 */
public class ChartFactory {

    /** Intent extra: the chart (its data and renderer) to show. */
    public static final String CHART = "chart";
    /** Intent extra: the activity title, may be absent. */
    public static final String TITLE = "title";

    private ChartFactory() {
    }

    /**
     * @param format SimpleDateFormat pattern of the time labels, null for the default
     */
    public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer, String format) {
        return new GraphicalView(context, new TimeChart(dataset, renderer, format));
    }

    public static Intent getTimeChartIntent(Context context, XYMultipleSeriesDataset dataset,
                                            XYMultipleSeriesRenderer renderer, String format) {
        return getChartIntent(context, new TimeChart(dataset, renderer, format), null);
    }

    public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
        return new GraphicalView(context, new PieChart(dataset, renderer));
    }

    public static Intent getPieChartIntent(Context context, CategorySeries dataset, DefaultRenderer renderer,
                                           String activityTitle) {
        return getChartIntent(context, new PieChart(dataset, renderer), activityTitle);
    }

    private static Intent getChartIntent(Context context, AbstractChart chart, String activityTitle) {
        Intent intent = new Intent(context, GraphicalActivity.class);
        intent.putExtra(CHART, chart);
        intent.putExtra(TITLE, activityTitle);
        return intent;
    }
}

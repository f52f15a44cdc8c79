// Small stand-in for the chart library's full-screen chart activity, written for this project.
package org.achartengine;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import org.achartengine.chart.AbstractChart;

/**
 * Shows the chart carried by the intent (see ChartFactory) over the whole activity, on black
 * (the renderers' default background) unless the renderer applies its own background.
 */
public class GraphicalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(ChartFactory.TITLE);
        if (title != null) {
            setTitle(title);
        }
        AbstractChart chart = (AbstractChart) getIntent().getSerializableExtra(ChartFactory.CHART);
        GraphicalView view = new GraphicalView(this, chart);
        view.setBackgroundColor(Color.BLACK);
        setContentView(view);
    }
}

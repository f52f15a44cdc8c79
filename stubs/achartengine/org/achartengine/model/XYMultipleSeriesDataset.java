// Small stand-in for the chart library's XYMultipleSeriesDataset, written for this project.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The series of one time chart; series i is drawn with series renderer i.
 */
public class XYMultipleSeriesDataset implements Serializable {

    private final List<TimeSeries> series = new ArrayList<>();

    public synchronized void addSeries(TimeSeries serie) {
        series.add(serie);
    }

    public synchronized TimeSeries getSeriesAt(int index) {
        return series.get(index);
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }
}

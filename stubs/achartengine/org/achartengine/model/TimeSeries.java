// Small stand-in for the chart library's TimeSeries, written for this project.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A named list of (time, value) points, kept in the order they were added.
 */
public class TimeSeries implements Serializable {

    private final String title;
    private final List<Long> times = new ArrayList<>();
    private final List<Double> values = new ArrayList<>();

    public TimeSeries(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public synchronized void add(Date x, double y) {
        times.add(x.getTime());
        values.add(y);
    }

    public synchronized void remove(int index) {
        times.remove(index);
        values.remove(index);
    }

    public synchronized int getItemCount() {
        return times.size();
    }

    /** @return the time of point index, in milliseconds */
    public synchronized long getX(int index) {
        return times.get(index);
    }

    public synchronized double getY(int index) {
        return values.get(index);
    }
}

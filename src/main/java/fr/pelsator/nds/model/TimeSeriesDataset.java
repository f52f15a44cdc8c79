/*
 * Keeps a Dataset's readings as a map from Date to float, filled by parsing a text list of
 * time=value pairs.
 */
package fr.pelsator.nds.model;

import fr.pelsator.nds.common.Tools;

import java.util.Date;
import java.util.HashMap;

import javax.inject.Inject;

public class TimeSeriesDataset extends Dataset {
    /**
     * Accumulates across setData calls and is never cleared; as a HashMap it keeps no time order.
     */
    private HashMap<Date, Float> series = new HashMap<>();

    @Inject
    public TimeSeriesDataset(String name, float min, float max, float warning, float critical, String dataUnit, Tools tools) {
        super(name, min, max, warning, critical, dataUnit, tools);
    }

    @Override
    public void setData(String data) {
        // Entries are separated by the three characters quote, comma, quote. Example:
        // "60=1.5','120=2" gives Date(60000) mapped to 1.5 and Date(120000) mapped to 2.0.
        String[] tsValues = data.split("','");
        // TODO check the format of incoming data.
        for (String tsValue : tsValues) {
            String[] keyAndValue = tsValue.split("=");
            // Times arrive in seconds and are multiplied by 1000 to get the milliseconds Date
            // expects. An entry without '=' throws ArrayIndexOutOfBoundsException.
            long time = Long.parseLong(keyAndValue[0]) * 1000;
            float value = Float.parseFloat(keyAndValue[1]);
            // A repeated timestamp overwrites the earlier value.
            series.put(new Date(time), value);
        }
    }

    public HashMap<Date, Float> getSeries() {
        return series;
    }
}

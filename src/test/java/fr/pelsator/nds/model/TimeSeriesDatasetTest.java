/*
 * Checks that TimeSeriesDataset reads time=value entries separated by quote, comma, quote, taking
 * each time as epoch seconds, so 1797520463 keys Date(1797520463000).
 */
package fr.pelsator.nds.model;

import static org.junit.Assert.assertEquals;

import fr.pelsator.nds.common.Tools;

import java.util.Date;

import org.junit.Test;

public class TimeSeriesDatasetTest {

    @Test
    public void timesAreEpochSeconds() {
        TimeSeriesDataset dataset = new TimeSeriesDataset("cpu_load", 0, 100, 80, 90, "%", new Tools());
        dataset.setData("1797520463=35','1797520523=48");
        assertEquals(35f, dataset.getSeries().get(new Date(1797520463000L)), 0);
        assertEquals(48f, dataset.getSeries().get(new Date(1797520523000L)), 0);
    }
}

// Small stand-in for the chart library's XYSeriesRenderer, written for this project.
package org.achartengine.renderer;

import android.graphics.Color;

/**
 * Settings of one line of a time chart. A filled line is filled between the line and the value 0.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

    private boolean fillBelowLine = false;
    private int fillBelowLineColor = Color.BLUE;

    public boolean isFillBelowLine() {
        return fillBelowLine;
    }

    public void setFillBelowLine(boolean fill) {
        this.fillBelowLine = fill;
    }

    public int getFillBelowLineColor() {
        return fillBelowLineColor;
    }

    public void setFillBelowLineColor(int color) {
        this.fillBelowLineColor = color;
    }
}

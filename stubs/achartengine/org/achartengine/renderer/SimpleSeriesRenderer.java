// Small stand-in for the chart library's SimpleSeriesRenderer, written for this project.
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Drawing settings of one series (a line of a time chart, a slice of a pie).
 */
public class SimpleSeriesRenderer implements Serializable {

    private int color = Color.BLUE;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}

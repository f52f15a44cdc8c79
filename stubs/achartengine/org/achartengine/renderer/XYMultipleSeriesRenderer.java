// Small stand-in for the chart library's XYMultipleSeriesRenderer, written for this project.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Settings of a time chart. The part of the view outside the plot area is painted with the
 * margins colour (nothing when it is transparent).
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {

    private boolean showAxes = true;
    private int axesColor = Color.LTGRAY;
    private int marginsColor = Color.TRANSPARENT;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    /** Diameter of the dot drawn at each point; 0 draws none. */
    private float pointSize = 0;
    /** Drawn above the Y labels. */
    private String yTitle = "";
    // stored only: the Y title is drawn at the labels' size and the charts are not interactive
    private float axisTitleTextSize = 12;
    private boolean panXEnabled = true, panYEnabled = true;
    private boolean zoomXEnabled = true, zoomYEnabled = true;

    public boolean isShowAxes() {
        return showAxes;
    }

    public void setShowAxes(boolean show) {
        this.showAxes = show;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setAxesColor(int color) {
        this.axesColor = color;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setMarginsColor(int color) {
        this.marginsColor = color;
    }

    public Paint.Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align align) {
        this.yLabelsAlign = align;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(float size) {
        this.pointSize = size;
    }

    public String getYTitle() {
        return yTitle;
    }

    public void setYTitle(String title) {
        this.yTitle = title;
    }

    public void setAxisTitleTextSize(float size) {
        this.axisTitleTextSize = size;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        panXEnabled = enabledX;
        panYEnabled = enabledY;
        setPanEnabled(enabledX || enabledY);
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        zoomXEnabled = enabledX;
        zoomYEnabled = enabledY;
        setZoomEnabled(enabledX || enabledY);
    }

    /**
     * X labels are always the times of the chart; custom X text labels are never added, so there
     * is nothing to clear.
     */
    public void clearXTextLabels() {
    }
}

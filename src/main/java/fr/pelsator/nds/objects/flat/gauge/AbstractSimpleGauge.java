/*
 * Holds the value, range and colour of a single-value flat gauge as plain mutable fields, starting
 * at 0 within 0 to 100 in green. The animated and percentage flags go straight to AbstractGauge.
 * The setters only store their value: they neither redraw nor check that the value lies between
 * min and max.
 */
package fr.pelsator.nds.objects.flat.gauge;

import android.content.Context;
import android.graphics.Color;

/**
 * Base for the flat gauges that show a single value within a range, in one colour.
 */
public abstract class AbstractSimpleGauge extends AbstractGauge {

    private float value = 0;
    private float min = 0;
    private float max = 100;
    private int color = Color.GREEN;

    protected AbstractSimpleGauge(Context context, boolean animated, boolean percentageForced) {
        super(context, animated, percentageForced);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}

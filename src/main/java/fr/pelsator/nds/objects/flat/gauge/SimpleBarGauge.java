/*
 * Draws a horizontal bar gauge: a rounded background bar, a rounded bar in the gauge colour whose
 * width follows the value, and a numeric label to its right. init reads position, size and a
 * GRAPHDATA dataset string (split into MIN, MAX, DATASET and UNITS by Tools.getDatasetHash), then
 * sizes the bar so a fixed-width label fits beside it. update parses the dataset again and either
 * sets the value at once or passes a step loop to animate, which rebuilds text and gaugeFront and
 * posts a redraw after each step. gaugeBack is only created in init, so init must run before
 * update or onDraw.
 */
package fr.pelsator.nds.objects.flat.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import fr.pelsator.nds.common.Tools;

import java.util.HashMap;
import java.util.Objects;

import javax.inject.Inject;

public class SimpleBarGauge extends AbstractSimpleGauge {

    private static final String TAG = "SimpleBarGauge";
    private String text;
    /**
     * gaugeBack is fixed once init has run, while gaugeFront is rebuilt every time the value
     * changes.
     */
    private RectF gaugeBack, gaugeFront;
    /**
     * Baseline y of the label, measured from the top of the view.
     */
    private int textBase;
    private final Tools tools;


    @Inject
    public SimpleBarGauge(Context context, boolean isAnimated, boolean isPercentageForced, Tools tools) {
        super(context, isAnimated, isPercentageForced);
        this.tools = tools;
    }

    @Override
    public void init(HashMap<String, String> map) {
        int xpos, ypos, width, height;
        String graphData;
        HashMap<String, String> datasetHash;


        // X, Y, WIDTH and HEIGHT are all required: a missing key throws NullPointerException and
        // text that is not a number throws NumberFormatException.
        xpos = Integer.parseInt(Objects.requireNonNull(map.get("X")));
        ypos = Integer.parseInt(Objects.requireNonNull(map.get("Y")));
        width = Integer.parseInt(Objects.requireNonNull(map.get("WIDTH")));
        height = Integer.parseInt(Objects.requireNonNull(map.get("HEIGHT")));
        super.initView(width, height, xpos, ypos);
        graphData = map.get("GRAPHDATA");

        datasetHash = tools.getDatasetHash(Objects.requireNonNull(graphData));

        // Missing dataset keys fall back to min 0, max 100 and value 0.
        float min = datasetHash.get("MIN") != null ? Float.parseFloat(Objects.requireNonNull(datasetHash.get("MIN"))) : 0;
        float max = datasetHash.get("MAX") != null ? Float.parseFloat(Objects.requireNonNull(datasetHash.get("MAX"))) : 100;
        float dataSet = datasetHash.get("DATASET") != null ? Float.parseFloat(Objects.requireNonNull(datasetHash.get("DATASET"))) : 0;

        // In percentage mode the value is placed within min..max, for example min 20, max 70 and
        // dataset 45 give 25*100/50 = 50, and the unit and divisor are left as they were; max
        // equal to min divides a float by zero and gives Infinity or NaN rather than an exception.
        if (isPercentageForced()) {
            setValue((dataSet - min)*100f/(max - min));
        }else{
            if (datasetHash.get("UNITS") != null) {
                setUnit(datasetHash.get("UNITS"));
            }else{
                setUnit("");
            }
            // The divisor comes from max, and min, max and value are all divided by the same
            // getFloatDivisor result, so the bar ratio is the same as on the raw numbers.
            setDivisor( max );
            setMin(min / getFloatDivisor());
            setMax( max / getFloatDivisor());
            setValue((dataSet) / getFloatDivisor());
        }

        if (map.get("color") != null) {
            setColor(Color.parseColor( map.get("color")));
        }

        //define the text to draw

        text = Long.toString( Math.round(getValue())) + getSuperUnitFactor() + getUnit();
        // For example, a height of 40 puts the label baseline at 36.
        textBase = height * 90 /100;
        paint.setTextSize(height);
        Rect bounds = new Rect();
        // The label width is measured on "888" plus the suffix rather than on the current value,
        // so the bar length does not change as the number of digits changes.
        paint.getTextBounds("888"+getSuperUnitFactor() + getUnit(),0, (("888"+getSuperUnitFactor() + getUnit()).length()), bounds);
        float textLength = bounds.width();

        // The label is drawn starting at gaugeBack.right, so it sits in the width reserved here.
        gaugeBack = new RectF(0, 0, width - textLength, height);
        // For example, a 200-wide background with min 0, max 100 and value 25 gives a 50-wide
        // front bar.
        gaugeFront = new RectF(0,0, gaugeBack.width() * (getValue() - getMin()) /(getMax() - getMin()), height);
    }

    @Override
    public void update(HashMap<String, String> map) {

        float oldValue;
        float newValue;
        HashMap<String, String> datasetHash;
        // Only GRAPHDATA is needed here, because position and size stay as init set them.
        datasetHash = tools.getDatasetHash(Objects.requireNonNull(map.get("GRAPHDATA")));

        // Taken before any new value is stored, so the animation starts from what is currently
        // shown.
        oldValue = getValue();

        float min = datasetHash.get("MIN") != null ? Float.parseFloat(Objects.requireNonNull(datasetHash.get("MIN"))) : 0;
        float max = datasetHash.get("MAX") != null ? Float.parseFloat(Objects.requireNonNull(datasetHash.get("MAX"))) : 100;
        float dataSet = datasetHash.get("DATASET") != null ? Float.parseFloat(Objects.requireNonNull(datasetHash.get("DATASET"))) : 0;


        if (isPercentageForced()) {
            newValue = (dataSet - min)*100f/(max - min);
        }else{

            if (datasetHash.get("UNITS") != null) {
                setUnit(datasetHash.get("UNITS"));
            }else{
                setUnit("");
            }
            setDivisor(max);
            setMin(min / getFloatDivisor());
            setMax(max / getFloatDivisor());
            newValue = (dataSet) / getFloatDivisor();
        }

        if (map.get("color") != null) {
            setColor(Color.parseColor( map.get("color")));
        }


        if (isAnimated()) {
            animate(new Runnable() {
                @Override
                public void run() {
                    int animRange;

                    // There is one step per whole unit of change, with at least 10 steps: 30 to 75
                    // gives 45, so 46 passes at 100 ms each, about 4.6 s; 50 to 52 still gives 10.
                    animRange = Math.max( Math.abs(Math.round(newValue - oldValue)),10);

                    for( int i=0; i <=  animRange; i++) {
                        // Each pass stores the value for step i of animRange between oldValue and
                        // newValue, as returned by the superclass method xSpeedAccDec.
                        setValue((float)xSpeedAccDec( oldValue, newValue, i, animRange));
                        text = Long.toString( Math.round(getValue())) + getSuperUnitFactor() + getUnit();
                        // The current view height is used here, not the height that init read from
                        // the map.
                        gaugeFront = new RectF(0,0, gaugeBack.width() * (getValue() - getMin()) /(getMax() - getMin()), getHeight());
                        SimpleBarGauge.this.postInvalidate();
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            return; // a newer update took over
                        }
                    }
                }
            });
        }else{
            setValue(newValue);
            gaugeFront = new RectF(0,0, gaugeBack.width() * (getValue() - getMin()) /(getMax() - getMin()), getHeight());
            text = Long.toString( Math.round(getValue())) + getSuperUnitFactor() + getUnit();
            postInvalidate();
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        // The front bar is painted over the background, and the label is drawn in the gauge colour
        // with the text size set in init; both bars have corners rounded by a quarter of the
        // height.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor( getGaugeBackColor());
        canvas.drawRoundRect(gaugeBack, (float)getHeight()/4, (float)getHeight()/4 , paint);
        paint.setColor(getColor());
        canvas.drawRoundRect(gaugeFront, (float)getHeight()/4, (float)getHeight()/4 , paint);
        canvas.drawText(text,  gaugeBack.right, textBase, paint);
        super.onDraw(canvas);
    }

}

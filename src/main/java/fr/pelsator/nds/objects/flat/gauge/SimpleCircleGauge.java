/*
 * Draws a ring gauge: a full background circle, then an arc in the gauge colour that starts at the
 * top and sweeps in proportion to the value, with the rounded value and a smaller unit label
 * centred inside. init reads position, size and the GRAPHDATA dataset like the bar gauge, fixes
 * the ring rectangle and stroke width, and works out text sizes and positions. update recomputes
 * the value, the angle and that text layout, either at once or step by step in the runnable passed
 * to animate. onDraw only reads these fields, and rectGaugeDimensions exists only after init, so
 * init must run first.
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

public class SimpleCircleGauge extends AbstractSimpleGauge {

    private static final String TAG = "SimpleCircleGauge";
    private String valueText, unitText;
    /**
     * valueAngle is the arc sweep in degrees, from 0 at min to 360 at max.
     */
    private int textBase, valueTextSize, unitTextSize, valueAngle = 0;
    private RectF rectGaugeDimensions;
    /**
     * valueTextPos is the x where the value text starts, and the unit text is drawn valueTextWidth
     * after it.
     */
    private float valueTextWidth, valueTextPos;
    private final Tools tools;


    @Inject
    public SimpleCircleGauge(Context context, boolean isAnimated, boolean isPercentageForced, Tools tools){
        super(context, isAnimated,isPercentageForced);
        this.tools = tools;
    }

    @Override
    public void init( HashMap<String, String> map) {

        String graphData;
        HashMap<String, String> datasetHash;

        graphData = map.get("GRAPHDATA");
        // The dataset is parsed before the layout keys, so a missing GRAPHDATA fails before X, Y,
        // WIDTH or HEIGHT are read.
        datasetHash = tools.getDatasetHash( Objects.requireNonNull(graphData) );
        int xpos = Integer.parseInt(Objects.requireNonNull(map.get("X")));
        int ypos = Integer.parseInt(Objects.requireNonNull(map.get("Y")));
        int width = Integer.parseInt(Objects.requireNonNull(map.get("WIDTH")));
        int height = Integer.parseInt(Objects.requireNonNull(map.get("HEIGHT")));
        super.initView(width, height, xpos, ypos);

        float min = datasetHash.get("MIN") != null ? Float.parseFloat(Objects.requireNonNull(datasetHash.get("MIN"))) : 0;
        float max = datasetHash.get("MAX") != null ? Float.parseFloat(Objects.requireNonNull(datasetHash.get("MAX"))) : 100;
        float dataSet = datasetHash.get("DATASET") != null ? Float.parseFloat(Objects.requireNonNull(datasetHash.get("DATASET"))) : 0;

        if (isPercentageForced()) {
            setValue((dataSet - min)*100f/(max - min));
        }else{
            if (datasetHash.get("UNITS") != null) {
                setUnit(datasetHash.get("UNITS"));
            }else{
                setUnit("");
            }
            setDivisor( max );
            setMin(min / getFloatDivisor());
            setMax( max / getFloatDivisor());
            setValue((dataSet) / getFloatDivisor());
        }

        if (map.get("color") != null) {
            setColor(Color.parseColor( map.get("color")));
        }

        valueText = Long.toString( Math.round( getValue())) ;
        unitText = getSuperUnitFactor()+getUnit();
        Rect bounds;

        // This is integer division widened to float: a 100x150 view gives 100/8 = 12, not 12.5.
        float strokeWeight = Math.min(width, height) /8;
        // A stroke is centred on its path, so insetting by half the stroke keeps the ring's outer
        // edge inside the view, on every side.
        rectGaugeDimensions = new RectF(strokeWeight/2, strokeWeight/2, Math.min(width, height) -strokeWeight/2, Math.min(width, height) -strokeWeight/2);
        // The stroke width is set once here and stays on the shared paint, since onDraw only
        // switches the style between STROKE and FILL.
        paint.setStrokeWidth(strokeWeight );

        // For example, min 0, max 100 and value 25 give a 90 degree sweep; a value outside
        // min..max gives a negative sweep or one past 360.
        valueAngle = Math.round((getValue()-getMin() )/(getMax() - getMin()) * 360);
        // The value text size is the smaller of a third of the side and the side divided by one
        // more than the digit count: side 120 with "1234" gives min(40, 24) = 24.
        valueTextSize = Math.min(Math.min(width, height) /3, Math.min(width, height) / (valueText.length()+1));
        // For example, a side of 120 gives a unit text size of 12.
        unitTextSize = Math.min(width, height) /10;
        bounds = new Rect();
        paint.setTextSize(valueTextSize);
        paint.getTextBounds(valueText,0,valueText.length(), bounds);

        valueTextWidth = bounds.width();
        // The baseline is the centre moved down by a third of the value glyph height: side 120
        // with a bounds height of 18 gives 66.
        textBase = Math.min(width, height) /2 + bounds.height() / 3 ;
        paint.setTextSize(unitTextSize);
        // bounds is reused here, which is why the value width was copied into valueTextWidth
        // first.
        paint.getTextBounds(unitText,0,unitText.length(), bounds);
        int unitTextWidth = bounds.width();
        // The value and unit together are centred across the side: side 120 with widths 40 and 15
        // gives a start of 32.5.
        valueTextPos = ( Math.min(width, height) -  (valueTextWidth + unitTextWidth))/2 ;

    }

    @Override
    public void update( HashMap<String, String> map) {

        String graphData;
        HashMap<String, String> datasetHash;

        graphData = map.get("GRAPHDATA");
        datasetHash = tools.getDatasetHash(Objects.requireNonNull(graphData));

        // Kept final so the animation runnable can capture it, because the loop overwrites the
        // stored value.
        final float oldValue = getValue();
        final float newValue;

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
            // The divisor is recomputed from the new max on each update, so min, max and value
            // stay on the same scale.
            setDivisor( max );
            setMin(min / getFloatDivisor());
            setMax( max / getFloatDivisor());
            newValue = (dataSet) / getFloatDivisor();
        }

        if (map.get("color") != null) {
            setColor(Color.parseColor( map.get("color")));
        }


        if (isAnimated()) {
            // Measured with a paint of its own: onDraw sets the shared one's text size
            final Paint measure = new Paint(paint);
            animate(new Runnable() {
                @Override
                public void run() {
                    int animRange;

                    // Same step rule as the bar gauge: one step per whole unit of change, and
                    // never fewer than 10.
                    animRange = Math.max( Math.abs(Math.round(newValue - oldValue)),10);
                    Rect stringBound;
                    stringBound = new Rect();

                    for( int i=0; i <=  animRange; i++) {
                        setValue((float)xSpeedAccDec( oldValue, newValue, i, animRange));
                        valueAngle = Math.round((getValue()-getMin() )/(getMax() - getMin()) * 360);
                        valueText = Long.toString( Math.round(getValue()));
                        unitText = getSuperUnitFactor() + getUnit();
                        // The size comes from the current view bounds rather than from init's map
                        // values, and the layout steps in init are repeated for each intermediate
                        // value.
                        int linearDimension = Math.min(SimpleCircleGauge.this.getWidth(), SimpleCircleGauge.this.getHeight());
                        valueTextSize = Math.min(linearDimension/3, linearDimension/(valueText.length()+1));
                        unitTextSize = linearDimension /10;

                        measure.setTextSize(valueTextSize);
                        measure.getTextBounds(valueText,0,valueText.length(), stringBound);
                        valueTextWidth = stringBound.width();
                        textBase = linearDimension /2 + stringBound.height() / 3 ;

                        measure.setTextSize(unitTextSize);
                        measure.getTextBounds(unitText,0,unitText.length(), stringBound);
                        int unitTextWidth = stringBound.width();
                        valueTextPos = ( linearDimension -  (valueTextWidth + unitTextWidth))/2 ;

                        SimpleCircleGauge.this.postInvalidate();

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
            valueAngle = Math.round((getValue()-getMin() )/(getMax() - getMin()) * 360);
            valueText = Long.toString( Math.round(getValue()));
            unitText = getSuperUnitFactor() + getUnit();
            Rect bounds;

            // The layout is computed once on the shared paint for the final value, then one redraw
            // is posted.
            int linearDimension = Math.min(getWidth(), getHeight());
            valueTextSize = Math.min(linearDimension /3, linearDimension /(valueText.length()+1));
            unitTextSize = linearDimension /10;
            bounds = new Rect();
            paint.setTextSize(valueTextSize);
            paint.getTextBounds(valueText,0,valueText.length(), bounds);
            valueTextWidth = bounds.width();
            textBase = linearDimension /2 + bounds.height() / 3 ;

            paint.setTextSize(unitTextSize);
            paint.getTextBounds(unitText,0,unitText.length(), bounds);
            int unitTextWidth = bounds.width();
            valueTextPos = ( linearDimension -  (valueTextWidth + unitTextWidth))/2 ;

            postInvalidate();
        }

    }

    @Override
    public void onDraw(final Canvas canvas) {

        // The full 360 degree background ring is drawn first, then the value arc over it, starting
        // at -90 degrees (the top) and sweeping by valueAngle.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor( getGaugeBackColor());
        canvas.drawArc(rectGaugeDimensions, 0,360, false, paint);
        paint.setColor(getColor());
        canvas.drawArc(rectGaugeDimensions, -90, valueAngle, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(valueTextSize);
        // The value text is shifted 4 px left, which leaves a 4 px gap before the unit text that
        // starts at valueTextPos + valueTextWidth.
        canvas.drawText(valueText, valueTextPos - 4, textBase, paint);
        paint.setTextSize(unitTextSize);
        canvas.drawText(unitText, valueTextPos + valueTextWidth, textBase, paint);

        super.onDraw(canvas);

    }

}

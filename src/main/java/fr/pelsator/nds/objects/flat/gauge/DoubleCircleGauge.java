/*
 * Draws two traffic values as half-circle arcs in one square, with each value's number and unit
 * centred in the middle, one line above the other. init places the view, sizes the pen and arc box
 * from the smaller side, reads the dataset string and precomputes angles, texts and text
 * positions. update parses the same format and either applies the new values at once or hands a
 * stepped transition to a background thread. onDraw only reads the fields these two methods fill.
 * Values are kept as percentages of each dataset's own range and turned into angles against min
 * and max.
 */
package fr.pelsator.nds.objects.flat.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import fr.pelsator.nds.common.Tools;
import fr.pelsator.nds.objects.GraphXYView;

import java.util.HashMap;
import java.util.Objects;

import javax.inject.Inject;

public class DoubleCircleGauge extends AbstractGauge {
    private static final String TAG = "DoubleCircleGauge";

    private long leftValueAngle = 0;
    private long rightValueAngle = 0;
    private RectF rectGaugeDimensions;
    /**
     * The smaller side of the view; pen, arc box and text sizes all derive from it.
     */
    private int minWidthHeight;
    private float leftValueTextPos;
    /**
     * X where each value number starts, chosen so that the number plus its unit is centred across
     * the square.
     */
    private float rightValueTextPos;
    /**
     * Height of the value text, measured on the right-hand text and used to offset both text lines
     * from the centre row.
     */
    private float valueTextHeight;
    private float leftValueTextWidth;
    private float rightValueTextWidth;
    private String leftValueText = "";
    private String rightValueText = "";
    private String unitText = "";
    private int valueTextSize;
    private int unitTextSize;
    private int textBase;

    /**
     * Range that the angles are mapped against; the left and right values are percentages, so with
     * the defaults 100 percent becomes 180 degrees.
     */
    private double min = 0;
    private double max = 100;
    private double leftValue = 0;
    private double rightValue = 0;
    private int leftColor = Color.GREEN;
    private int rightColor = Color.BLUE;

    private final Tools tools;

    @Inject
    public DoubleCircleGauge(Context context, boolean animated, boolean percentageForced, Tools tools) {
        super(context, animated, percentageForced);
        this.tools = tools;
    }

    public void init(HashMap<String, String> properties) {

        // X, Y, WIDTH and HEIGHT must each be present and decimal integers; a missing key fails in
        // requireNonNull and bad text fails in parseInt, before the view is placed.
        int x = Integer.parseInt(Objects.requireNonNull(properties.get("X")));
        int y = Integer.parseInt(Objects.requireNonNull(properties.get("Y")));
        int width = Integer.parseInt(Objects.requireNonNull(properties.get("WIDTH")));
        int height = Integer.parseInt(Objects.requireNonNull(properties.get("HEIGHT")));

        super.initView(width, height, x, y);

        // Everything is laid out in a square of this side at the top left, so on a 120 x 80 view
        // the gauge uses the left 80 x 80.
        minWidthHeight = Math.min(width, height);
        // Integer division: a 60 px side gives a pen of 7.
        int penWidth = minWidthHeight / 8;
        paint.setStrokeWidth(penWidth);

        // For an 80 px side the pen is 10 and the arc box runs from (5, 5) to (75, 75). Half the
        // stroke lies outside the box, so the outer edge touches every side.
        rectGaugeDimensions = new RectF((float) penWidth / 2, (float) penWidth / 2, minWidthHeight - (float) penWidth / 2, minWidthHeight - (float) penWidth / 2);

        // GRAPHDATA is a run of dataset entries, each ended by a backslash; without it nothing
        // below runs, and the gauge keeps empty texts and zero angles.
        String graphData = properties.get("GRAPHDATA");
        if (graphData != null) {
            int idx = 0;
            // Each pass handles the text before the next backslash and cuts it off; once none is
            // left idx is -1, substring(0) keeps the string, and the loop ends, so text after the
            // last backslash is never read.
            while (idx != -1) {
                idx = graphData.indexOf("\\");
                if (idx != -1) {
                    String ds = graphData.substring(0, idx);
                    String label = tools.get_datasetName(ds);
                    double minimum = tools.get_GraphDoubleValue(ds, "MIN");
                    double maximum = tools.get_GraphDoubleValue(ds, "MAX");
                    double dsWarn = tools.get_GraphDoubleValue(ds, "WARN");
                    double dsCrit = tools.get_GraphDoubleValue(ds, "CRIT");
                    double value = tools.get_GraphDoubleValue(ds, "DATASET");

                    // Only labels starting with traffic_in or traffic_out are used, and a later
                    // entry with the same prefix overwrites an earlier one. The value becomes a
                    // percent of its dataset range: 50 in 0..200 gives 25.
                    if (label.indexOf("traffic_in") == 0) {
                        this.setLeftValue((value - minimum) * 100 / (maximum - minimum));
                        // The critical threshold is tested first, so a value at or above both
                        // thresholds takes the crit colour; otherwise warn, otherwise the side's
                        // normal colour.
                        if (value >= dsCrit) {
                            this.setLeftColor(GraphXYView.colors[3]);
                        } else if (value >= dsWarn) {
                            this.setLeftColor(GraphXYView.colors[4]);
                        } else {
                            this.setLeftColor(GraphXYView.colors[0]);
                        }

                    }
                    // Same rule for the right side, with its own normal colour index.
                    if (label.indexOf("traffic_out") == 0) {
                        this.setRightValue((value - minimum) * 100 / (maximum - minimum));
                        if (value >= dsCrit) {
                            this.setRightColor(GraphXYView.colors[3]);
                        } else if (value >= dsWarn) {
                            this.setRightColor(GraphXYView.colors[4]);
                        } else {
                            this.setRightColor(GraphXYView.colors[1]);
                        }
                    }
                }
                graphData = graphData.substring(idx + "\\".length());
            }

            // Texts show the rounded percentage: 24.6 is shown as "25".
            this.leftValueText = Long.toString(Math.round(getLeftValue()));
            this.rightValueText = Long.toString(Math.round(getRightValue()));
            this.unitText = getUnit();

            // With min 0 and max 100, 25 percent gives round(0.25 * 180) = 45 degrees.
            this.leftValueAngle = Math.round((getLeftValue() - getMin()) / (getMax() - getMin()) * 180);
            this.rightValueAngle = Math.round((getRightValue() - getMin()) / (getMax() - getMin()) * 180);

            // For a 100 px side: value text 25, unit text 10, centre row at 50.
            this.valueTextSize = minWidthHeight / 4;
            this.unitTextSize = minWidthHeight / 10;
            this.textBase = minWidthHeight / 2 ;

            paint.setTextSize(valueTextSize);
            Rect r = new Rect();
            // One Rect is reused for every measure, so valueTextHeight ends up taken from the
            // right-hand text.
            paint.getTextBounds(leftValueText, 0, leftValueText.length(), r);
            this.leftValueTextWidth = r.width();

            paint.getTextBounds(rightValueText, 0, rightValueText.length(), r);
            this.rightValueTextWidth = r.width();
            this.valueTextHeight = r.height();

            // Unit bounds are measured at the unit size; only their width is used.
            paint.setTextSize(unitTextSize);
            paint.getTextBounds(unitText, 0, unitText.length(), r);

            // Centres value plus unit: side 100, value width 30 and unit width 10 give a start at
            // 30.
            leftValueTextPos = (minWidthHeight - (leftValueTextWidth + r.width())) / 2;
            rightValueTextPos = (minWidthHeight - (rightValueTextWidth + r.width())) / 2;
        }
    }

    /**
     * Parses GRAPHDATA like init, but into locals first, so an animation can run from the old
     * values to the new ones. Without the key nothing changes; a side with no matching entry goes
     * to 0.
     */
    public void update(HashMap<String, String> data) {

        //Save the current values
        final double lastLeftValue = getLeftValue();
        // Captured before parsing; these are the starting points of the transition.
        final double lastRightValue = getRightValue();
        double finalLeftValue;
        double finalRightValue;

        String graphData = data.get("GRAPHDATA");
        if (graphData != null) {
            finalLeftValue = 0;
            finalRightValue = 0;
            int idx = 0;
            while (idx != -1) {
                idx = graphData.indexOf("\\");
                if (idx != -1) {
                    String ds = graphData.substring(0, idx);
                    String label = tools.get_datasetName(ds);
                    double minimum = tools.get_GraphDoubleValue(ds, "MIN");
                    double maximum = tools.get_GraphDoubleValue(ds, "MAX");
                    double dsWarn = tools.get_GraphDoubleValue(ds, "WARN");
                    double dsCrit = tools.get_GraphDoubleValue(ds, "CRIT");
                    double value = tools.get_GraphDoubleValue(ds, "DATASET");

                    if (label.indexOf("traffic_in") == 0) {
                        finalLeftValue = (value - minimum) * 100 / (maximum - minimum);
                        if (value >= dsCrit) {
                            this.setLeftColor(GraphXYView.colors[3]);
                        } else if (value >= dsWarn) {
                            this.setLeftColor(GraphXYView.colors[4]);
                        } else {
                            this.setLeftColor(GraphXYView.colors[0]);
                        }

                    }
                    if (label.indexOf("traffic_out") == 0) {
                        finalRightValue = (value - minimum) * 100 / (maximum - minimum);
                        if (value >= dsCrit) {
                            this.setRightColor(GraphXYView.colors[3]);
                        } else if (value >= dsWarn) {
                            this.setRightColor(GraphXYView.colors[4]);
                        } else {
                            this.setRightColor(GraphXYView.colors[1]);
                        }
                    }
                }
                graphData = graphData.substring(idx + "\\".length());
            }

            //Animation enabled
            if (isAnimated()) {
                // Copied into finals so the Runnable below can read them.
                final double newLeftValue = finalLeftValue;
                final double newRightValue = finalRightValue;
                // Measured with a paint of its own: onDraw sets the shared one's text size
                final Paint measure = new Paint(paint);
                // Each animated update starts its own thread, which stops the previous one.
                animate(
                        new Runnable() {
                            public void run() {
                                // One frame per rounded percent of the larger change, and at least
                                // 10; with a 100 ms sleep per frame, a 35-point change takes 36
                                // frames, about 3.6 s.
                                long iterations = Math.max(Math.max(Math.abs(Math.round(newLeftValue - lastLeftValue)), Math.abs(Math.round(newRightValue - lastRightValue))), 10);
                                Rect r = new Rect();
                                // i runs from 0 to iterations inclusive, so the first frame shows
                                // the old value and the last one shows exactly the new value.
                                for (int i = 0; i <= iterations; i++) {
                                    // Cosine easing, slow at both ends and fast in the middle:
                                    // from 0 to 10 over 10 steps, step 5 gives (10 - 10 *
                                    // cos(pi/2)) / 2 = 5.
                                    setLeftValue(xSpeedAccDec(lastLeftValue, newLeftValue, i, iterations));
                                    setRightValue(xSpeedAccDec(lastRightValue, newRightValue, i, iterations));

                                    // Angles, texts and positions are recomputed each frame with
                                    // the same formulas as init.
                                    leftValueAngle = Math.round((getLeftValue() - getMin()) / (getMax() - getMin()) * 180);
                                    rightValueAngle = Math.round((getRightValue() - getMin()) / (getMax() - getMin()) * 180);

                                    leftValueText = Long.toString(Math.round(getLeftValue()));
                                    rightValueText = Long.toString(Math.round(getRightValue()));

                                    measure.setTextSize(valueTextSize);
                                    measure.getTextBounds(leftValueText, 0, leftValueText.length(), r);
                                    leftValueTextWidth = r.width();
                                    measure.getTextBounds(rightValueText, 0, rightValueText.length(), r);
                                    rightValueTextWidth = r.width();
                                    valueTextHeight = r.height();

                                    measure.setTextSize(unitTextSize);
                                    measure.getTextBounds(unitText, 0, unitText.length(), r);

                                    leftValueTextPos = (minWidthHeight - (leftValueTextWidth + r.width())) / 2;
                                    rightValueTextPos = (minWidthHeight - (rightValueTextWidth + r.width())) / 2;

                                    // postInvalidate, not invalidate, because this runs off the UI
                                    // thread; it asks for a redraw of the current frame.
                                    postInvalidate();
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException ie) {
                                        return; // a newer update took over
                                    }
                                }
                            }
                        }
                );
            //Animation disabled
            } else {
                // Without animation the same values are computed once, on the caller's thread and
                // with the shared paint, followed by a single redraw.
                Rect r = new Rect();
                setLeftValue(finalLeftValue);
                setRightValue(finalRightValue);
                leftValueAngle = Math.round((getLeftValue() - getMin()) / (getMax() - getMin()) * 180);
                rightValueAngle = Math.round((getRightValue() - getMin()) / (getMax() - getMin()) * 180);

                leftValueText = Long.toString(Math.round(getLeftValue()));
                rightValueText = Long.toString(Math.round(getRightValue()));

                paint.setTextSize(valueTextSize);
                paint.getTextBounds(leftValueText, 0, leftValueText.length(), r);
                leftValueTextWidth = r.width();
                paint.getTextBounds(rightValueText, 0, rightValueText.length(), r);
                rightValueTextWidth = r.width();
                valueTextHeight = r.height();

                paint.setTextSize(unitTextSize);
                paint.getTextBounds(unitText, 0, unitText.length(), r);

                leftValueTextPos = (minWidthHeight - (leftValueTextWidth + r.width())) / 2;
                rightValueTextPos = (minWidthHeight - (rightValueTextWidth + r.width())) / 2;

                postInvalidate();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        // A full ring in the background colour goes first, so the value arcs are painted over it.
        this.paint.setStyle(Paint.Style.STROKE);

        this.paint.setColor(getGaugeBackColor());
        canvas.drawArc(rectGaugeDimensions, 0f, 360f, false, paint);

        //Left Data
        this.paint.setColor(getLeftColor());
        // Canvas angles run clockwise from three o'clock, so 90 is the bottom; the left arc climbs
        // the left half, and 45 degrees ends at 135, the lower left.
        canvas.drawArc(rectGaugeDimensions, 90f, leftValueAngle, false, paint);

        //Right Data
        this.paint.setColor(getRightColor());
        // A negative sweep runs counterclockwise, so the right arc climbs the right half,
        // mirroring the left one.
        canvas.drawArc(rectGaugeDimensions, 90f, -rightValueAngle, false, paint);

        // Value and unit share one paint, so the text size is switched before each string.
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(getLeftColor());
        this.paint.setTextSize(valueTextSize);
        // The left line sits a quarter of the value height above the centre row and the right line
        // a full height below it, so the two lines do not overlap; each unit starts where its
        // value's measured width ends.
        canvas.drawText(leftValueText, leftValueTextPos - 4, textBase - valueTextHeight / 4, paint); // 4 is the text spacing
        this.paint.setTextSize(unitTextSize);
        canvas.drawText(unitText, leftValueTextPos + leftValueTextWidth, textBase - valueTextHeight / 4, paint);

        this.paint.setColor(getRightColor());
        this.paint.setTextSize(valueTextSize);
        canvas.drawText(rightValueText, rightValueTextPos - 4, textBase + valueTextHeight, paint); // 4 is the text spacing
        this.paint.setTextSize(unitTextSize);
        canvas.drawText(unitText, rightValueTextPos + rightValueTextWidth, textBase + valueTextHeight, paint);

        super.onDraw(canvas);
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public double getLeftValue() {
        return leftValue;
    }

    public void setLeftValue(double leftValue) {
        this.leftValue = leftValue;
    }

    public double getRightValue() {
        return rightValue;
    }

    public void setRightValue(double rightValue) {
        this.rightValue = rightValue;
    }

    public int getLeftColor() {
        return leftColor;
    }

    public void setLeftColor(int leftColor) {
        this.leftColor = leftColor;
    }

    public int getRightColor() {
        return rightColor;
    }

    public void setRightColor(int rightColor) {
        this.rightColor = rightColor;
    }
}

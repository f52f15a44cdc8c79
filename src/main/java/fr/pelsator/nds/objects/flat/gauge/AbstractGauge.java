package fr.pelsator.nds.objects.flat.gauge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;

/**
 * Base for the flat gauges. It places itself at an absolute pixel position and scales byte values
 * to k, M, G, T or P prefixes.
 */
public abstract class AbstractGauge extends View {

    private String unit = "%";
    protected Paint paint;

    //Specific of Flat objects
    private final boolean animated;
    private final boolean percentageForced;
    private float floatDivisor = 1.0f;
    private String superUnitFactor = "";
    private final int gaugeBackColor = Color.argb(40, 255, 255, 255);
    private Thread animation;

    protected AbstractGauge(Context context, boolean animated, boolean percentageForced) {
        super(context);
        this.animated = animated;
        this.percentageForced = percentageForced;
    }

    public abstract void init(HashMap<String, String> properties);
    public abstract void update(HashMap<String, String> data);

    /**
     * Must run before any drawing, because subclasses use the Paint created here. Calling it again
     * replaces both the Paint and the layout params.
     */
    public void initView(int width, int height, int x, int y) {

        setBackgroundColor(Color.TRANSPARENT);

        // Position is given only through margins, so this layout works only when the parent is a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        setLayoutParams(params);

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Cosine ease between from and to. x = 0 gives from, x = total gives to, and halfway gives
     * their mean: from 0, to 10, total 10, x 5 gives 5. A total of 0 yields NaN.
     */
    public double xSpeedAccDec(double from, double to, int x, long total) {
        //x can get any value from 0 to total.
        //if x is outside that range, you get strange value.
        return ((from + to) - (to - from) * Math.cos(Math.PI * x / total)) / 2;
    }

    /**
     * Runs the steps of an update's animation in a thread of their own, after interrupting the
     * animation of the previous update: the steps end when their sleep is interrupted.
     */
    protected void animate(Runnable steps) {
        if (animation != null) {
            animation.interrupt();
        }
        animation = new Thread(steps);
        animation.start();
    }

    /**
     * Uses decimal steps, powers of 1000.
     */
    public void setDivisor(float value) {
        setDivisor(value, false);
    }

    /**
     * Is supposed to get a value in bytes (B)
     * Set the maximum unit used
     * @param value: a value in B, float
     * @param divisorAsBinary: false (by default): decimals, divide by powers of 1000 - true: binary, divide by powers of 1024
     */
    public void setDivisor(float value, boolean divisorAsBinary) {
        // Thresholds are strict and decimal in both modes. Exactly 1000 keeps divisor 1 with no
        // prefix. In binary mode 1010 gets divisor 1024, so it displays as about 0.99 k. Negative
        // and NaN values take the last branch.
        if (value > 1000) {
            if (value > 1000000) {
                if (value > 1000000000) {
                    if (value > 1000000000000f) {
                        if (value > 1000000000000000f) {
                            floatDivisor = divisorAsBinary ? 1125899906842624f : 1000000000000000f;
                            superUnitFactor = "P";
                        } else {
                            floatDivisor = divisorAsBinary ? 1099511627776f : 1000000000000f;
                            superUnitFactor = "T";
                        }
                    } else {
                        floatDivisor = divisorAsBinary ? 1073741824f : 1000000000;
                        superUnitFactor = "G";
                    }
                } else {
                    floatDivisor = divisorAsBinary ? 1048576 : 1000000;
                    superUnitFactor = "M";
                }
            } else {
                floatDivisor = divisorAsBinary ? 1024 : 1000;
                superUnitFactor = "k";
            }
        } else {
            floatDivisor = 1.0f;
            superUnitFactor = "";
        }
    }

    public String getSuperUnitFactor() {
        return superUnitFactor;
    }

    public float getFloatDivisor() {
        return floatDivisor;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isPercentageForced() {
        return percentageForced;
    }

    public int getGaugeBackColor() {
        return gaugeBackColor;
    }
}

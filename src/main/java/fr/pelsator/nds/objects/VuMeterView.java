/*
 * Draws an analog meter: a needle over a bitmap dial, a green, orange and red arc with labelled
 * ticks, a glow highlight and an embossed frame. initVUMeterView must run first. It reads
 * position, size and the dataset's WARN, CRIT and UNITS, sizes everything from WIDTH and HEIGHT,
 * builds all paths and paints, then calls update, which parses the current DATASET value and
 * invalidates. onDraw reads only that prepared state plus the value. Angles are radians
 * counterclockwise from the right, on a linear scale anchored at WARN and CRIT.
 */
package fr.pelsator.nds.objects;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import fr.pelsator.nds.R;
import fr.pelsator.nds.common.Tools;

import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class VuMeterView extends View {

    /**
     * Latest reading from update. onDraw clamps it to the scale before turning it into a needle
     * angle.
     */
    private float value;
    /**
     * Parsed in initVUMeterView. width and height drive every size below and are what onMeasure
     * reports, so they stay 0 until then.
     */
    int width, height, x, y;
    private BitmapDrawable bmDrawable;
    private final RectF rectF = new RectF();
    private RectF ovalThumb;
    private Path needlePath1, needlePath2, framePath;
    private int radius, primaryTickHeight, secondaryTickHeight, tickThickness, thumbRadius;
    private float stepAngle;
    Paint paintN, paintW, paintC;
    private Paint paintCircle, paintNeedle, paintN2, paintW2, paintC2, paint, paintText, framePaint, framePaint2;
    float minAngle, warningAngle, criticalAngle, maxAngle, minLevel, maxLevel, warningLevel, criticalLevel;
    /**
     * Each end of the scale lies ALPHA from horizontal: minAngle is π − ALPHA on the left and
     * maxAngle equals ALPHA on the right.
     */
    static final float ALPHA = (float) Math.PI / 4f;

    private String labelText;
    private String graphUnit;

    private static final int X_MARGIN = 10;
    private static final int Y_MARGIN = 10;
    /**
     * Radians trimmed from the start of the warning and critical arcs, which leaves a visible gap
     * after the previous band. A clamped needle also sits this far past either end.
     */
    private static final float GAP_ANGLE = .05f;
    private static final int FRAME_THICKNESS = 15;

    private Tools tools;

    @Inject
    public VuMeterView(Context context, Tools tools) {
        super(context);
        init(context, tools);
    }

    private void init(Context context, Tools tools) {
        // Hardware-accelerated drawing does not apply mask filters on many Android versions, and
        // the blur and emboss effects built later depend on them.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.tools = tools;
    }

    /**
     * A missing X, Y, WIDTH, HEIGHT, GRAPHDATA, WARN, CRIT or DATASET throws NullPointerException,
     * and a non-numeric value throws NumberFormatException. TEXT, FONT and UNITS may be absent,
     * and their drawing or font change is then skipped.
     */
    public void initVUMeterView(HashMap<String, String> data) {
        this.x = Integer.parseInt(Objects.requireNonNull(data.get("X")));
        this.y = Integer.parseInt(Objects.requireNonNull(data.get("Y")));
        this.width = Integer.parseInt(Objects.requireNonNull(data.get("WIDTH")));
        this.height = Integer.parseInt(Objects.requireNonNull(data.get("HEIGHT")));
        HashMap<String, String> datasetData = tools.getDatasetHash(Objects.requireNonNull(data.get("GRAPHDATA")));
        labelText = data.get("TEXT");
        String fontData = data.get("FONT");

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.width, this.height);
        lp.leftMargin = this.x;
        lp.topMargin = this.y;
        this.setLayoutParams(lp);

        // Dial height is half the width less 25, times 0.9, divided by cos(π/4), then capped to
        // fit vertically. Example WIDTH 300, HEIGHT 200: 125 × 0.9 / 0.707 ≈ 159, capped at 150.
        // That gives safetyHeight 15, diameter 135, radius 105, usableHeight 25, secondary tick 12
        // and tickThickness 5.
        int maxHeight = (int) (((width / 2 - Y_MARGIN - 15) * 0.9f) / Math.cos(ALPHA));
        maxHeight = Math.min(maxHeight, height - 2 * (Y_MARGIN + FRAME_THICKNESS));
        int safetyHeight = (int) ((maxHeight * 0.1));
        int diameter = maxHeight - safetyHeight;
        radius = (int) (maxHeight * 0.7);
        // Clamped at 0 so a very small view gets zero-length ticks instead of ticks drawn back
        // toward the pivot.
        int usableHeight = Math.max(0, diameter - radius - (FRAME_THICKNESS) / 3);
        int minTickThickness = 5;
        primaryTickHeight = usableHeight;
        secondaryTickHeight = primaryTickHeight / 2;
        tickThickness = Math.max(minTickThickness, maxHeight * minTickThickness / 300);


        graphUnit = datasetData.get("UNITS");

        warningLevel = Float.parseFloat(Objects.requireNonNull(datasetData.get("WARN")));
        // WARN sits straight up at π/2 and CRIT at 3π/8. The ends at 3π/4 and π/4 each lie two
        // warning-to-critical spans away, so the scale runs from WARN − 2(CRIT − WARN) to WARN +
        // 2(CRIT − WARN): for WARN 60 and CRIT 80, that is 20 to 100.
        warningAngle = (float) Math.PI / 2.0f;
        criticalLevel = Float.parseFloat(Objects.requireNonNull(datasetData.get("CRIT")));
        criticalAngle = (ALPHA + warningAngle) / 2.0f; // between warn & max
        minAngle = (float) Math.PI - ALPHA;
        minLevel = computeLevelFromAngle(minAngle);
        maxAngle = (float) Math.PI / 2.0f - (float) Math.PI / 4f;
        maxLevel = computeLevelFromAngle(maxAngle);
        // Angle between labelled ticks, π/16. Ticks come every stepAngle/2 = π/32, so each tick
        // step is (CRIT − WARN)/4, which is 5 units for 60 and 80.
        stepAngle = -(criticalAngle - warningAngle) / 2;

        // The dial bitmap fills the rectangle inside the frame, maxHeight tall and resting on the
        // pivot line at height − 25. onDraw later uses these bounds as its clip.
        bmDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.vumetre2, getContext().getTheme());
        if (bmDrawable != null) {
            bmDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            final Rect rect = new Rect(X_MARGIN + FRAME_THICKNESS, height - Y_MARGIN - (FRAME_THICKNESS) - maxHeight, width - X_MARGIN - FRAME_THICKNESS, height - Y_MARGIN - (FRAME_THICKNESS));
            bmDrawable.setBounds(rect);
        }
        rectF.set(width / 2.0f - radius, height - Y_MARGIN - (FRAME_THICKNESS) - radius, width / 2.0f + radius, height - Y_MARGIN - (FRAME_THICKNESS) + radius);

        // Each needle half runs from the pivot to a tip at 0.95 × diameter, shouldering at 0.9 ×
        // diameter and tickThickness/2 wide. Drawing the left half bright and the right half dark
        // shades the needle.
        needlePath1 = new Path();
        needlePath1.moveTo(width / 2.0f, height - Y_MARGIN - (FRAME_THICKNESS));
        needlePath1.lineTo(width / 2.0f, height - Y_MARGIN - (FRAME_THICKNESS) - diameter * 0.95f);
        needlePath1.lineTo(width / 2f - tickThickness / 2f, height - Y_MARGIN - (FRAME_THICKNESS) - diameter * 0.9f);
        needlePath1.lineTo(width / 2f - tickThickness / 2f, height - Y_MARGIN - (FRAME_THICKNESS));
        needlePath1.close();

        needlePath2 = new Path();
        needlePath2.moveTo(width / 2.0f, height - Y_MARGIN - (FRAME_THICKNESS));
        needlePath2.lineTo(width / 2f, height - Y_MARGIN - (FRAME_THICKNESS) - diameter * 0.95f);
        needlePath2.lineTo(width / 2f + tickThickness / 2f, height - Y_MARGIN - (FRAME_THICKNESS) - diameter * 0.9f);
        needlePath2.lineTo(width / 2f + tickThickness / 2f, height - Y_MARGIN - (FRAME_THICKNESS));
        needlePath2.close();

        paintCircle = new Paint();
        paintCircle.setColor(Color.argb(20, 255, 255, 255));
        paintCircle.setAntiAlias(true);
        paintCircle.setStyle(Paint.Style.FILL);
        paintCircle.setAntiAlias(true);
        paintCircle.setDither(true);

        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(Color.rgb(10, 10, 10));
        framePaint.setStrokeWidth(FRAME_THICKNESS);
        framePaint.setStrokeCap(Paint.Cap.BUTT);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setPathEffect(new CornerPathEffect(FRAME_THICKNESS * 0.3f));
        // Copied before the emboss filter is added, so the half-disc later filled with framePaint2
        // stays flat while the frame stroke looks raised.
        framePaint2 = new Paint(framePaint);
        EmbossMaskFilter filter = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 10, 5);
        framePaint.setMaskFilter(filter);
        framePath = new Path();
        framePath.moveTo(width - X_MARGIN - FRAME_THICKNESS, height - Y_MARGIN - FRAME_THICKNESS);
        framePath.lineTo(width - X_MARGIN - FRAME_THICKNESS, height - Y_MARGIN - FRAME_THICKNESS - maxHeight);
        framePath.lineTo(X_MARGIN + FRAME_THICKNESS, height - Y_MARGIN - FRAME_THICKNESS - maxHeight);
        framePath.lineTo(X_MARGIN + FRAME_THICKNESS, height - Y_MARGIN - FRAME_THICKNESS);
        thumbRadius = maxHeight / 5;
        framePath.lineTo((width / 2f - thumbRadius), height - Y_MARGIN - FRAME_THICKNESS);

        ovalThumb = new RectF((width / 2f - thumbRadius), height - Y_MARGIN - FRAME_THICKNESS - thumbRadius, (width / 2f + thumbRadius), height - Y_MARGIN - FRAME_THICKNESS + thumbRadius);
        framePath.arcTo(ovalThumb, 0, -180, false);
        framePath.lineTo(width - X_MARGIN - FRAME_THICKNESS, height - Y_MARGIN - FRAME_THICKNESS);
        framePath.lineTo(width - X_MARGIN - FRAME_THICKNESS, height - 3 * FRAME_THICKNESS);

        // Paint for labels
        BlurMaskFilter blurFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        if (fontData != null) setPaintFontSettings(fontData, paint);
        paint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.SOLID));

        // Arc and tick paints, each with a blurred copy
        paintN = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintN.setColor(Color.rgb(0, 200, 0));
        paintN.setStrokeWidth(tickThickness);
        paintN.setAntiAlias(true);
        paintN.setStrokeCap(Paint.Cap.SQUARE);
        paintN.setStyle(Paint.Style.STROKE);
        paintN.setTextSize(8);
        paintN.setTextAlign(Paint.Align.CENTER);
        // Each band paint has a copy with alpha 200, round caps and a 10 px blur. onDraw strokes
        // the arc with both, which gives a crisp line over a glow.
        paintN2 = new Paint(paintN);
        paintN2.setAlpha(200);
        paintN2.setStrokeCap(Paint.Cap.ROUND);
        paintN2.setMaskFilter(blurFilter);

        paintW = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintW.setColor(Color.rgb(200, 150, 0));
        paintW.setStrokeWidth(tickThickness);
        paintW.setAntiAlias(true);
        paintW.setStrokeCap(Paint.Cap.SQUARE);
        paintW.setStyle(Paint.Style.STROKE);
        paintW.setTextSize(8);
        paintW.setTextAlign(Paint.Align.CENTER);
        paintW2 = new Paint(paintW);
        paintW2.setAlpha(200);
        paintW2.setStrokeCap(Paint.Cap.ROUND);
        paintW2.setMaskFilter(blurFilter);

        paintC = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintC.setColor(Color.rgb(200, 0, 0));
        paintC.setStrokeWidth(tickThickness);
        paintC.setAntiAlias(true);
        paintC.setStrokeCap(Paint.Cap.SQUARE);
        paintC.setStyle(Paint.Style.STROKE);
        paintC.setTextSize(8);
        paintC.setTextAlign(Paint.Align.CENTER);
        paintC2 = new Paint(paintC);
        paintC2.setAlpha(200);
        paintC2.setStrokeCap(Paint.Cap.ROUND);
        paintC2.setMaskFilter(blurFilter);

        // Paint for dynamic part
        paintNeedle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintNeedle.setColor(Color.rgb(200, 0, 0));
        paintNeedle.setAntiAlias(true);
        paintNeedle.setStyle(Paint.Style.FILL_AND_STROKE);
        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setTextSize(12);
        paintText.setTextAlign(Paint.Align.CENTER);

        // Resize text to fit in planned layout
        float textWidth = paintText.measureText(Float.toString(maxLevel));
        // Scales labels so text as wide as maxLevel's fits the arc between labelled ticks,
        // stepAngle × (diameter + 5), capped at safetyHeight. Example: π/16 × 140 ≈ 27.5 px; if
        // the text measured 30 px at size 12, the size becomes about 11.
        float angularTextWidth = (stepAngle * (diameter + 5) / textWidth);
        float newSize = Math.min(paintText.getTextSize() * angularTextWidth, safetyHeight);
        paintText.setTextSize(newSize);

        update(data);
    }

    /**
     * Reads DATASET from the GRAPHDATA string via Tools and requests a redraw. Geometry and scale
     * stay as initVUMeterView built them.
     */
    public void update(HashMap<String, String> data) {
        HashMap<String, String> datasetData = tools.getDatasetHash(Objects.requireNonNull(data.get("GRAPHDATA")));
        String datasetStr = datasetData.get("DATASET");
        value = Float.parseFloat(Objects.requireNonNull(datasetStr));
        invalidate();
    }

    /**
     * Linear map through (warningAngle, WARN) and (criticalAngle, CRIT). Example WARN 60, CRIT 80
     * at 3π/4: the slope 20 / (−π/8) times π/4 gives −40, so the level is 20.
     */
    float computeLevelFromAngle(float angle) {
        return warningLevel + ((criticalLevel - warningLevel) / (criticalAngle - warningAngle) * (angle - warningAngle));
    }

    /**
     * Inverse of computeLevelFromAngle. Example WARN 60, CRIT 80, level 90: π/2 + (−π/8)/20 × 30 =
     * 5π/16.
     */
    float computeAngleFromLevel(float level) {
        return warningAngle + (criticalAngle - warningAngle) / (criticalLevel - warningLevel) * (level - warningLevel);
    }

    /**
     * Canvas degrees run clockwise because y points down, so start and sweep are negated. Example
     * start 3π/4, end π/2: start −135°, sweep +45°, ending straight up at −90°.
     */
    public static void drawArcMath(final Canvas canvas, final RectF rect, final float start, final float end, final boolean center, final Paint paint) {
        canvas.drawArc(rect, -start / (float) Math.PI * 180f, -(end - start) / (float) Math.PI * 180f, center, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order: bitmap, then clipped labels, band arcs, ticks, needle and highlight, then
        // the unclipped frame and the pivot half-disc on top.
        bmDrawable.draw(canvas);
        // Confines ticks and needle to the bitmap rectangle. The later restore lifts it for the
        // frame, which lies partly outside.
        canvas.save();
        canvas.clipRect(bmDrawable.getBounds());
        paint.setTextAlign(Paint.Align.LEFT);
        if (labelText != null) canvas.drawText(labelText, X_MARGIN + 35, height - (Y_MARGIN + 35), paint);
        paint.setTextAlign(Paint.Align.CENTER);
        if (graphUnit != null) canvas.drawText(graphUnit, width / 2F, height - (Y_MARGIN + 35 + thumbRadius), paint);

        float angle;

        // Normal
        drawArcMath(canvas, rectF, minAngle, warningAngle, false, paintN);
        drawArcMath(canvas, rectF, minAngle, warningAngle, false, paintN2);
        paintText.setColor(paintN.getColor());

        angle = minAngle;
        int count;
        // Walks rightward from minAngle in π/32 steps. The half-step margin in the bound keeps the
        // tick at warningAngle despite float rounding.
        for (count = 0; (angle > warningAngle - (stepAngle / 2)); angle -= stepAngle / 2, ++count) {
            canvas.save();
            float level = computeLevelFromAngle(angle);
            // Ticks are drawn pointing straight up and then rotated about the pivot: angle π/2
            // gives 0°, and 3π/4 gives −45°, which leans left.
            canvas.rotate((float) (90 - 180 * (angle) / Math.PI), width / 2f, height - (FRAME_THICKNESS + Y_MARGIN));
            // Even counts are long labelled ticks and odd counts short 1 px ones. The width is set
            // each time because the same paint also strokes the arc.
            if (count % 2 == 0) {
                paintN.setStrokeWidth(tickThickness);
                canvas.drawLine(width / 2f, height - (FRAME_THICKNESS + Y_MARGIN) - radius, width / 2f, height - (FRAME_THICKNESS + Y_MARGIN) - radius - primaryTickHeight, paintN);
                canvas.drawText("" + Math.round(level), width / 2f, height - (FRAME_THICKNESS + Y_MARGIN) - radius - primaryTickHeight - 5, paintText);
            } else {
                paintN.setStrokeWidth(1);
                canvas.drawLine(width / 2f, height - (FRAME_THICKNESS + Y_MARGIN) - radius, width / 2f, height - (FRAME_THICKNESS + Y_MARGIN) - radius - secondaryTickHeight, paintN);
            }
            canvas.restore();
        }

        // Warning
        drawArcMath(canvas, rectF, warningAngle - GAP_ANGLE, criticalAngle, false, paintW);
        drawArcMath(canvas, rectF, warningAngle - GAP_ANGLE, criticalAngle, false, paintW2);
        paintText.setColor(paintW.getColor());

        // Starts half a step past warningAngle, and count carries over from the previous loop, so
        // long and short ticks keep alternating across bands.
        angle = warningAngle - (stepAngle / 2);
        for (; angle > criticalAngle - (stepAngle / 2); angle -= stepAngle / 2, ++count) {
            canvas.save();
            float level = computeLevelFromAngle(angle);
            canvas.rotate((float) (90 - 180 * (angle) / Math.PI), width / 2f, height - (FRAME_THICKNESS + Y_MARGIN));
            if (count % 2 == 0) {
                paintW.setStrokeWidth(tickThickness);
                canvas.drawLine(width / 2f, height - (FRAME_THICKNESS + Y_MARGIN) - radius, width / 2f, height - (FRAME_THICKNESS + Y_MARGIN) - radius - primaryTickHeight, paintW);
                canvas.drawText("" + Math.round(level), width / 2f, height - (FRAME_THICKNESS + Y_MARGIN) - radius - primaryTickHeight - 5, paintText);
            } else {
                paintW.setStrokeWidth(1);
                canvas.drawLine(width / 2f, height - (FRAME_THICKNESS + Y_MARGIN) - radius, width / 2f, height - (FRAME_THICKNESS + Y_MARGIN) - radius - secondaryTickHeight, paintW);
            }
            canvas.restore();
        }

        //max
        drawArcMath(canvas, rectF, criticalAngle - GAP_ANGLE, maxAngle, false, paintC);
        drawArcMath(canvas, rectF, criticalAngle - GAP_ANGLE, maxAngle, false, paintC2);
        paintText.setColor(paintC.getColor());

        angle = criticalAngle - (stepAngle / 2);
        for (; angle > maxAngle - (stepAngle / 2); angle -= stepAngle / 2, ++count) {
            canvas.save();
            float level = computeLevelFromAngle(angle);
            canvas.rotate((float) (90 - 180 * (angle) / Math.PI), width / 2f, height - (FRAME_THICKNESS + Y_MARGIN));
            if (count % 2 == 0) {
                paintC.setStrokeWidth(tickThickness);
                canvas.drawLine(width / 2f, height - (FRAME_THICKNESS + Y_MARGIN) - radius, width / 2f, height - (FRAME_THICKNESS + Y_MARGIN) - radius - primaryTickHeight, paintC);
                canvas.drawText("" + Math.round(level), width / 2f, height - (FRAME_THICKNESS + Y_MARGIN) - radius - primaryTickHeight - 5, paintText);
            } else {
                paintC.setStrokeWidth(1);
                canvas.drawLine(width / 2f, height - (FRAME_THICKNESS + Y_MARGIN) - radius, width / 2f, height - (FRAME_THICKNESS + Y_MARGIN) - radius - secondaryTickHeight, paintC);
            }
            canvas.restore();
        }

        // draw the needle
        if (value < minLevel) {
            // Readings below the scale peg the needle GAP_ANGLE past its left end, and readings
            // above it GAP_ANGLE past the right end.
            angle = minAngle + GAP_ANGLE;
        } else if (value > maxLevel) {
            angle = maxAngle - GAP_ANGLE;
        } else {
            angle = computeAngleFromLevel(value);
        }
        canvas.save();
        canvas.rotate((float) (90 - 180 * (angle) / Math.PI), width / 2f, height - (FRAME_THICKNESS + Y_MARGIN));
        paintNeedle.setColor(Color.rgb(255, 0, 0));
        canvas.drawPath(needlePath1, paintNeedle);
        paintNeedle.setColor(Color.rgb(150, 0, 0));
        canvas.drawPath(needlePath2, paintNeedle);
        canvas.restore();


        final float xc = width / 2f;
        final float yc = (height / 2f);
        // Faint white disc whose lower edge touches height/2. It brightens everything above the
        // middle, within the clip.
        canvas.drawCircle(xc, yc - radius * 3, 3 * radius, paintCircle);

        canvas.restore();

        // Set here because framePaint2 was copied from a stroke paint. The filled half-disc covers
        // the needle base.
        framePaint2.setStyle(Paint.Style.FILL);
        canvas.drawPath(framePath, framePaint);
        canvas.drawArc(ovalThumb, 0, -180, true, framePaint2);
    }

    /**
     * Splits the font string on '-' and needs at least three parts. The whole array goes to Tools
     * for the typeface, and the last part is the text size. Fewer parts leave the paint unchanged.
     */
    private void setPaintFontSettings(String fontDef, Paint paint) {
        String[] font = Pattern.compile("-").split(fontDef);
        int array_len = font.length;
        if (array_len >= 3) {
            paint.setTypeface(tools.getTypeFaceFromStringArray(getContext(), font));
            paint.setTextSize(Float.parseFloat(font[array_len - 1]));
        }
    }

    /**
     * Ignores the parent's constraints and always reports WIDTH and HEIGHT from initVUMeterView,
     * which is 0 × 0 before that call.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int measuredWidth;
        final int measuredHeight;

        measuredWidth = measureWidth(widthMeasureSpec);
        measuredHeight = measureHeight(heightMeasureSpec);
        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureWidth(int measureSpec) {
        return width;
    }

    private int measureHeight(int measureSpec) {
        return height;
    }

}

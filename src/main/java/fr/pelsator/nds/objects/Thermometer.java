/*
 * Builds a titled thermometer gauge from string settings. The outer group places itself, makes a
 * caption from TEXT and FONT, and embeds a SimpleThermometer that parses GRAPHDATA into a range,
 * warning and critical limits and a current value. The inner view reads that data through the
 * outer networkData field rather than receiving it as an argument. It draws with fill and stroke
 * paints owned by the outer class. Colors follow three value bands: green below WARN, red at or
 * above CRIT, orange in between.
 */
package fr.pelsator.nds.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.pelsator.nds.common.Tools;

import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * ViewGroup with two children, a caption above the drawn gauge; onLayout centers the two as one
 * block.
 */
public class Thermometer extends ViewGroup {

    /**
     * Shared with SimpleThermometer, which reads GRAPHDATA from whichever map is stored here.
     */
    private HashMap<String, String> networkData = new HashMap<String, String>();
    private final Paint greenFill = new Paint();
    private final Paint darkGreenFill = new Paint();
    private final Paint orangeFill = new Paint();
    private final Paint darkOrangeFill = new Paint();
    private final Paint redFill = new Paint();
    private final Paint darkRedFill = new Paint();
    private final Paint orangeStroke = new Paint();
    private final Paint redStroke = new Paint();
    private final int strokeWidth = 1;
    private final TextView title;
    private final SimpleThermometer thermometer;

    @Inject
    public Thermometer(Context context,final HashMap<String,String> networkData,final boolean fullScreen,final Tools tools) {
        super(context);
        this.networkData = networkData;
        int x,y,width,height;
        // Full-screen mode fills the real screen from the origin. Otherwise X, Y, WIDTH and HEIGHT
        // are required: a missing key throws NullPointerException and a non-integer value throws
        // NumberFormatException.
        if (fullScreen) {
            Point screenSize = Tools.getRealScreenSize(context);
            width = screenSize.x;
            height = screenSize.y;
            x = 0;
            y = 0;
        } else {
            x = Integer.parseInt(Objects.requireNonNull(networkData.get("X")));
            y = Integer.parseInt(Objects.requireNonNull(networkData.get("Y")));
            width = Integer.parseInt(Objects.requireNonNull(networkData.get("WIDTH")));
            height = Integer.parseInt(Objects.requireNonNull(networkData.get("HEIGHT")));
        }
        // The margins place the gauge at (x, y) inside a RelativeLayout parent.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width,height);
        layout.leftMargin = x;
        layout.topMargin = y;
        setLayoutParams(layout);

        title = new TextView(context);
        title.setText(networkData.get("TEXT"));
        setFontSettings(networkData.get("FONT"),tools);

        // This runs after setFontSettings, so in full-screen mode the 20-unit scaled size replaces
        // any pixel size taken from FONT.
        if (fullScreen) {
            title.setTextSize(20);
        }

        // FontMetrics.top is negative, being above the baseline, so negating it and adding bottom
        // gives the full line height, which becomes the caption's height.
        Paint.FontMetrics fm = title.getPaint().getFontMetrics();
        int textHeight = - (int)fm.top + (int)fm.bottom;
        title.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titlePos = new RelativeLayout.LayoutParams(width,textHeight);
        titlePos.topMargin = 0;
        titlePos.leftMargin = 0;
        title.setLayoutParams(titlePos);

        // The gauge gets the height left under the caption and then shrinks itself to keep its own
        // 1:2.5 shape.
        thermometer = new SimpleThermometer(context,width,height - textHeight,tools);
        // This must follow setFontSettings so the gauge's value text uses the caption's typeface.
        thermometer.setTf(title.getTypeface());
        addView(title);
        addView(thermometer);

        Paint black = new Paint();
        black.setColor(Color.WHITE);
        black.setStyle(Paint.Style.STROKE);
        black.setStrokeWidth(1);
        black.setAntiAlias(true);

        // PAINTING
        //Green

        greenFill.setColor(tools.parseColor("#00CC00"));
        greenFill.setStyle(Paint.Style.FILL);
        greenFill.setAntiAlias(true);
        darkGreenFill.setColor(tools.parseColor("#00AA00"));
        darkGreenFill.setStyle(Paint.Style.FILL);
        darkGreenFill.setAntiAlias(true);
        //Orange
        orangeFill.setColor(tools.parseColor( "#FFAA00"));
        orangeFill.setStyle(Paint.Style.FILL);
        orangeFill.setAntiAlias(true);
        darkOrangeFill.setColor(tools.parseColor("#DD8800"));
        darkOrangeFill.setStyle(Paint.Style.FILL);
        darkOrangeFill.setAntiAlias(true);
        //Red
        redFill.setColor(tools.parseColor("#CC0000"));
        redFill.setStyle(Paint.Style.FILL);
        redFill.setAntiAlias(true);
        darkRedFill.setColor(tools.parseColor("#AA0000"));
        darkRedFill.setStyle(Paint.Style.FILL);
        darkRedFill.setAntiAlias(true);
        //Strokes
        //Orange
        orangeStroke.setColor(tools.parseColor("#FF6633"));
        orangeStroke.setStyle(Paint.Style.STROKE);
        orangeStroke.setStrokeWidth(2);
        orangeStroke.setAntiAlias(true);
        //Red
        redStroke.setColor(tools.parseColor("#990000"));
        redStroke.setStyle(Paint.Style.STROKE);
        redStroke.setStrokeWidth(2);
        redStroke.setAntiAlias(true);
        //Bubble
        Paint bubblePaint = new Paint();
        bubblePaint.setColor(Color.WHITE);
        bubblePaint.setAlpha(50);
        bubblePaint.setAntiAlias(true);
    }

    public HashMap<String, String> getNetworkData() {
        return networkData;
    }

    /**
     * The new map is stored before thermometer.update() because that call reads GRAPHDATA from the
     * field. Only DATASET is re-read; limits, range and unit keep their first parsed values.
     */
    public void update(final HashMap<String, String> networkData) {
        this.networkData = networkData;
        thermometer.update();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        RelativeLayout.LayoutParams titlePos = (RelativeLayout.LayoutParams) title.getLayoutParams();
        RelativeLayout.LayoutParams thermometerPos = (RelativeLayout.LayoutParams) thermometer.getLayoutParams();
        // Centers the gauge horizontally when it is narrower than this group; a group 200 wide
        // with a gauge 120 wide gives leftMargin 40.
        if (thermometerPos.width < (r - l)) {
            thermometerPos.leftMargin = ((r-l)-thermometerPos.width)/2;
        }
        // Centers caption and gauge vertically as one block. With group height 400, gauge 300 and
        // caption 30, both top margins become 35, so the caption spans 35..65 and the gauge
        // 65..365.
        if ((thermometerPos.height + titlePos.height) < (b-t)) {
            titlePos.topMargin = ((b-t)-(thermometerPos.height + titlePos.height))/2;
            thermometerPos.topMargin = titlePos.topMargin;
        }
        // The caption's right edge is its width, since its left margin stays 0.
        title.layout(titlePos.leftMargin,titlePos.topMargin,titlePos.width, titlePos.topMargin + titlePos.height);
        thermometer.layout(thermometerPos.leftMargin, thermometerPos.topMargin + titlePos.height,
                thermometerPos.leftMargin + thermometerPos.width, thermometerPos.topMargin + thermometerPos.height + titlePos.height);
    }

    /**
     * Parses FONT as dash-separated parts: the second-to-last part is the style and the last is a
     * pixel size, so "name-bold-18" gives a bold face at 18 px. With fewer than three parts the
     * caption keeps its default face, size and color.
     */
    private void setFontSettings(final String fontValue, final Tools tools) {
        Pattern regex =  Pattern.compile("-");
        String[] fontSet = regex.split(fontValue);
        if (fontSet.length >= 3){
            // The whole part array is passed, so Tools decides which parts name the typeface.
            Typeface font = tools.getTypeFaceFromStringArray(getContext(),fontSet);

            // Only "bold" and "italic" are recognised; any other style part leaves the plain face.
            if (fontSet[fontSet.length - 2].compareTo("bold")==0) {
                title.setTypeface(font, Typeface.BOLD);
            } else if (fontSet[fontSet.length - 2].compareTo("italic")==0) {
                title.setTypeface(font, Typeface.ITALIC);
            } else {
                title.setTypeface(font);
            }

            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat(fontSet[fontSet.length - 1]));
            title.setTextColor(Color.WHITE);
        }
    }

     /**
      * Draws the tube, liquid, limit rings and bulb in units of baseUnit, with the view 4 units
      * wide and 10 tall. The tube walls sit at x 1 and 3, its rounded cap spans y 1 to 2, and a
      * bulb 4 units across fills y 6 to 10.
      */
     public class SimpleThermometer extends View {

        final private RectF warningLimitOval;
        final private RectF criticalLimitOval;
        final private RectF backOval;
        final private Path contour;
        final private Paint glass;
        final private LinearGradient glassEffect;
        final private Paint bubblePaint;
        final private RectF bubbleBackOval;
        private Rect levelRect;
        private RectF levelOval;
        private RadialGradient bubbleShad;
        final private int baseUnit;
        final private float warning;
        final private float critical;
        private float min;
        private float max;
        private float data;
        /**
         * Y coordinate of the liquid surface from percentageToLevel; a smaller value means a
         * higher level.
         */
        private int levelData;
        final private Tools tools;
        private String text;
        final private String unit;
        final private Paint textPaint = new Paint();
        /**
         * Height-to-width ratio of the gauge.
         */
        final private static double ratio = 2.5;

        public SimpleThermometer(final Context context,final int widgetWidth,final int widgetHeight,final Tools tools) {
            super(context);
            this.tools = tools;
            Log.d("Test","HEIGHT=" + widgetHeight + " WIDTH=" + widgetWidth);
            // Takes the full width when the space is tall enough, else the width that fits the
            // height; 200x300 gives 300 < 500, so width 120.
            int width = (widgetHeight >= widgetWidth * ratio) ? widgetWidth : (int)(widgetHeight / ratio);
            // Rounding the width down to a multiple of 4 makes the height (width * 2.5) a multiple
            // of 10, so baseUnit divides both exactly. Width 100 gives height 250 and baseUnit 25,
            // i.e. 4 by 10 units.
            width -= (width % 4);
            RelativeLayout.LayoutParams size = new RelativeLayout.LayoutParams(width, (int) (width * ratio));
            setLayoutParams(size);
            baseUnit = (int) Math.ceil(size.height / 10.0);
            // This reads the outer networkData, which the outer constructor stores before creating
            // this view. WARN, CRIT and DATASET are required, while MIN defaults to 0.
            HashMap<String,String> setting = tools.getDatasetHash(Objects.requireNonNull(networkData.get("GRAPHDATA")));
            min = 0;
            max = 0;
            warning = Float.parseFloat(Objects.requireNonNull(setting.get("WARN")));
            critical = Float.parseFloat(Objects.requireNonNull(setting.get("CRIT")));
            if (setting.get("MIN") != null) {
                min = Float.parseFloat(Objects.requireNonNull(setting.get("MIN")));
            }
            if (setting.get("MAX") != null) {
                max = Float.parseFloat(Objects.requireNonNull(setting.get("MAX")));
            } else {
                // Without MAX, the top of the range is set so CRIT is nine tenths of max; CRIT 72
                // gives max 80.
                max = (critical * 100.0f) / 90.0f;
            }
            // This is the offset from min as a percentage of the range. With min 0, CRIT 45 and max
            // 50, the result is 90; with min 10, CRIT 30 and max 40, it is 66.
            int percentage = (int) (100.0f * (critical - min) / (max - min));
            final int critLimHeight = percentageToLevel(percentage ,baseUnit);
            percentage = (int) (100.0f * (warning - min) / (max - min));
            final int warnLimHeight = percentageToLevel(percentage,baseUnit);
            data = Float.parseFloat(Objects.requireNonNull(setting.get("DATASET")));
            percentage = (int) (100.0f * (data - min) / (max - min));
            levelData = percentageToLevel(percentage,baseUnit);
            unit = setting.get("UNITS");

            // The limit marks are flat ovals two thirds of a unit tall, centered on their level
            // lines and inset one pixel inside the tube walls.
            warningLimitOval = new RectF(baseUnit + 1, warnLimHeight - (baseUnit / 3f), 3 * baseUnit -1, warnLimHeight + (baseUnit / 3f));
            criticalLimitOval = new RectF(baseUnit + 1, critLimHeight - (baseUnit / 3f), 3 * baseUnit -1, critLimHeight + (baseUnit / 3f));
            // The tube's rounded cap, one unit tall, which onDraw joins to the walls.
            backOval = new RectF(baseUnit,1, 3 * baseUnit, 2 * baseUnit);

            contour = new Path();
            glass = new Paint();
            int colorDark = tools.parseColor("#FFFFFF22");
            int colorLight = tools.parseColor( "#FFFFFF66");
            // A horizontal gradient across the full 4-unit width, lighter in the middle, gives the
            // glass its shine.
            glassEffect = new LinearGradient(0,0,4 * baseUnit,0, new int[]{colorDark, colorLight, colorDark},null, Shader.TileMode.CLAMP);

            bubblePaint = new Paint();
            // A circle 4 units across at the bottom of the view.
            bubbleBackOval = new RectF(0,6 * baseUnit, size.width, size.height);
            // The liquid runs from the level line down to one unit above the bottom, which lies
            // inside the bulb; the oval gives it a surface two thirds of a unit tall.
            levelRect = new Rect(baseUnit,levelData,3 * baseUnit, (size.height) - baseUnit);
            levelOval = new RectF(baseUnit,levelData - baseUnit / 3f, 3 * baseUnit, levelData + baseUnit / 3f);
            if (data < warning) {
                // A radial highlight centered one unit above the bulb's center, colored by the
                // same value bands as the liquid.
                bubbleShad = new RadialGradient(2 * baseUnit, 7 * baseUnit, baseUnit, tools.parseColor("#99FF99"), tools.parseColor("#00BB00"), Shader.TileMode.CLAMP);
            } else if (data >= critical) {
                bubbleShad = new RadialGradient(2 * baseUnit, 7 * baseUnit, baseUnit, tools.parseColor("#FF6060"), tools.parseColor("#BB0000"), Shader.TileMode.CLAMP);
            } else {
                bubbleShad = new RadialGradient(2 * baseUnit, 7 * baseUnit, baseUnit, tools.parseColor("#FFCCAA"), tools.parseColor("#DDAA00"), Shader.TileMode.CLAMP);
            }

            // StringBuilder.append(float) uses Java's float formatting, so 23 prints as "23.0".
            // Units C or F add a degree sign, giving "23.0°C", and with no unit only the number
            // remains.
            StringBuilder sb = new StringBuilder();
            sb.append(data);
            if ("C".equals(unit) || "F".equals(unit)) {
                sb.append("\u00B0");
            }
            if (unit != null) sb.append(unit);

            text = sb.toString();
        }

        /**
         * Re-reads DATASET from the current outer map and rebuilds the level, its shapes, the bulb
         * shading and the text.
         */
        public void update() {
            data = Float.parseFloat(Objects.requireNonNull(tools.getDatasetHash(Objects.requireNonNull(networkData.get("GRAPHDATA"))).get("DATASET")));
            int percentage = (int) (100.0f * (data - min) / (max - min));
            levelData = percentageToLevel(percentage,baseUnit);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            levelRect = new Rect(baseUnit, levelData, 3 * baseUnit, (params.height) - baseUnit);
            levelOval = new RectF(baseUnit, levelData - baseUnit / 3f, 3 * baseUnit, levelData + baseUnit / 3f);
            if (data < warning) {
                bubbleShad = new RadialGradient(2 * baseUnit, 7 * baseUnit, baseUnit, tools.parseColor("#99FF99"), tools.parseColor("#00BB00"), Shader.TileMode.CLAMP);
            } else if (data >= critical) {
                bubbleShad = new RadialGradient(2 * baseUnit, 7 * baseUnit, baseUnit, tools.parseColor("#FF6060"), tools.parseColor("#BB0000"), Shader.TileMode.CLAMP);
            } else {
                bubbleShad = new RadialGradient(2 * baseUnit, 7 * baseUnit, baseUnit, tools.parseColor("#FFCCAA"), tools.parseColor("#DDAA00"), Shader.TileMode.CLAMP);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(data);
            if ("C".equals(unit) || "F".equals(unit)) {
                sb.append("\u00B0");
            }
            if (unit != null) sb.append(unit);
            text = sb.toString();
            invalidate();
        }

        public void setTf(Typeface tf) {
            textPaint.setTypeface(tf);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            // Recomputed from the layout height with the same formula as the field, so it matches
            // the units the ovals and rectangles were built with.
            int baseUnit = (int) Math.ceil(params.height / 10.0);
            Log.d("Test","Height: " + params.height + " Width: " + params.width + " BaseUnit= " + baseUnit);

            // The back halves of the limit rings (180 through 270, the top, to 360) go under the
            // liquid, and the front halves are drawn after it, so each ring seems to wrap the
            // tube.
            canvas.drawArc(warningLimitOval, 180, 180, false, orangeStroke);
            canvas.drawArc(criticalLimitOval, 180, 180, false, redStroke);
            // Outline: left wall from y 8 units up to 2, the cap arc over backOval, then the right
            // wall back down to 8 before closing.
            contour.moveTo(baseUnit, 8 * baseUnit);
            contour.lineTo(baseUnit, 2 * baseUnit);
            contour.arcTo(backOval,180,180);
            contour.lineTo(3 * baseUnit, 8 * baseUnit);
            contour.close();

            glass.setShader(glassEffect);
            glass.setAntiAlias(true);
            canvas.drawPath(contour,glass);
            if (data < warning) {
                canvas.drawRect(levelRect, greenFill);
                canvas.drawOval(levelOval,darkGreenFill);
            } else if (data >= critical) {
                canvas.drawRect(levelRect, redFill);
                canvas.drawOval(levelOval,darkRedFill);
            } else {
                canvas.drawRect(levelRect, orangeFill);
                canvas.drawOval(levelOval,darkOrangeFill);
            }
            canvas.drawArc(warningLimitOval, 0, 180, false, orangeStroke);
            canvas.drawArc(criticalLimitOval, 0, 180, false, redStroke);
            bubblePaint.setShader(bubbleShad);
            bubblePaint.setAntiAlias(true);
            // Drawn after the tube so the bulb covers the liquid's lower end.
            canvas.drawOval(bubbleBackOval,bubblePaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(baseUnit);
            textPaint.setAntiAlias(true);
            // The value text is centered in the bulb at its mid-line, one unit high.
            canvas.drawText(text,2 * baseUnit,8.5f * baseUnit,textPaint);
            super.onDraw(canvas);
        }

        /**
         * Maps a percentage of the range to a y coordinate, clamping the percentage to 0..130.
         * With unit 25, 0 gives 137 (the int of 137.5), 90 gives 137 - 101 = 36, and 100 gives 137
         * - 112 = 25, exactly one unit: the bottom of the cap.
         */
        private int percentageToLevel(int percent, int unit) {

            int limitedPercent = Math.max(Math.min(percent, 130), 0);
            return (int) (5.5f * unit) - (int) (0.045f * unit * limitedPercent);
        }
    }
}

/*
 * Draws a horizontal bar chart with one bar per dataset parsed from the GRAPHDATA entry of a
 * key/value map. initGraphHBarView reads the data, fixes position and paints, and derives layout
 * keypoints and bar spacing from the label sizes and the dataset count. evaluateMetrics then sets
 * the X scale and the tick step from the largest dataset maximum. update re-reads the data and
 * rescales but keeps the keypoints and spacing computed at init. onDraw draws the title, then the
 * axes and labels, then the clipped bars. Each bar is coloured by its index, or by its warning and
 * critical thresholds.
 */
package fr.pelsator.nds.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import fr.pelsator.nds.common.Tools;
import fr.pelsator.nds.model.SingleValuedDataset;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class GraphHBarView extends View {

    private static final int COLOR_ORANGE = Color.rgb(255, 165, 0);
    private static final int PAINT_COLOR = Color.rgb(200, 200, 200);
    private static final int BAR_COLOR_0N = Color.BLUE;
    private static final int BAR_COLOR_1N = Color.YELLOW;
    private static final int BAR_COLOR_2N = Color.GREEN;
    private static final int BAR_COLOR_3N = Color.CYAN;
    private static final int BAR_COLOR_4N = Color.WHITE;
    private static final int BAR_COLOR_W = COLOR_ORANGE;
    private static final int BAR_COLOR_C = Color.RED;
    private static final int REQUIRED_TICK_INTERVALS_COUNT = 3; // Number of intervals required on the X-axis
    private static final int MARGIN_DIM = 10;

    private int x, y, width, height;
    private String text, fontSpec;
    private Paint paintTitle, paintText, paintBars, paintAxes;
    private List<SingleValuedDataset> datasets;
    /**
     * x0 is the left edge of the name column and x1 is the Y-axis and left edge of the bars. x2 is
     * the right edge of the chart. y0 is the title baseline, y1 is the X-axis line, and y4 is the
     * bottom of the chart.
     */
    private int x0, y0, x1, x2, y1, y4;
    private int tickIntervalCount;
    private float tickInterval, currentMaxX;
    private int powerOfTen;
    private int tickIntervalPx;
    private int maxTitleHeight, maxTextHeight, maxTextWidth;
    private int barSpacing;

    private Tools tools;

    public float value = .0f;

    public GraphHBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraphHBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This is the only constructor that sets tools and datasets, and both are needed by
     * readGraphData. Views built through the other constructors cannot be initialised.
     */
    @Inject
    public GraphHBarView(Context context, Tools tools) {
        super(context);
        this.tools = tools;
        datasets = new ArrayList<>();
    }

    /**
     * X, Y, WIDTH and HEIGHT must be numeric. TEXT must be present, because its length is measured
     * below.
     */
    public void initGraphHBarView(HashMap<String, String> graphHBarViewData) {
        x = Integer.parseInt(Objects.requireNonNull(graphHBarViewData.get("X")));
        y = Integer.parseInt(Objects.requireNonNull(graphHBarViewData.get("Y")));
        width = Integer.parseInt(Objects.requireNonNull(graphHBarViewData.get("WIDTH")));
        height = Integer.parseInt(Objects.requireNonNull(graphHBarViewData.get("HEIGHT")));
        fontSpec = graphHBarViewData.get("FONT");
        text = graphHBarViewData.get("TEXT");

        // Read Graph datasets and configuration
        readGraphData(graphHBarViewData);

        // Set layout parameters and margins
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        this.setLayoutParams(layoutParams);
        this.setBackgroundColor(0);

        // Title
        paintTitle = new Paint(Paint.ANTI_ALIAS_FLAG);
        setPaintFontSettings(fontSpec, paintTitle);
        paintTitle.setColor(PAINT_COLOR);
        paintTitle.setStyle(Paint.Style.FILL);
        paintTitle.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paintTitle.getTextBounds(text, 0, text.length(), bounds);
        int titleHeight = bounds.height();

        // Axes and bars
        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setColor(PAINT_COLOR);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setTextSize(12);
        paintText.setTextAlign(Paint.Align.CENTER);
        // Only the first character, "0", is measured. Its height serves as the height of every
        // label line.
        paintText.getTextBounds("0123456789", 0, 1, bounds);
        maxTextHeight = bounds.height();
        maxTextWidth = 0;
        // The widest dataset name sets the label column, and that column pushes x1 to the right.
        for(SingleValuedDataset dataset : datasets)
            if(dataset.getName() != null) {
                String text = dataset.getName();
                int width = (int) paintText.measureText(text);
                if (width > maxTextWidth)
                    maxTextWidth = width;
            }

        // Draw area keypoints within the view
        x0 = MARGIN_DIM;
        x1 = x0 + MARGIN_DIM + maxTextWidth;
        x2 = width - MARGIN_DIM;
        y0 = titleHeight;
        y1 = y0 + maxTextHeight + MARGIN_DIM;
        y4 = height - MARGIN_DIM;

        // Vertical bar height based on number of datasets and vertical area size
        barSpacing = (y4 - y1)/ (datasets.size() * 3 + 1);

        paintAxes = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintAxes.setColor(PAINT_COLOR);
        paintAxes.setStyle(Paint.Style.STROKE);
        paintAxes.setStrokeWidth(2);
        paintBars = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBars.setColor(BAR_COLOR_0N);
        paintBars.setStyle(Paint.Style.FILL);

        evaluateMetrics();
        this.postInvalidate();
    }

    /**
     * The keypoints and barSpacing are not recomputed here. If the dataset count changes, bars
     * keep the spacing derived from the count at init time.
     */
    public void update(HashMap<String, String> graphHBarView) {
        // Update Graph datasets and configuration
        readGraphData(graphHBarView);

        // Recalculate
        evaluateMetrics();

        this.postInvalidate();
    }

    public void readGraphData(HashMap<String, String> graphHBarViewData) {
        // The list is cleared first. A parse error part-way through leaves only the datasets read
        // before it.
        datasets.clear();
        String graphDataStr = graphHBarViewData.get("GRAPHDATA");
        if (graphDataStr != null) {
            // Datasets are separated by backslashes
            for (String singleDatasetStr : graphDataStr.split("\\\\")) {
                HashMap<String, String> dataHash = tools.getDatasetHash(singleDatasetStr);
                String DATASETNAME = dataHash.get("DATASETNAME");
                // WARN and CRIT are mandatory. MIN defaults to 0, and MAX defaults so that CRIT
                // sits at 90% of the scale: CRIT 90 gives MAX 100.
                float WARN = Float.parseFloat(Objects.requireNonNull(dataHash.get("WARN")));
                float CRIT = Float.parseFloat(Objects.requireNonNull(dataHash.get("CRIT")));
                String UNITS = dataHash.get("UNITS");
                float MIN = (dataHash.get("MIN") != null ?
                        Float.parseFloat(Objects.requireNonNull(dataHash.get("MIN"))) : 0f);
                float MAX = (dataHash.get("MAX") != null ?
                        Float.parseFloat(Objects.requireNonNull(dataHash.get("MAX"))) : (CRIT * 100f / 90f));
                String DATASET = dataHash.get("DATASET");

                SingleValuedDataset dataset =
                        new SingleValuedDataset(DATASETNAME, MIN, MAX, WARN, CRIT, UNITS, tools);
                dataset.setData(DATASET);
                datasets.add(dataset);
            }
        }
    }

    private void evaluateMetrics() {
        // The largest dataset maximum sets the X range. It is 0 when there are no datasets.
        float maxX = (float) datasets.stream().mapToDouble(d -> d.getMax()).reduce(.0, (a, b) -> Math.max(a, b));
        tickInterval = maxX / REQUIRED_TICK_INTERVALS_COUNT;
        tickIntervalCount = REQUIRED_TICK_INTERVALS_COUNT;
        currentMaxX = tickIntervalCount * tickInterval;
        // Pixel spacing uses integer division, so the last tick can fall a few pixels short of x2.
        tickIntervalPx = (x2 - x1) / REQUIRED_TICK_INTERVALS_COUNT;

        powerOfTen = tools.getPowerOfTen((long) tickInterval);
    }

    private int toChartXCoordinate(float magnitudeX) {
        // Maps a value linearly onto x1..x2. For x1 = 60, x2 = 290 and currentMaxX = 100, a value
        // of 50 gives 60 + 0.5 × 230 = 175.
        return (int) (x1 + (magnitudeX / currentMaxX) * (x2 - x1));
    }

    private String format(float x) {
        // Tick labels are divided by 10^powerOfTen and shown with at most two decimals. With
        // powerOfTen 3, 2500 becomes "2.5", and the matching multiplier is drawn beside the unit.
        long base = 1;
        for (int j = 0; j < powerOfTen; ++j)
            base *= 10;

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);

        return df.format(x  / base);
    }

    private int getColor(int n) {
        // Bar colours cycle every five datasets.
        switch (n % 5) {
            case 0: return BAR_COLOR_0N;
            case 1: return BAR_COLOR_1N;
            case 2: return BAR_COLOR_2N;
            case 3: return BAR_COLOR_3N;
            case 4: return BAR_COLOR_4N;
            default: return Color.WHITE;
        }
    }

    protected void drawAxes(Canvas canvas) {
        // Horizontal X-axis line
        canvas.drawLine(x1, y1, x2, y1, paintAxes);

        // X-axis tick marks and numbers
        paintText.setTextAlign(Paint.Align.LEFT);
        // The loop includes the last tick, giving tickIntervalCount + 1 marks that run from 0 to
        // the full scale.
        for (int i = 0; i <= tickIntervalCount; i++) {
            int tickX = x1 + tickIntervalPx * i;
            float tickMagX = i * tickInterval;
            canvas.drawLine(tickX, y1 - 4, tickX, y1, paintAxes);
            String magnitudeX = format(tickMagX);
            // The paint is left-aligned, so the label is centred on the tick by subtracting half
            // its measured width.
            canvas.drawText(magnitudeX, (int) (tickX - (paintText.measureText(magnitudeX) / 2)), y1 - 6, paintText);
        }
        paintText.setTextAlign(Paint.Align.RIGHT);
        String multiplier = tools.getUnitMultiplier(powerOfTen);
        // The unit label uses only the first dataset's unit. It is right-aligned at x2, one text
        // line above the tick labels.
        String unit = (!datasets.isEmpty() && datasets.get(0).getDataUnit() != null)
                ? multiplier + datasets.get(0).getDataUnit() : multiplier;
        canvas.drawText(unit, x2, y1 - 6 - maxTextHeight, paintText);

        // Draw vertical Y-axis line
        canvas.drawLine(x1, y1, x1, y4, paintAxes);

        // Draw Y axis ticks and values
        paintText.setTextAlign(Paint.Align.LEFT);
        for (SingleValuedDataset dataset : datasets) {
            int n = datasets.indexOf(dataset);
            // The same centre formula as in drawBars keeps each name level with its bar. The
            // baseline is then lowered by half the text height.
            int tickY = y1 + ((n * 3) + 2) * barSpacing;
            String name = dataset.getName();
            if (name != null) canvas.drawText(name, x0, tickY + (maxTextHeight / 2f), paintText);
        }
    }

    protected void drawBars(Canvas canvas) {
        for (SingleValuedDataset dataset : datasets) {
            int n = datasets.indexOf(dataset);
            int dataX = toChartXCoordinate(dataset.getValue());

            int color = getColor(n);
            // The critical check comes first, so a value above both thresholds is red rather than
            // orange. Both comparisons are strict.
            if (dataset.getValue() > dataset.getCritical())
                color = BAR_COLOR_C;
            else if (dataset.getValue() > dataset.getWarning())
                color = BAR_COLOR_W;

            paintBars.setColor(color);

            int y = y1 + ((n * 3) + 2) * barSpacing;
            // Each bar spans barSpacing above and below its centre and starts one pixel right of
            // the Y-axis so the axis line stays visible.
            RectF rect = new RectF(x1 + 1, y - barSpacing, dataX, y + barSpacing);
            canvas.drawRoundRect(rect, barSpacing / 2f, barSpacing / 2f, paintBars);
        }
    }
    
    private void setPaintFontSettings(String fontParams, Paint paint) {
        // The font spec is split on '-'. At least three parts are needed, and the last part is the
        // size; otherwise the paint keeps its defaults.
        String[] fontParamsArray = Pattern.compile("-").split(fontParams);
        if (fontParamsArray.length >= 3) {
            // Set font face
            paint.setTypeface(tools.getTypeFaceFromStringArray(getContext(), fontParamsArray));

            // Set font size
            float fontSize = Float.parseFloat(fontParamsArray[fontParamsArray.length - 1]);
            paint.setTextSize(fontSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Title
        canvas.drawText(text, (x1 + x2) / 2f, y0 - maxTitleHeight, paintTitle);

        // Axes
        drawAxes(canvas);

        // Clip area corresponding to horizontal axis
        canvas.clipRect(x1 + 1, y1, width, y4);

        // Bars
        drawBars(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are ignored and the configured size is reported, which is 0×0 before
        // initGraphHBarView.
        int computedHeight = measureHeight(heightMeasureSpec);
        int computedWidth = measureWidth(widthMeasureSpec);
        setMeasuredDimension(computedWidth, computedHeight);
    }

    private int measureWidth(int measureSpec) {
        // Fixed width taken from the view configuration
        return width;
    }

    private int measureHeight(int measureSpec) {
        // Fixed height taken from the view configuration
        return height;
    }
}

package fr.pelsator.nds.objects;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.pelsator.nds.common.Tools;

import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A titled time chart placed at absolute coordinates inside a RelativeLayout parent. Tapping it
 * opens the same dataset in a full-screen chart. All values share one divisor, chosen from the
 * largest raw value when the view is created.
 */
public class GraphXYView extends ViewGroup {

    /*============== Final variables ===============*/
    // Log cat tag
    private final static String TAG = "GraphXYView";

    private final Tools tools;
    /** The chart view that displays the data. */
    private GraphicalView graphView;
    private final TextView titleView;

    /** The main dataset of all the series used to building the chart */
    private final XYMultipleSeriesDataset graphDataset = new XYMultipleSeriesDataset();
    /**
     * Series colors are indexed by series position in both renderers, so at most five series can
     * be drawn.
     */
    public final static int[] colors = new int[] {Color.BLUE,Color.GREEN,Color.LTGRAY,Color.RED, Color.rgb(255,200,0)};
    /** The title of the graph */
    private String graphTitle = "";
    /** traffic type **/
    private boolean isTrafficInOutType = false;

    /** update divisor to divide values to allow charts to have corrected y axis labels */
    private float m_fDivisor = 1f;
    /** multiplication factor for label units */
    private String m_sUnitFactor = "";

    /** max value found in the graph data */
    private float m_fMax = 0;

    /**
     * -- GraphXYView constructor --
     * @param context of main activity
     * @param dataset contains all parameters and values for graph init
     * @param tools provides all library functions
     */
    @Inject
    public GraphXYView(Context context, HashMap<String, String> dataset, Tools tools) {
        super(context);

        Log.d(TAG, "create graph");

        // init variables
        this.tools = tools;

        // Create the title textView
        this.titleView = new TextView(context);

        // On click parameters
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full-screen renderer is rebuilt on each tap, so it matches the series
                // present at that moment. The dataset object itself is shared with the small
                // chart.
                Intent intent = ChartFactory.getTimeChartIntent(getContext(), graphDataset, getFullScreenRenderer(), null);
                // Required when starting an activity from a context that may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        // init all datasets
        initGraphDataset(dataset);
        // init graph parameters
        initGraph(dataset);
    }

    /**
     * initialise the layout sizes and positions
     */
    private void initGraph(HashMap<String, String> dataset) {
        // X, Y, WIDTH and HEIGHT must be present as decimal integers. A missing key throws
        // NullPointerException and a bad number throws NumberFormatException.
        Log.d(TAG, "init graph");

        int x, y, width, height, graphHeight, titleHeight;

        // get values for graph
        x = Integer.parseInt(Objects.requireNonNull(dataset.get("X")));
        y = Integer.parseInt(Objects.requireNonNull(dataset.get("Y")));
        width = Integer.parseInt(Objects.requireNonNull(dataset.get("WIDTH")));
        height = Integer.parseInt(Objects.requireNonNull(dataset.get("HEIGHT")));
        graphTitle = dataset.get("TEXT");
        // set label on screen
        titleView.setText(graphTitle);
        // The font must be applied before the metrics are read below, because the title height
        // depends on the final typeface and size.
        setFontSettings(dataset.get("FONT"));

        // title height
        Paint.FontMetrics fm = this.titleView.getPaint().getFontMetrics();
        // top is negative (above the baseline), so this gives the full line height. For example,
        // top -20 and bottom 5 give 25 px, leaving HEIGHT - 25 for the chart.
        titleHeight = (-(int)fm.top + (int)fm.bottom);
        // graph height
        graphHeight = height - titleHeight;

        titleView.setGravity(Gravity.CENTER);

        // Needs graphDataset already filled and isTrafficInOutType already set, since
        // getSmallRenderer reads both. This is why the constructor initializes the dataset first.
        graphView = ChartFactory.getTimeChartView(getContext(), this.graphDataset,
                getSmallRenderer(), null);

        // set the main frame layout parameters
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.leftMargin = x;
        lp.topMargin = y;
        setLayoutParams(lp);

        // define the title text parameters
        RelativeLayout.LayoutParams lp_c = new RelativeLayout.LayoutParams(width, titleHeight);		// Layout parameters for the container
        lp_c.leftMargin = 0;
        lp_c.topMargin = 0;
        titleView.setLayoutParams(lp_c);

        // define the graph parameters
        RelativeLayout.LayoutParams lp_cv = new RelativeLayout.LayoutParams(width, graphHeight);		// Layout parameters for the container
        lp_cv.leftMargin = 0;
        lp_cv.topMargin = titleHeight;
        graphView.setLayoutParams(lp_cv);

        // add both layouts to the view
        addView(titleView);
        addView(graphView);
    }

    /**
     * Updates the chart
     * @param updateValues new values to add to the chart
     */
    public void updateGraph(HashMap<String, String> updateValues) {
        Log.d(TAG, "update graph");

        int end = 0;
        // GRAPHDATA is a list of dataset keys, each terminated by a backslash. Text after the last
        // backslash is ignored.
        String datasets = updateValues.get("GRAPHDATA");
        String[] toFrequencies, toValue;

        while (end != -1 && datasets != null) {// While there are dataset keys to get
            end = datasets.indexOf("\\");// Get the first occurrence of a dataset key, or -1 if none
            // The id from tools must equal the series position in graphDataset. The divisor chosen
            // at creation is reused, so new values are never rescaled.
            if (end != -1) {
                // get the key to work with
                String currentDataset = datasets.substring(0, end);
                // get the name and the values of the corresponding LUT
                String   currentDatasetName = tools.get_datasetName(currentDataset),
                         frequencies        = tools.get_dataset(currentDataset);
                // get the corresponding series
                TimeSeries currentSerie = (TimeSeries)graphDataset.getSeriesAt(tools.get_datasetId(currentDataset));
                // type of graph for up/down link
                int sign = (isTrafficInOutType && currentDatasetName.indexOf("traffic_in") == 0) ? -1 : 1;
                // check if the dataset is corrupted
                if (currentDatasetName.indexOf("ok") != 0) {
                    // first split the frequency and the value
                    toFrequencies = frequencies.split("','");
                    // read each frequency and value
                    for (String toFrequency : toFrequencies) {
                        // Each entry is "seconds=value". The seconds are decoded (decimal, or hex
                        // with 0x) and turned into milliseconds, so "60=2500" with divisor 1000
                        // gives a point at 60000 ms with value 2.5. Adding one point and dropping
                        // the oldest keeps the series length constant, which makes the chart
                        // scroll.
                        toValue = toFrequency.split("=");
                        // check is first index of substring contains two elements
                        if (toValue.length == 2) {
                            // get the part corresponding to the time
                            long time = Long.decode(toValue[0]) * 1000;
                            // get the part corresponding to the value
                            float value = Float.parseFloat(toValue[1]) / m_fDivisor * sign;
                            // add the point to the current series
                            currentSerie.add(new Date(time), value);
                            // remove the first point to allow the graph scrolling
                            currentSerie.remove(0);
                        }
                    }
                }
            }

            // clip the current graph data to init a new dataset
            datasets = datasets.substring(end+"\\".length());
        }

        // repaint current graphView
        graphView.repaint();
    }

    /**
     * Initialize the dataset of the graph.
     * This is done by parsing the graph data (dataset keys with time=value pairs) and adding the
     * parsed information to the XYmultipleSeriesDataset object
     * @param jsonData graph parameters containing the data to be parsed
     */
    private void initGraphDataset(HashMap<String, String> jsonData) {
        // Computes the divisor first, because every parsed value is divided by it. Series are
        // added in GRAPHDATA order.
        Log.d(TAG, "init graph data set");

        int end = 0;
        String currentDatasetName;
        String graphData = jsonData.get("GRAPHDATA");
        String[] tempValues, toValue;

        // calcul multiplication factor if needed
        calculDivisor(graphData);

        // With no GRAPHDATA the dataset stays empty and the chart has no series.
        if (graphData != null) {
            while (end != -1) {// While there are a part of the graph data
                // Get the first occurrence of a dataset key, or -1 if none
                end = graphData.indexOf("\\");
                // Datasets whose name starts with "ok" get no series, so later series sit one
                // position earlier.
                if (end != -1) {
                    // get the key to work with
                    String currentDataset = graphData.substring(0, end);
                    // get the name and the values of the corresponding LUT
                    String frequencies = tools.get_dataset(currentDataset);
                    currentDatasetName = tools.get_datasetName(currentDataset);

                    // up/down link init parameters
                    int sign = 1;
                    // Only names starting with "traffic_in" switch on in/out mode. Those values
                    // are negated so they plot below the axis, and the mode adds fill to every
                    // series.
                    if (currentDatasetName.indexOf("traffic_in") == 0) {
                        isTrafficInOutType = true;
                        sign = -1;
                    }

                    // check if the dataset is corrupted
                    if (currentDatasetName.indexOf("ok") != 0) {
                        // first split the frequency and the value
                        tempValues = frequencies.split("','");
                        // init serie for current dataset
                        TimeSeries currentSerie = new TimeSeries(currentDatasetName);
                        // read each frequency and value
                        for (String tempValue : tempValues) {
                            toValue = tempValue.split("=");
                            // check is first index of substring contains two elements
                            if (toValue.length == 2) {
                                // "NaN" entries are logged and skipped, so a series can have fewer
                                // points than entries.
                                if (toValue[1].equals("NaN")) {
                                    Log.d(TAG, "error adding value:\"" + toValue[0] + "\"=\"" + toValue[1] + "\"");
                                } else {
                                    // get the part corresponding to the time
                                    long time = Long.decode(toValue[0]) * 1000;
                                    // get the part corresponding to the value
                                    float value = Float.parseFloat(toValue[1]) / m_fDivisor * sign;
                                    // add the point to the current series
                                    currentSerie.add(new Date(time), value);
                                }
                            }
                        }
                        // add the current serie to the dataset
                        graphDataset.addSeries(currentSerie);
                    }
                }
                // clip the current graphData to init a new dataset
                graphData = graphData.substring(end+"\\".length());
            }
        }
    }

    /**
     * init graph renderer for little frame graph
     * @return a corresponding renderer
     */
    private XYMultipleSeriesRenderer getSmallRenderer() {
        // Thumbnail renderer with no labels, legend, margins, panning or zoom. The transparent
        // background lets the parent show through.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setChartTitle(graphTitle);
        renderer.setShowAxes(true);
        renderer.setShowLegend(false);
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);
        renderer.setBackgroundColor(Color.TRANSPARENT);
        renderer.setApplyBackgroundColor(false);
        renderer.setMarginsColor(Color.TRANSPARENT);
        renderer.setShowLabels(false);
        renderer.clearXTextLabels();
        renderer.setMargins(new int []{0, 0, 0, 0});
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        for (int i = 0; i < graphDataset.getSeriesCount(); i++)  {
            XYSeriesRenderer serie = new XYSeriesRenderer();
            serie.setColor(colors[i]);
            // In in/out mode each line is filled, so negated inbound traffic shows as an area
            // under the axis and outbound traffic as an area above it.
            if (isTrafficInOutType) {// if traffic in or out LUT
                serie.setFillBelowLine(true);
                serie.setFillBelowLineColor(colors[i]);
            }

            renderer.addSeriesRenderer(serie);
        }

        return renderer;
    }

    /**
     * init graph renderer for full screen graph
     * @return a corresponding renderer
     */
    private XYMultipleSeriesRenderer getFullScreenRenderer() {
        // Interactive renderer for the full-screen chart, with legend, labels and pan/zoom. It
        // uses the same per-series colors as the thumbnail.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setChartTitle(graphTitle);
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(15);
        renderer.setPointSize(5f);
        renderer.setPanEnabled(true);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setZoomEnabled(true);
        renderer.setShowLegend(true);
        renderer.setFitLegend(true);
        renderer.setAxesColor(Color.DKGRAY);
        renderer.setLabelsColor(Color.LTGRAY);
        // The values are divided by m_fDivisor: the axis title shows the unit prefix
        renderer.setYTitle(m_sUnitFactor);
        for (int i = 0; i < graphDataset.getSeriesCount(); i++) {
            XYSeriesRenderer serie = new XYSeriesRenderer();
            serie.setColor(colors[i]);
            if (isTrafficInOutType) {// if traffic in or out LUT
                serie.setFillBelowLine(true);
                serie.setFillBelowLineColor(colors[i]);
            }
            renderer.addSeriesRenderer(serie);
        }
        return renderer;
    }


    /**
     * Allow parsing of the font string to retrieve font parameters
     * @param fontSettings font description, parts separated by '-'
     */
    private void setFontSettings(String fontSettings) {
        // Expects at least three '-'-separated parts. The second-last is the style ("bold",
        // "italic", anything else is normal) and the last is the size in pixels, so "name-bold-14"
        // gives a bold 14 px title. With fewer parts the default font is kept.
        String[] fontParams = Pattern.compile("-").split(fontSettings);
        Typeface tf;

        if (fontParams.length >= 3) {
            tf = tools.getTypeFaceFromStringArray(getContext(), fontParams);
            if (fontParams[fontParams.length - 2].compareTo("bold") == 0) {
                titleView.setTypeface(tf, Typeface.BOLD);
            } else if (fontParams[fontParams.length - 2].compareTo("italic") == 0) {
                titleView.setTypeface(tf, Typeface.ITALIC);
            } else {
                titleView.setTypeface(tf);
            }

            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat(fontParams[fontParams.length - 1]));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed from the margins in their RelativeLayout.LayoutParams, so every
        // child must carry that type or the cast fails.
        final int count = getChildCount();
        View child;
        RelativeLayout.LayoutParams lp;
        for (int i=0; i < count; i++) {
            // place the child from its layout parameters
            child = getChildAt(i);
            lp = (RelativeLayout.LayoutParams)child.getLayoutParams();
            child.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + lp.width, lp.topMargin + lp.height);
        }
    }

    /** init divisor and multiplication factor for units.
     * divisor will be used to allow the use of important numbers
     * by permitting the units to allow to visualize the corresponding
     * metric prefix.
     * @param graphData all LUT datas
     */
    private void calculDivisor(String graphData) {
        // The maximum is taken over raw values, before the inbound sign flip.
        m_fMax = getMaxValue(graphData);
        setDivisor(m_fMax);
    }

    /**
     * Setup the divisor and the unit prefix from the max value.
     * This method guess the right metric prefix for the max value and sets
     * the corresponding divisor.
     * @param fValue the max value to display and compute
     */
    private void setDivisor(float fValue) {
        // Thresholds are strict: exactly 1000 keeps divisor 1, while 1500 gives divisor 1000 and
        // "K", so 1500 plots as 1.5.
        if(fValue > 1000) {
            if(fValue > 1000000) {
                if(fValue >  1000000000) {
                    if(fValue >  1000000000000L) {
                        if(fValue >  1000000000000000L) {
                            m_fDivisor = 1000000000000000f;
                            m_sUnitFactor = "P";
                        } else {
                            m_fDivisor = 1000000000000f;
                            m_sUnitFactor = "T";
                        }
                    } else {
                        m_fDivisor = 1000000000f;
                        m_sUnitFactor = "G";
                    }
                } else {
                    m_fDivisor = 1000000f;
                    m_sUnitFactor = "M";
                }
            } else {
                m_fDivisor = 1000f;
                m_sUnitFactor = "K";
            }
        } else {
            m_fDivisor = 1f;
            m_sUnitFactor = "";
        }
    }

    /**
     * Scan all the data corresponding to the lut and return the maximum
     * value found
     * @return max value found in graph data sets
     */
    private float getMaxValue(String graphData) {
        // Starting at 0 means empty or all-negative data yields 0, and therefore divisor 1.
        float fMax = 0;
        int end = 0;
        String currentDataset;
        String dataSets;
        String[] cutPattern;
        String[] cutDot;

        while (graphData != null && end != -1) {// While there are a part of the graph data
            // Get the first occurrence of a dataset key, or -1 if none
            end = graphData.indexOf("\\");
            if (end != -1) {
                // get the key to work with
                currentDataset = graphData.substring(0, end);
                // get the name and the values of the corresponding LUT
                dataSets = tools.get_dataset(currentDataset);

                // cut major values
                cutPattern = dataSets.split("','");

                for (String toFrequency : cutPattern) {
                    cutDot = toFrequency.split("=");
                    // Entries without '=' throw on cutDot[1] and are only printed. "NaN" compares
                    // false, so it never becomes the maximum.
                    try {
                        if (Float.parseFloat(cutDot[1]) > fMax) {
                            fMax = Float.parseFloat(cutDot[1]);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        System.out.println("Value error => " + toFrequency);
                    }
                }
            }

            // clip the current graphData to init a new dataset
            graphData = graphData.substring(end+"\\".length());

        }

        return fMax;
    }
}

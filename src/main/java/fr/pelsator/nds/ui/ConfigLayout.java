/*
 * Builds an on-screen configuration from per-object data maps, stacking the views on three child
 * layers (background, middleground, foreground) whose order of addition decides which draws on
 * top. init must run first: it creates the layers and the ID-keyed collections, and it reports the
 * expected object count to LoadingActivity. After that, each handle* call either creates a view
 * for an unseen ID, which counts toward progress, or updates the one already stored. Graphs are
 * attached at once, while the other collections are attached in one pass by loadLayout. onMeasure
 * fixes the size to the configuration's own width and height and calls scale(), which shrinks or
 * enlarges the whole layout from its top-left corner. resetLayout empties and nulls every
 * collection, so init must run again before new objects are stored.
 */
package fr.pelsator.nds.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.pelsator.nds.common.Global;
import fr.pelsator.nds.common.Tools;
import fr.pelsator.nds.network.TNetwork;
import fr.pelsator.nds.objects.BatteryView;
import fr.pelsator.nds.objects.GraphHBarView;
import fr.pelsator.nds.objects.GraphXYView;
import fr.pelsator.nds.objects.LCDView;
import fr.pelsator.nds.objects.Links;
import fr.pelsator.nds.objects.NLA;
import fr.pelsator.nds.objects.NhdsRect;
import fr.pelsator.nds.objects.Orchestrator;
import fr.pelsator.nds.objects.PieChart;
import fr.pelsator.nds.objects.RSSFeedView;
import fr.pelsator.nds.objects.SimpleLink;
import fr.pelsator.nds.objects.StockQuoteView;
import fr.pelsator.nds.objects.Thermometer;
import fr.pelsator.nds.objects.VLCView;
import fr.pelsator.nds.objects.VLCViewProxy;
import fr.pelsator.nds.objects.VuMeterView;
import fr.pelsator.nds.objects.flat.clock.CircleGaugeClock;
import fr.pelsator.nds.objects.flat.clock.LCDClock;
import fr.pelsator.nds.objects.flat.gauge.DoubleCircleGauge;
import fr.pelsator.nds.objects.flat.gauge.SimpleBarGauge;
import fr.pelsator.nds.objects.flat.gauge.SimpleCircleGauge;
import fr.pelsator.nds.objects.video.MjpegController;
import fr.pelsator.nds.objects.video.MjpegPlayer;

import java.util.HashMap;
import java.util.Objects;

import javax.inject.Inject;

import org.achartengine.ChartFactory;

import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

/**
 * Layout containing all NHDS graphics elements
 */
public class ConfigLayout extends RelativeLayout
{
	private static final String TAG = "ConfigLayout";

	/**
	 * Injected collaborators, passed on to each rectangle, link, graph or widget view this layout
	 * creates.
	 */
	private final NhdsActivity nhdsActivity;
	private final TNetwork tNetwork;
	private final Tools tools;
	private final MjpegController mjpegController;

	/**
	 * Layers for the layout
	 */
	private RelativeLayout background, middleground, foreground;

	/**
	 * List of Graphs on the configuration
	 */
	private SparseArray<View> graphs;

	/**
	 * List of Links on the configuration
	 */
	private SparseArray<Links> links;

	/**
	 * List of Rectangles on the configuration
	 */
	private SparseArray<NhdsRect> rectangles;

	/**
	 * List of widget element (e. g. RSS, VLC, VLCProxy, StockQuote)
	 */
	private SparseArray<View> widgets;

	/**
	 * List of Information Rectangles on the configuration
	 */
	private SparseArray<NhdsRect> informationRectangles;

	/**
	 * List of Network Link Animation on the configuration
	 */
	private SparseArray<NLA> nla;

	/**
	 * Set from the "CONFID" entry in init, or MONO_CONFIG when that entry is absent.
	 */
	private String confID;
	private String confName;

	/**
	 * Width and height of the configuration
	 */
	private int width, height;

	public final static String MONO_CONFIG = "MONO_CONFIG";

	/**
	 * nbObjectsToDisplay is the sum of the six counts read in init. nbObjectsReceived rises by one
	 * each time a handle* method creates a new object, and never for an update. Both values are
	 * passed to LoadingActivity so it can show progress.
	 */
	private int nbObjectsToDisplay;
	private int nbObjectsReceived;

	/**
	 * If true, configuration already loaded
	 */
	private boolean isValid = false;

	/**
	 * The scale to apply for the configuration (see SCALE constants)
	 */
	private float scale = 1f;

	/**
	 * The scale factor, depending on scale; this value is never below the minimal scale value
	 */
	private float scaleFactor = 1f;

	/**
	 * Constant for scaling configuration, 'MATCH_PARENT' mode, where the minimal of the width and height
	 * scale factors is used
	 */
	public static float SCALE_MATCH_PARENT = 0f;

	/**
	 * Constant for scaling configuration, 'FIT_TO_WIDTH' mode, where layout width will match the parent one
	 */
	public static float SCALE_FIT_TO_WIDTH = -1f;

	/**
	 * Constant for scaling configuration, 'FIT_TO_HEIGHT' mode, where layout height will match the parent one
	 */
	public static float SCALE_FIT_TO_HEIGHT = -2f;

	/**
	 * Shared by every NhdsRect created in handleRectangle and handleInformationRectangle. Because
	 * it is built when this field is initialised with the no-argument Handler constructor, it uses
	 * the Looper of the thread that constructs this layout.
	 */
	private final DetailsHandler detailsHandler = new DetailsHandler();

	/**
	 * Only stores its dependencies. The layers and collections stay null until init runs, so init
	 * must be called before this view is laid out or fed any objects.
	 */
	@Inject
	public ConfigLayout(Context context, NhdsActivity nhdsActivity, TNetwork tNetwork, Tools tools,
						MjpegController mjpegController) {
		super(context);
		this.nhdsActivity = nhdsActivity;
		this.tNetwork = tNetwork;
		this.tools = tools;
		this.mjpegController = mjpegController;
	}

	/**
	 * Initialize layout with data (width, height and ID), send the total number of elements
	 * to ProgressBar
	 */
	public void init(HashMap<String, String> data) {
		// The layers are added in the order background, middleground, foreground. RelativeLayout
		// draws children in the order they were added, so foreground ends up on top.
		background = new RelativeLayout(nhdsActivity);
		middleground = new RelativeLayout(nhdsActivity);
		foreground = new RelativeLayout(nhdsActivity) {
			@Override
			protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
				return super.drawChild(canvas, child, drawingTime);
			}
		};

		this.addView(background);
		this.addView(middleground);
		this.addView(foreground);

		this.setBackgroundColor(Color.TRANSPARENT);
		background.setBackgroundColor(Color.TRANSPARENT);

		// A map without "CONFID" falls back to MONO_CONFIG, so getConfID never returns null after
		// init.
		confID = data.get("CONFID");
		if(confID == null)
			confID = MONO_CONFIG;

		confName = data.get("CONFNAME");

		// Each count is required. A missing key throws NullPointerException and a non-numeric
		// value throws NumberFormatException, and neither is caught here, so init stops part-way.
		// The count only sets the SparseArray's starting capacity; for example, "NBGRAPHS"="4"
		// reserves 4 slots, and the array still grows if more IDs arrive.
		width = Integer.parseInt(Objects.requireNonNull(data.get(Global.INITWIDTH)));
		height = Integer.parseInt(Objects.requireNonNull(data.get(Global.INITHEIGHT)));
		graphs = new SparseArray<>(Integer.parseInt(Objects.requireNonNull(data.get("NBGRAPHS"))));
		links = new SparseArray<>(Integer.parseInt(Objects.requireNonNull(data.get("NBLINKS"))));
		rectangles = new SparseArray<>(Integer.parseInt(Objects.requireNonNull(data.get("NBRECT"))));
		informationRectangles = new SparseArray<>(Integer.parseInt(Objects.requireNonNull(data.get("NBINFOS"))));
		nla = new SparseArray<>(Integer.parseInt(Objects.requireNonNull(data.get("NBNLA"))));
		// NBWIDGETS is not used as a capacity here, but it is still part of the total expected
		// below.
		widgets = new SparseArray<>();

		/** Send the number of elements to display to the ProgressBar **/
		nbObjectsToDisplay = Integer.parseInt(Objects.requireNonNull(data.get("NBGRAPHS")))
				+ Integer.parseInt(Objects.requireNonNull(data.get("NBLINKS")))
				+ Integer.parseInt(Objects.requireNonNull(data.get("NBRECT")))
				+ Integer.parseInt(Objects.requireNonNull(data.get("NBINFOS")))
				+ Integer.parseInt(Objects.requireNonNull(data.get("NBNLA")))
				+ Integer.parseInt(Objects.requireNonNull(data.get("NBWIDGETS")));
		// For example, NBGRAPHS 3, NBLINKS 2 and every other count 0 give a total of 5, so the
		// loading screen first shows 0 of 5.
		nbObjectsReceived = 0;
		LoadingActivity.notifyUI(LoadingActivity.Progress.FETCHING_OBJECTS, nbObjectsReceived, nbObjectsToDisplay, null);

		// A tap on the layout's own background only logs and redraws; objects that set their own
		// click listener handle their taps themselves.
		this.setOnClickListener((View v) -> {
			Log.d(TAG, "on click");
			invalidate();
		});
	}

	/**
	 * @return ConfigLayout width scale by parent width scale factor; if no dimensions or invalid, return constant scale factor (1f)
	 */
	public float getScaleFitToWidth() {
		// For example, a parent 1080 pixels wide and a configuration 1920 wide give 1080/1920 =
		// 0.5625. If the layout is not attached yet, or either width is 0, the result is 1.
		float scaleFactor;
		View parent = (View) this.getParent();
		int parentWidth = 0;
        if(parent != null)
            parentWidth = parent.getWidth();

		if(parentWidth > 0 && this.width > 0)
			scaleFactor = ((float)parentWidth)/this.width;
		else
			scaleFactor = 1f;

		return scaleFactor;
	}

	/**
	 * @return ConfigLayout height scale by parent height scale factor; if no dimensions or invalid, return constant scale factor (1f)
	 */
	public float getScaleFitToHeight() {
		// Same computation along the vertical axis. For example, parent height 810 and
		// configuration height 1080 give 0.75. The result is 1 when there is no parent or no
		// positive height.
		float scaleFactor;
		View parent = (View) this.getParent();
		int parentHeight = 0;
        if(parent != null)
            parentHeight = parent.getHeight();

		if(parentHeight > 0 && this.height > 0)
			scaleFactor = ((float)parentHeight)/this.height;
		else
			scaleFactor = 1f;

		return scaleFactor;
	}

	/**
	 * @return minimal scale between scale fit to width and scale fit to height
	 */
	public float getMinimalScaleValue() {
		// Taking the smaller of the two factors makes the whole configuration fit in both
		// directions. With the examples above, min(0.75, 0.5625) = 0.5625.
		float scaleW = getScaleFitToWidth();
		float scaleH = getScaleFitToHeight();

		return Math.min(scaleH, scaleW);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each layer is placed at the origin with the configuration's unscaled size, whatever
		// bounds this view was given. Scaling is applied afterwards as a view transform in
		// scale(), not through layout.
		background.layout(0, 0, width, height);
		middleground.layout(0, 0, width, height);
		foreground.layout(0, 0, width, height);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d(TAG, "onMeasure() call...");
		// super.onMeasure still measures the three layers. setMeasuredDimension then replaces this
		// view's own size with the configuration size, and scale() runs on every measure pass, so
		// the factor follows later changes in the parent's size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
		scale();
	}

	/**
	 * The progress shown is the count before this object is added. TEXT is rewritten through
	 * replaceDateByLocalDate on both creation and update. After resetLayout the collection is null
	 * and the call is ignored. A repeated RECTID updates the stored rectangle and does not count
	 * again. Creation only stores the view; loadLayout attaches it, and only while the layout is
	 * not yet valid. Any parse or construction error is logged and swallowed.
	 */
	public void handleRectangle(HashMap<String, String> hashMap) {
		/** Update the ProgressBar **/
		LoadingActivity.notifyUI(LoadingActivity.Progress.FETCHING_OBJECTS, nbObjectsReceived, nbObjectsToDisplay, null);

		try {
			int rectID = Integer.parseInt(Objects.requireNonNull(hashMap.get("RECTID")));
			hashMap.put("TEXT", tools.replaceDateByLocalDate(hashMap.get("TEXT")));
			if(rectangles == null)
				return;

			NhdsRect rect = rectangles.get(rectID);

			if(rect == null){	/** The rectangle doesn't exist on the layout **/
				rectangles.append(rectID, new NhdsRect(nhdsActivity, hashMap, detailsHandler, nhdsActivity, tNetwork, tools));
				nbObjectsReceived++;
			}
			else				/** The rectangle already exists on the layout **/
				rect.updateRect(hashMap);
		} catch(Exception e) {
			Log.e(TAG, "Rectangle Error :", e);
		}

	}

	/**
	 * Same create-or-update pattern as handleRectangle, but keyed by "ID" and stored in
	 * informationRectangles.
	 */
	public void handleInformationRectangle(HashMap<String, String> rectInfo) {
		/** Update the ProgressBar **/
		LoadingActivity.notifyUI(LoadingActivity.Progress.FETCHING_OBJECTS, nbObjectsReceived, nbObjectsToDisplay, null);

		try {
			int rectID = Integer.parseInt(Objects.requireNonNull(rectInfo.get("ID")));
			rectInfo.put("TEXT", tools.replaceDateByLocalDate(rectInfo.get("TEXT")));
			if(informationRectangles == null)
				return;

			NhdsRect rect = informationRectangles.get(rectID);

			if(rect == null){	/** The rectangle doesn't exist on the layout **/
				informationRectangles.append(rectID, new NhdsRect(nhdsActivity, rectInfo, detailsHandler, nhdsActivity, tNetwork, tools));
				nbObjectsReceived++;
			}
			else				/** The rectangle already exists on the layout **/
				rect.updateRect(rectInfo);
		} catch(Exception e) {
			Log.e(TAG, "InformationRectangle Error :", e);
		}

	}

	/**
	 * Create-or-update keyed by "ID". There is no TEXT rewrite here; a new NLA is attached later
	 * by loadLayout on the layer it reports.
	 */
	public void handleNla(HashMap<String, String> data) {
		/** Update the ProgressBar **/
		LoadingActivity.notifyUI(LoadingActivity.Progress.FETCHING_OBJECTS, nbObjectsReceived, nbObjectsToDisplay, null);

		try {
			int nlaID = Integer.parseInt(Objects.requireNonNull(data.get("ID")));
			if(nla == null)
				return;

			NLA nlaObj = nla.get(nlaID);

			if(nlaObj == null){	/** The NetworkLinkAnimation doesn't exist on the layout **/
				nla.append(nlaID, new NLA(nhdsActivity, data, tNetwork, tools));
				nbObjectsReceived++;
			}
			else				/** The NetworkLinkAnimation already exists on the layout **/
				nlaObj.update(data);
		} catch(Exception e) {
			Log.e(TAG, "NLA Error :", e);
		}

	}

	/**
	 * Handle graph type depending on received data
	 */
	public void handleGraph(HashMap<String, String> graphInfo)
	{
		/** Update the ProgressBar **/
		LoadingActivity.notifyUI(LoadingActivity.Progress.FETCHING_OBJECTS, nbObjectsReceived, nbObjectsToDisplay, null);

		// Unlike the other collections, a new graph goes straight onto foreground through
		// loadGraph. For several types it is appended and attached before its init(graphInfo)
		// call. If an ID arrives again with a different GRAPHTYPE, the cast throws
		// ClassCastException, which is logged. A missing GRAPHTYPE causes NullPointerException,
		// also logged. An unknown type is neither stored nor counted.
		try {
			int graphID = Integer.parseInt(Objects.requireNonNull(graphInfo.get("ID")));
			String graphType = graphInfo.get("GRAPHTYPE");

			if(graphs == null)
				return;

			switch(Objects.requireNonNull(graphType)) {
				case "xy":
					GraphXYView xyGraph = (GraphXYView) graphs.get(graphID);

					if(xyGraph == null) {	/** Creation */
						graphs.append(graphID, new GraphXYView(nhdsActivity, graphInfo, tools));
						nbObjectsReceived++;
						loadGraph(graphID);
					} else {				/** Update */
						xyGraph.updateGraph(graphInfo);
					}
					break;

				case "lcd":
					LCDView lcdGraph = (LCDView) graphs.get(graphID);

					if(lcdGraph == null) {	/** Creation */
                        lcdGraph = new LCDView(nhdsActivity, tools);
						nbObjectsReceived++;
						graphs.append(graphID, lcdGraph);
						loadGraph(graphID);
						lcdGraph.init(graphInfo);
					} else {				/** Update */
						lcdGraph.update(graphInfo);
					}
					break;

				case "hbar":
					GraphHBarView graphH = (GraphHBarView) graphs.get(graphID);

					if(graphH == null) {	/** Creation */
                        graphH = new GraphHBarView(nhdsActivity, tools);
						nbObjectsReceived++;
						graphs.append(graphID, graphH);
						loadGraph(graphID);
						graphH.initGraphHBarView(graphInfo);
					} else {				/** Update */
						graphH.update(graphInfo);
					}
					break;

				case "thermometer":
					Thermometer thermoGraph = (Thermometer) graphs.get(graphID);

					if(thermoGraph == null) {	/** Creation */
						// A tap opens FullScreenActivity with the thermometer's network data under
						// "trame". FLAG_ACTIVITY_NEW_TASK is required because the activity is
						// started from the application context rather than from an Activity.
						final Thermometer therm = new Thermometer(nhdsActivity, graphInfo, false, tools);
						nbObjectsReceived++;
						therm.setOnClickListener((View v) -> {
							Intent intent = new Intent(getContext().getApplicationContext(), FullScreenActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("trame", therm.getNetworkData());
							intent.putExtras(bundle);
							intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
							getContext().getApplicationContext().startActivity(intent);
						});
						graphs.append(graphID, therm);
						loadGraph(graphID);
					} else {					/** Update */
						thermoGraph.update(graphInfo);
					}
					break;

				case "meter":
					VuMeterView vuMeterView = (VuMeterView) graphs.get(graphID);

					if(vuMeterView == null) {	/** Creation */
                        vuMeterView = new VuMeterView(nhdsActivity, tools);
						nbObjectsReceived++;
						graphs.append(graphID, vuMeterView);
						loadGraph(graphID);
						vuMeterView.initVUMeterView(graphInfo);
					} else {					/** Update */
						vuMeterView.update(graphInfo);
					}
					break;

				case "pie3d":
					PieChart piechart = (PieChart) graphs.get(graphID);

					if(piechart == null) {	/** Creation */
						final PieChart piec = new PieChart(nhdsActivity, graphInfo, tools);
						nbObjectsReceived++;
						piec.setOnClickListener(v -> {
							// A tap opens AChartEngine's own pie chart activity, built from the
							// chart's dataset and renderer.
							Intent intent = ChartFactory.getPieChartIntent(getContext().getApplicationContext(), piec.getCategoryDataset(), piec.getFullCategoryRenderer(), "Budget");
							intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
							getContext().getApplicationContext().startActivity(intent);
						});
						graphs.append(graphID, piec);
						loadGraph(graphID);
					} else {				/** Update */
						piechart.updatePieChart(graphInfo);
					}
					break;

				case "batteryCapacity":
					BatteryView batteryView = (BatteryView) graphs.get(graphID);
					if(batteryView == null) { /** Creation */
						batteryView = new BatteryView(nhdsActivity);
						nbObjectsReceived++;
						graphs.append(graphID, batteryView);
						loadGraph(graphID);
						batteryView.initBatteryView(graphInfo);
					} else { /** Update */
						batteryView.update(graphInfo);
					}
					break;

				case "flatSimpleCircleGauge":
					SimpleCircleGauge gauge = (SimpleCircleGauge) graphs.get(graphID);

					if(gauge == null) {	/** Creation */
						gauge = new SimpleCircleGauge(nhdsActivity, true, false, tools);
						nbObjectsReceived++;
						graphs.append(graphID, gauge);
						loadGraph(graphID);
						gauge.init(graphInfo);
					} else {			/** Update */
						gauge.update(graphInfo);
					}
					break;

				case "flatSimpleBarGauge":
					SimpleBarGauge barGauge = (SimpleBarGauge) graphs.get(graphID);

					if(barGauge == null) {	/** Creation */
						barGauge = new SimpleBarGauge(nhdsActivity, true, false, tools);
						nbObjectsReceived++;
						graphs.append(graphID, barGauge);
						loadGraph(graphID);
						barGauge.init(graphInfo);
					} else {				/** Update */
						barGauge.update(graphInfo);
					}
					break;

				// The same SimpleCircleGauge class as "flatSimpleCircleGauge", but with true as
				// the third constructor argument. It reuses the gauge variable declared in that
				// case.
				case "flatPercentCircleGauge":
					gauge = (SimpleCircleGauge) graphs.get(graphID);

					if(gauge == null) {	/** Creation */
						gauge = new SimpleCircleGauge(nhdsActivity, true, true, tools);
						nbObjectsReceived++;
						graphs.append(graphID, gauge);
						loadGraph(graphID);
						gauge.init(graphInfo);
					} else {			/** Update */
						gauge.update(graphInfo);
					}
					break;
				case "flatDoubleCircleGauge":
					DoubleCircleGauge doubleGauge = (DoubleCircleGauge) graphs.get(graphID);

					if(doubleGauge == null) {	/** Creation */
						doubleGauge = new DoubleCircleGauge(nhdsActivity, true, true, tools);
						nbObjectsReceived++;
						graphs.append(graphID, doubleGauge);
						loadGraph(graphID);
						doubleGauge.init(graphInfo);
					} else {			/** Update */
						doubleGauge.update(graphInfo);
					}
					break;

				default:
					break;
			}
		} catch(Exception e) {
			Log.e(TAG, "Graph Error:", e);
		}
	}

	/**
	 * Creation only stores the link; loadLayout attaches its views. An update also redraws this
	 * layout.
	 */
	public void handleLink(HashMap<String, String> data) {
		/** Update the ProgressBar **/
		LoadingActivity.notifyUI(LoadingActivity.Progress.FETCHING_OBJECTS, nbObjectsReceived, nbObjectsToDisplay, null);

		try {
			int linkID = Integer.parseInt(Objects.requireNonNull(data.get("ID")));
			if(links == null)
				return;
			Links link = links.get(linkID);

			if(link == null) {		/** The link doesn't exist on the layout **/
				links.append(linkID, new Links(nhdsActivity, data, tools));
				nbObjectsReceived++;
			} else {				/** The link already exists on the layout **/
				link.updateLinks(data);
				invalidate();
			}
		} catch(Exception e) {
			Log.e(TAG, "Link Error:", e);
		}
	}

	/**
	 * Only entries in rectangles are searched, not informationRectangles. An unknown or missing
	 * RECTID does nothing beyond the log. Details are never counted toward progress.
	 */
	public void handleDetails(HashMap<String,String> details) {
		/** Update the ProgressBar **/
		LoadingActivity.notifyUI(LoadingActivity.Progress.FETCHING_OBJECTS, nbObjectsReceived, nbObjectsToDisplay, null);

		try {
			int id = Integer.parseInt(Objects.requireNonNull(details.get("RECTID")));
			if(rectangles != null && rectangles.get(id) != null) {
				NhdsRect rect = rectangles.get(id);
				rect.setDetails(details);
			}
		} catch(Exception e) {
			Log.e(TAG, "Details Error:", e);
		}
	}

	/**
	 * Generate widget depending on received configuration (VLC, RSS, Stock Quote)
	 */
	public void handleWidget(HashMap<String, String> widgetInfo) {
		// Unlike the other handlers, this one sends no progress update. After resetLayout, widgets
		// is null and the resulting exception is logged as a warning. Except for "orchestrator", a
		// repeated ID is ignored rather than updated, and an unknown type is neither stored nor
		// counted.
		try {
			String widgetType = widgetInfo.get("WIDGETTYPE");
			int widgetID = Integer.parseInt(Objects.requireNonNull(widgetInfo.get("ID")));

            switch (Objects.requireNonNull(widgetType)) {
                case "vlc":
                    if (widgets.get(widgetID) == null) {
                        VLCViewProxy vlcV = new VLCViewProxy(nhdsActivity);
                        vlcV.initWithData(widgetInfo);
                        widgets.append(widgetID, vlcV);
                        nbObjectsReceived++;
                    }
                    break;

                case "rss":
                    if (widgets.get(widgetID) == null) {
                        RSSFeedView rssV = new RSSFeedView(nhdsActivity);
                        rssV.initWithData(widgetInfo);
                        widgets.append(widgetID, rssV);
                        nbObjectsReceived++;
                    }
                    break;

                case "stocks":
                    if (widgets.get(widgetID) == null) {
                        StockQuoteView stockV = new StockQuoteView(nhdsActivity);
                        stockV.initWithData(widgetInfo);
                        widgets.append(widgetID, stockV);
                        nbObjectsReceived++;
                    }
                    break;

                // The tap handler captures the original widgetInfo map and passes it to
                // FullScreenActivity, so later maps with this ID do not change what opens.
                case "ipcamera":
                    if (widgets.get(widgetID) == null) {
                        MjpegPlayer camera = new MjpegPlayer(nhdsActivity, mjpegController, false);
                        camera.init(widgetInfo);
                        camera.setOnClickListener(v -> {
                            Intent intent = new Intent(getContext().getApplicationContext(), FullScreenActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("trame", widgetInfo);
                            intent.putExtras(bundle);
                            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                            getContext().getApplicationContext().startActivity(intent);
                        });
                        widgets.append(widgetID, camera);
                        nbObjectsReceived++;
                    }
                    break;

                case "orchestrator":
                    Orchestrator orchestratorWidget = (Orchestrator) widgets.get(widgetID);
                    if (orchestratorWidget == null) {
                        orchestratorWidget = new Orchestrator(nhdsActivity, widgetInfo);
                        widgets.append(widgetID, orchestratorWidget);
                        nbObjectsReceived++;
                    } else {
                        orchestratorWidget.updateWidget(widgetInfo);
                        invalidate();
                    }
                    break;

                case "clock":
                    if (widgets.get(widgetID) == null) {
                        LCDClock clockWidget = new LCDClock(nhdsActivity, tools);
                        clockWidget.initView(widgetInfo);
                        widgets.append(widgetID, clockWidget);
                        nbObjectsReceived++;
                    }
                    break;

                case "circlegaugeclock":
                    if (widgets.get(widgetID) == null) {
                        CircleGaugeClock circleGaugeClockWidget = new CircleGaugeClock(nhdsActivity, tools);
                        circleGaugeClockWidget.initView(widgetInfo);
                        widgets.append(widgetID, circleGaugeClockWidget);
                        nbObjectsReceived++;
                    }
                    break;
            }
		} catch(Exception e) {
			Log.w(TAG, "handleWidget() error:", e);
		}
	}

	/**
	 * Remove all configuration graphics from root layout
	 */
	public void resetLayout()
	{
		// Every collection is emptied and then set to null. This makes later handle* calls drop
		// their input until init runs again.
		if(rectangles != null) {
			rectangles.clear();
            rectangles = null;
        }

		if(graphs != null) {
			// Graphs are removed from their layer by key before the array is cleared, because
			// removeGraph looks them up in graphs.
			for(int i = 0 ; i < graphs.size() ; i++)
				removeGraph(graphs.keyAt(i));
			graphs.clear();
            graphs = null;
        }

		if(links != null) {
			links.clear();
            links = null;
        }

		if(informationRectangles != null) {
			informationRectangles.clear();
            informationRectangles = null;
        }

        if (nla != null) {
            nla.clear();
            nla = null;
        }

		if(widgets != null) {
			// RSS, stock quote, VLCView and Mjpeg widgets are paused before their references are
			// dropped.
			for(int i = 0 ; i < widgets.size() ; i++)  {
				if(widgets.valueAt(i) instanceof RSSFeedView)		/** RSS VALUE **/
					((RSSFeedView) widgets.valueAt(i)).pause();
				else if(widgets.valueAt(i) instanceof StockQuoteView)	/** Stock VALUE **/
					((StockQuoteView) widgets.valueAt(i)).pause();
				else if(widgets.valueAt(i) instanceof VLCView)		/** VLC VALUE **/
					((VLCView) widgets.valueAt(i)).pause();
				else if (widgets.valueAt(i) instanceof MjpegPlayer)
				    ((MjpegPlayer) widgets.valueAt(i)).pause();
			}
			widgets.clear();
            widgets = null;
        }

		// Clearing isValid lets the next loadLayout attach views again.
		isValid = false;

		foreground.removeAllViews();
		middleground.removeAllViews();
		background.removeAllViews();
		// The layers are emptied and then removed themselves, and the same three layer objects are
		// added back.
		this.removeAllViews();

		/** Same layer order as in init(): foreground is drawn last, on top **/
		this.addView(background);
		this.addView(middleground);
		this.addView(foreground);
	}

	/**
	 * Add layout views onto corresponding layer depending on declared views
	 */
	public void loadLayout()
	{
		// Runs once between resets; a second call does nothing while isValid is true. Layer 0 goes
		// to foreground, 1 to middleground and 2 to background, and any other layer value is not
		// attached. Within one layer, later additions draw on top: links first, then rectangles,
		// information rectangles, NLAs and widgets. Graphs already attached by loadGraph therefore
		// sit beneath what this adds to foreground.
		if(!isValid) {	/** layout not already loaded **/

			if(links != null) {
				for(int i = 0 ; i < links.size() ; i++) {
					Links link = links.valueAt(i);
					// A link contributes up to three views (incoming traffic, outgoing traffic and
					// a text label), and each is attached only if present.
					if(link != null && link.layer == 0) {
						SimpleLink in = link.getTrafficIn();
						if(in != null)
							foreground.addView(in);
						SimpleLink out = link.getTrafficOut();
						if(out != null)
							foreground.addView(out);
						TextView tv = link.getText();
						if(tv != null)
							foreground.addView(tv);
					}
					if(link != null && link.layer == 1) {
						SimpleLink in = link.getTrafficIn();
						if(in != null)
							middleground.addView(in);
						SimpleLink out = link.getTrafficOut();
						if(out != null)
							middleground.addView(out);
						TextView tv = link.getText();
						if(tv != null)
							middleground.addView(tv);
					}
					if(link != null && link.layer == 2) {
						SimpleLink in = link.getTrafficIn();
						if(in != null)
							background.addView(in);
						SimpleLink out = link.getTrafficOut();
						if(out != null)
							background.addView(out);
						TextView tv = link.getText();
						if(tv != null)
							background.addView(tv);
					}
				}
			}

			if(rectangles != null) {
				for(int i = 0 ; i < rectangles.size() ; i++) {
					NhdsRect rect = rectangles.valueAt(i);

					if(rect != null && rect.layer == 0) {
						foreground.addView(rect);
					}
					else if(rect != null && rect.layer == 1) {
						middleground.addView(rect);
					}
					else if(rect != null && rect.layer == 2) {
						background.addView(rect);
					}
				}
			}

			if(informationRectangles != null) {
				for(int i = 0 ; i < informationRectangles.size() ; i++) {
					NhdsRect rect = informationRectangles.valueAt(i);

					if(rect != null && rect.layer == 0) {
						foreground.addView(rect);
					}
					else if(rect != null && rect.layer == 1) {
						middleground.addView(rect);
					}
					else if(rect != null && rect.layer == 2) {
						background.addView(rect);
					}
				}
			}

			if(nla != null) {
				for(int i = 0 ; i < nla.size() ; i++) {
					NLA nlaObj = nla.valueAt(i);

					if(nlaObj != null && nlaObj.layer == 0)
						foreground.addView(nlaObj);
					else if(nlaObj != null && nlaObj.layer == 1)
						middleground.addView(nlaObj);
					else if(nlaObj != null && nlaObj.layer == 2)
						background.addView(nlaObj);
				}
			}

			// Widgets are added last, so they draw above everything else on foreground.
			if(widgets != null) {
				for(int i = 0 ; i < widgets.size() ; i++) {
					View v = widgets.valueAt(i);
					if(v != null)
						foreground.addView(v);	/** Widgets are always on foreground **/
				}
			}
			isValid = true;	/** Layout is now valid **/
		}
	}

	/**
	 * Load a graphic into root layout
	 */
	public void loadGraph(int id) {
		// Expects graphs to be non-null, as it is between init and resetLayout. postInvalidate
		// queues a redraw and may be called from any thread.
		if(graphs.get(id) != null)	/** Graph exists **/
			foreground.addView(graphs.get(id));

		/** Invalidate the view **/
		this.postInvalidate();
	}

	/**
	 * Remove graphic from root layout
	 */
	public void removeGraph(int id) {
		/** Remove the view from its parent if the graph exists **/
		if(graphs.get(id) != null)
			((ViewManager)graphs.get(id).getParent()).removeView(graphs.get(id));

		/** Invalidate the view **/
		this.postInvalidate();
	}

	/* =============================================
			Getters & Setters for Config Layout
	 ============================================= */
	public String getConfID() { return confID; }
	public String getConfName() { return confName; }
	public boolean isValid() { return isValid; }
	public float getScaleFactor() { return scaleFactor; }
	/**
	 * The value takes effect only at the next scale() call, which happens from onMeasure or
	 * normalizeGeometry. Pass 0, -1 or -2 to choose a mode; any other value is used as an explicit
	 * factor.
	 */
	public void setScale(float scale) { this.scale = scale; }


	/**
	 * Initialize a DetailsActivity from received rectangle to show details
	 */
	class DetailsHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			HashMap<String,String> data = (HashMap<String,String>)msg.obj;

			if(data != null) {
				int id = Integer.parseInt(Objects.requireNonNull(data.get("RECTID")));
				int stateColor = rectangles.get(id).getHostColorForDetails();

				Intent intent = new Intent(getContext().getApplicationContext(), DetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("trame", data);
				intent.putExtras(bundle);
				intent.putExtra("DETAILSSTATECOLOR", stateColor);
				intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		}
	}

	/**
	 * Resize the corresponding ConfigLayout depending on defined scale
	 * @return true if scale is possible, else false
	 */
	public boolean scale()
	{
		// The mode constants are matched with exact float equality. This means an explicit factor
		// of 0 is read as MATCH_PARENT, and -1 or -2 are read as fit modes.
		Log.d(TAG, "scale() call...");
		boolean flag = true;

		if(scale == SCALE_MATCH_PARENT)				/** Mode MATCH_PARENT **/
			scaleFactor = getMinimalScaleValue();
		else if(scale == SCALE_FIT_TO_WIDTH)		/** Mode FIT_TO_WIDTH **/
			scaleFactor = getScaleFitToWidth();
		else if(scale == SCALE_FIT_TO_HEIGHT)		/** Mode FIT_TO_HEIGHT **/
			scaleFactor = getScaleFitToHeight();
		else										/** Scale is specified **/
			scaleFactor = scale;

		/** Check minimal scale **/
		if(scaleFactor < getMinimalScaleValue()) {
			Log.w(TAG, "scaleFactor is inferior to minimal value; forcing to minimal value");
			flag = false;
			scaleFactor = getMinimalScaleValue();
		}

		// Pivot (0, 0) makes scaling grow from the top-left corner. This keeps the layout's origin
		// aligned with the parent, which is what the scroll calculation in normalizeGeometry
		// relies on.
		this.setPivotX(0);
		this.setPivotY(0);
		this.setScaleX(scaleFactor);
		this.setScaleY(scaleFactor);

		scaleVLCViews();

		return flag;
	}

	/**
	 * Only VLCView widgets receive the factor. All other views are scaled through this layout's
	 * scaleX and scaleY.
	 */
	private void scaleVLCViews() {
		if(widgets != null) {
			for(int i = 0; i < widgets.size(); i++) {
				View v = widgets.valueAt(i);
				if(v instanceof VLCView)
					((VLCView) v).setScale(scaleFactor);
			}
		}
	}

	/**
	 * Fix scroll values for configuration layout
	 */
	public void normalizeGeometry() {
		// Clamps the scroll so that the scaled content leaves no gap on the right or bottom and
		// the scroll is never negative. For example, width 1920, factor 1, parent 1080 and scrollX
		// 1000 give (1920-1000) = 920 < 1080, so dstX becomes 1920-1080 = 840. Content narrower
		// than the parent gives a negative dstX, which is clamped to 0. The layout must be
		// attached, because the parent is dereferenced directly.
		Log.d(TAG, "normalizeGeometry() call...");
		boolean shouldScroll = false;
		int dstX = this.getScrollX();
		int dstY = this.getScrollY();

		View parent = (View)getParent();
		int parentWidth = parent.getWidth();
		int parentHeight = parent.getHeight();

		if((-dstX+width)*scaleFactor < parentWidth) {
			shouldScroll = true;
			dstX = (int) (width - ((float) parentWidth / scaleFactor));
		}
		if(dstX < 0) {
			shouldScroll = true;
			dstX = 0;
		}

		if((-dstY+height)*scaleFactor < parentHeight) {
			shouldScroll = true;
			dstY = (int) (height - ((float) parentHeight/ scaleFactor));
		}
		if(dstY < 0) {
			shouldScroll = true;
			dstY = 0;
		}

		if(shouldScroll)
			this.scrollTo(dstX, dstY);

		// If the parent has grown since the last scaling, the factor is raised to the new minimum.
		// This stores an explicit factor in scale, which replaces any mode constant that was set.
		if(scaleFactor < getMinimalScaleValue()) {
			scale = getMinimalScaleValue();
		}

		scale();

		this.invalidate();
	}

	/**
	 * Pause all widgets (typically : VLC video playback or RSS refresh on the configuration)
	 */
	public void pause()
	{
		// Forwards pause() to RSS, VLCView, VLCViewProxy, stock quote and Mjpeg widgets.
		// Orchestrator and clock widgets are left as they are.
		if(widgets != null) {
			for(int i = 0 ; i < widgets.size() ; i++) {
				View v = widgets.valueAt(i);

				if(v instanceof RSSFeedView)
					(((RSSFeedView)v)).pause();
				else if(v instanceof VLCView)
					((VLCView)v).pause();
				else if(v instanceof VLCViewProxy)
					((VLCViewProxy)v).pause();
				else if(v instanceof StockQuoteView)
					((StockQuoteView)v).pause();
				else if(v instanceof MjpegPlayer)
				    ((MjpegPlayer)v).pause();
			}
		}
	}

	/**
	 * Resume all widgets (typically : VLC video playback or RSS refresh on the configuration)
	 */
	public void resume()
	{
		// Mirrors pause(), calling resume() on the same widget types.
		Log.d(TAG, "resume was called for config: " + confID);

		if(widgets != null) {
			for(int i = 0 ; i < widgets.size() ; i++) {
				View v = widgets.valueAt(i);

				if(v instanceof RSSFeedView)
					(((RSSFeedView)v)).resume();
				else if(v instanceof VLCView)
					((VLCView)v).resume();
				else if(v instanceof VLCViewProxy)
					((VLCViewProxy)v).resume();
				else if(v instanceof StockQuoteView)
					((StockQuoteView)v).resume();
				else if(v instanceof MjpegPlayer)
				    ((MjpegPlayer)v).resume();
			}
		}
	}

	/**
	 * Call VLCView and VLCViewProxy destroy() methods
	 */
	public void destroy() {
		// Only the VLC widgets are destroyed. The collections and the attached views are left in
		// place.
		if(widgets != null) {
			for(int i = 0 ; i < widgets.size() ; i++) {
				View v = widgets.valueAt(i);

				if(v instanceof VLCViewProxy)
					((VLCViewProxy)v).destroy();
				else if(v instanceof VLCView)
					((VLCView)v).destroy();
			}
		}
	}

	/**
	 * The two progress counters: the total announced in init and the number of objects created so
	 * far.
	 */
	public int getNbObjectsToDisplay() { return nbObjectsToDisplay; }
	public int getNbObjectsReceived() { return nbObjectsReceived; }
}

/*
 * A ViewGroup that hosts one achartengine pie chart built from the GRAPHDATA string of a map. The
 * constructor sizes and places the group from X, Y, WIDTH and HEIGHT, fixes the series count, and
 * then builds the chart. getDataset parses GRAPHDATA into key/value pairs, and getCategoryDataset
 * turns them into a used slice and a free slice. updatePieChart rebuilds the chart only when the
 * map changed, and onLayout draws it as a square in the top-left corner.
 */
package fr.pelsator.nds.objects;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import fr.pelsator.nds.common.Tools;

import java.util.HashMap;
import java.util.Objects;

import javax.inject.Inject;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChart extends ViewGroup
{
	private Context context;
	private HashMap<String, String> networkData = new HashMap<>();
	private int nbSeries = 0;

	/**
	 * Series i is drawn with colors[i]: green, blue, cyan in that order.
	 */
	private static final int[] colors = new int[] { Color.GREEN, Color.BLUE, Color.CYAN };

	@Inject
	public PieChart(Context context, HashMap<String, String> networkData, Tools tools)
	{
		super(context);
		this.context = context;
		int x = Integer.parseInt(Objects.requireNonNull(networkData.get("X")));
		int y = Integer.parseInt(Objects.requireNonNull(networkData.get("Y")));
		int width = Integer.parseInt(Objects.requireNonNull(networkData.get("WIDTH")));
		int height = Integer.parseInt(Objects.requireNonNull(networkData.get("HEIGHT")));
		String graphData = networkData.get("GRAPHDATA");
		// Computed once, as one more than what tools.regexOccur reports for DATASETNAME in
		// GRAPHDATA. updatePieChart does not recompute it.
		nbSeries = tools.regexOccur(graphData, "DATASETNAME") + 1;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.leftMargin = x;
		lp.topMargin = y;
		setLayoutParams(lp);
		// Must be stored before getPieChartView runs, because getDataset reads this field.
		this.networkData = networkData;
		addView(getPieChartView());
	}

	private PieChart(Context context)
	{
		super(context);
	}

	public void updatePieChart(HashMap<String, String> networkData)
	{
		// HashMap.equals compares entries, so a new map with identical content skips the rebuild.
		if (!this.networkData.equals(networkData))
		{
			this.networkData = networkData;
			removeAllViews();
			// Uses the same compact renderer as the constructor: no labels, legend, pan or zoom.
			addView(ChartFactory.getPieChartView(context, getCategoryDataset(), getSmallCategoryRenderer()));
		}
	}

	public GraphicalView getPieChartView()
	{
		return ChartFactory.getPieChartView(getContext(), getCategoryDataset(), getSmallCategoryRenderer());
	}

	private DefaultRenderer getSmallCategoryRenderer()
	{
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setShowLabels(false);
		renderer.setShowLegend(false);
		renderer.setPanEnabled(false);
		renderer.setZoomEnabled(false);
		int[] margins = { 0, 0, 0, 0 };
		renderer.setMargins(margins);
		for (int i = 0; i < nbSeries; i++)
		{
			SimpleSeriesRenderer scr = new SimpleSeriesRenderer();
			scr.setColor(colors[i]);
			renderer.addSeriesRenderer(scr);
		}
		return renderer;
	}

	/**
	 * Variant with TEXT as the chart title, labels and a legend shown, and a non-zero margin on
	 * one side.
	 */
	public DefaultRenderer getFullCategoryRenderer()
	{
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setChartTitle(networkData.get("TEXT"));
		renderer.setChartTitleTextSize(40);
		renderer.setLegendTextSize(20);
		renderer.setShowLabels(true);
		renderer.setShowLegend(true);
		renderer.setPanEnabled(false);
		renderer.setZoomEnabled(false);
		int[] margins = { 0, 100, 0, 0 };
		renderer.setMargins(margins);
		for (int i = 0; i < nbSeries; i++)
		{
			SimpleSeriesRenderer scr = new SimpleSeriesRenderer();
			scr.setColor(colors[i]);
			renderer.addSeriesRenderer(scr);
		}
		return renderer;
	}

	public CategorySeries getCategoryDataset()
	{
		CategorySeries series = new CategorySeries("TEST");
		HashMap<String, String> dataset = getDataset();
		String name = dataset.get("DATASETNAME");
		// Builds two slices. DATASET is the used part and MAX minus DATASET is "free"; for
		// example, DATASET=30 and MAX=100 give 30 and 70. A missing DATASET or MAX throws
		// NullPointerException.
		double value = Double.parseDouble(Objects.requireNonNull(dataset.get("DATASET")));
		series.add(name, value);
		String freename = "free";
		double freevalue = Double.parseDouble(Objects.requireNonNull(dataset.get("MAX"))) -
						   Double.parseDouble(Objects.requireNonNull(dataset.get("DATASET")));
		series.add(freename, freevalue);
		return series;
	}

	/**
	 * Splits GRAPHDATA on the three-character separator ",". Only text before each separator is
	 * kept, so the string must end with a separator for its last pair to count. For example,
	 * DATASET=30","MAX=100"," yields both pairs, but DATASET=30","MAX=100 drops MAX.
	 */
	private HashMap<String, String> getDataset()
	{
		HashMap<String, String> res = new HashMap<>();
		String graphData = networkData.get("GRAPHDATA");
		// With no GRAPHDATA the map is empty, and getCategoryDataset then fails on the missing
		// DATASET.
		if (graphData == null)
			return res;
		String separator = "\",\"";
		while (!graphData.isEmpty())
		{
			int separatorPos = graphData.indexOf(separator);
			if (separatorPos != -1)
			{
				String s = graphData.substring(0, separatorPos);
				graphData = graphData.substring(separatorPos + separator.length());
				// s comes from before the first separator, so this split always returns s alone.
				String[] datas = s.split(separator);
				for (String data : datas)
				{
					String[] split = data.split("=");
					// Pieces such as "x=" or "a=b=c" are skipped. A repeated key keeps its last
					// value.
					if (split.length == 2)
						res.put(split[0], split[1]);
				}
			}
			else
				graphData = "";
		}
		return res;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			int width = r - l;
			int height = b - t;
			// Each child is a square of the smaller side at the origin; a 300x200 group gives a
			// 200x200 chart.
			child.layout(0, 0, Math.min(width, height), Math.min(width, height));
		}
	}

}

/*
 * A transparent WebView that places itself in a RelativeLayout using the map's X, Y, WIDTH and
 * HEIGHT as margins and size, then renders the map's TEXT entry as HTML. updateWidget swaps in a
 * new map but reloads only the TEXT, so position and size stay as first set.
 */
package fr.pelsator.nds.objects;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Objects;

public class Orchestrator extends WebView
{
	private HashMap<String, String> networkData;

	public int layer;

	public Orchestrator(Context context, HashMap<String, String> networkData)
	{
		super(context);
		this.networkData = networkData;
		// A missing key fails with NullPointerException and a non-numeric value fails with
		// NumberFormatException, so the view is never built from an incomplete map.
		layer = Integer.parseInt(Objects.requireNonNull(this.networkData.get("LAYER")));
		int x = Integer.parseInt(Objects.requireNonNull(this.networkData.get("X")));
		int y = Integer.parseInt(Objects.requireNonNull(this.networkData.get("Y")));
		int width = Integer.parseInt(Objects.requireNonNull(this.networkData.get("WIDTH")));
		int height = Integer.parseInt(Objects.requireNonNull(this.networkData.get("HEIGHT")));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.leftMargin = x;
		lp.topMargin = y;
		setLayoutParams(lp);
		setBackgroundColor(Color.TRANSPARENT);
		// Uri.encode percent-escapes the HTML so characters such as '#' or '%' reach loadData
		// intact instead of being read as URL syntax.
		String data = Uri.encode(this.networkData.get("TEXT"));
		loadData(data, "text/html", "UTF-8");
	}

	public void updateWidget(HashMap<String, String> networkData)
	{
		// LAYER, X, Y, WIDTH and HEIGHT in the new map are not read here.
		this.networkData = networkData;
		String data = Uri.encode(this.networkData.get("TEXT"));
		loadData(data, "text/html", "UTF-8");
	}
}

/*
 * Pairs two SimpleLink objects, one for inbound and one for outbound traffic, with an optional
 * caption TextView, all built from one parameter map. The constructor reads the end points and
 * caption anchor, splits GRAPHDATA into dataset keys and routes each key by its dataset name to
 * the in link, the out link or both. updateLinks later routes new keys the same way to the links
 * already built, and callers place the pieces taken from the getters.
 */
package fr.pelsator.nds.objects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.pelsator.nds.common.Tools;

import java.util.HashMap;
import java.util.Objects;

import javax.inject.Inject;

public class Links {

    // Final values
    private final Tools tools;

    // Links objects
    private SimpleLink trafficIn, trafficOut;
    /**
     * Last map given to updateLinks, kept by reference; it starts null, so the first update always
     * proceeds.
     */
    private HashMap<String, String> frame;
    // Text object
    private TextView text;

    // Layer index of these links
    public int layer = 0;

    @Inject
    public Links(Context context, HashMap<String, String> dataset, Tools tools) {
        this.tools = tools;
        String[] trafficTypes;

        // Get parameters
        Point out = new Point(Integer.decode(Objects.requireNonNull(dataset.get("X"))), Integer.decode(Objects.requireNonNull(dataset.get("Y"))));
        // With X/Y as the out end, X2/Y2 is the in end and X3/Y3 anchors the caption;
        // Integer.decode also accepts hex, so 0x1F gives 31.
        Point in = new Point(Integer.decode(Objects.requireNonNull(dataset.get("X2"))), Integer.decode(Objects.requireNonNull(dataset.get("Y2"))));
        Point textPosition = new Point(Integer.decode(Objects.requireNonNull(dataset.get("X3"))), Integer.decode(Objects.requireNonNull(dataset.get("Y3"))));
        // Percentages become fractions, so 40 gives 0.4; a missing key throws from requireNonNull.
        Double inTextPosition = Double.parseDouble(Objects.requireNonNull(dataset.get("InTextPosition"))) / 100;
        Double outTextPosition = Double.parseDouble(Objects.requireNonNull(dataset.get("OutTextPosition"))) / 100;
        String graphData = dataset.get("GRAPHDATA");
        if(dataset.get("LAYER") != null) layer = Integer.parseInt(dataset.get("LAYER"));

        if(graphData != null) {
            // The regex matches one literal backslash and split drops trailing empty strings, so a
            // value like a\b\ gives exactly the keys a and b.
            trafficTypes = graphData.split("\\\\");
            for(String trafficType : trafficTypes){
                // dataset without a name: use it for both links
                if(tools.get_datasetName(trafficType).isEmpty()){
                    // The checks below are not exclusive, so a later traffic_in or traffic_out key
                    // replaces the link built here and the last matching key wins; the in link
                    // gets outTextPosition and the out link gets inTextPosition.
                    this.trafficIn = new SimpleLink(in, textPosition, outTextPosition, trafficType, context, tools);
                    this.trafficOut = new SimpleLink(out, textPosition, inTextPosition, trafficType, context, tools);
                }
                if(tools.get_datasetName(trafficType).contains("traffic_in")){
                    this.trafficIn = new SimpleLink(in, textPosition, outTextPosition, trafficType, context, tools);
                }
                if(tools.get_datasetName(trafficType).contains("traffic_out")){
                    this.trafficOut = new SimpleLink(out, textPosition, inTextPosition, trafficType, context, tools);
                }
            }
        }

        // Set the description text
        String strText = dataset.get("TEXT");
        if(strText != null) {
            if(!strText.isEmpty()){// if text is not empty
                this.text = new TextView(context);
                text.setText(strText);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
                text.setTextColor(Color.WHITE);
                text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Runs after every layout pass, once the size is known, and is never removed; it
                // shifts the text up-left by two thirds of its size, so a 60x15 text anchored at
                // (100,50) lands at (60,40).
                text.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                    // Center the text
                    text.setX(textPosition.x - (float) text.getWidth() * 2 / 3);
                    text.setY(textPosition.y - (float) text.getHeight() * 2 / 3);
                });
            }
        }
    }

    public void updateLinks(HashMap<String, String> frame){
        if(!frame.equals(this.frame)){// if frame is different than ancient frame
            this.frame = frame;
            String graphData = frame.get("GRAPHDATA");
            String[] trafficTypes;

            if(graphData != null) {
                trafficTypes = graphData.split("\\\\");// get all graph data elements
                // execute forEach
                for (String trafficType : trafficTypes) {
                    // Requires the matching link to exist from construction. An unnamed dataset
                    // updates both, as it built both.
                    boolean unnamed = tools.get_datasetName(trafficType).isEmpty();
                    // Each link is updated only when its own key changed, so an unchanged
                    // direction is left alone.
                    if ((unnamed || tools.get_datasetName(trafficType).contains("traffic_in")) && !this.trafficIn.dataset.equals(trafficType)) {
                        this.trafficIn.updateLink(trafficType);
                    }

                    if ((unnamed || tools.get_datasetName(trafficType).contains("traffic_out")) && !this.trafficOut.dataset.equals(trafficType)) {
                        this.trafficOut.updateLink(trafficType);
                    }
                }
            }
        }

    }

    public SimpleLink getTrafficIn(){
        return trafficIn;
    }

    public SimpleLink getTrafficOut(){
        return trafficOut;
    }

    /**
     * Null when TEXT is missing or empty.
     */
    public TextView getText(){
        return text;
    }
}

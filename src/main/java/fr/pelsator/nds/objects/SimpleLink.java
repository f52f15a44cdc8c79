/*
 * Draws a straight arrow between two screen points as a View inside a RelativeLayout, coloured by
 * how large a dataset value is against its maximum. The constructor reads the dataset through
 * Tools, places the view around the two points, works out the arrow's angle and start corner, and
 * builds the arrow shape once. onDraw rotates the canvas to paint that shape, and adds a circle
 * with the percentage when it is above zero. updateLink rereads the dataset and repaints with new
 * colours, keeping the same shape.
 */
package fr.pelsator.nds.objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import fr.pelsator.nds.common.Tools;

import java.util.HashMap;
import java.util.Objects;

import javax.inject.Inject;

public class SimpleLink extends View {
    private final double width;
    private final double height;
    String dataset;

    private Point linkStart;
    private double linkLength;

    private final Path path = new Path();
    private final Paint paintFill = new Paint();
    private final Paint paintStroke = new Paint();
    private final Paint textPaint = new Paint();
    private int borderColor = Color.GRAY, arrowColor = Color.TRANSPARENT, textColor = Color.GRAY;
    /**
     * Bands in ascending maxPercent, each holding fill, border and text colours; a percentage
     * takes the first band whose maxPercent it does not exceed, and the -1 band is used only for a
     * dataset value of -1.
     */
    private final LinkColor[] linkColors = {
            new LinkColor(-1, "#00000000", "#FF0000", "#C6C6C6"),
            new LinkColor(0, "#000000", "#4B4B4B", "#C6C6C6"),
            new LinkColor(2, "#2000F0", "#2000F0", "#C6C6C6"),
            new LinkColor(4, "#6400FF", "#6400FF", "#C6C6C6"),
            new LinkColor(10, "#2020FF", "#2020FF", "#C6C6C6"),
            new LinkColor(25, "#2020FF", "#2020FF", "#C6C6C6"),
            new LinkColor(40, "#00C0FF", "#00C0FF", "#4B4B4B"),
            new LinkColor(55, "#00F000", "#00F000", "#4B4B4B"),
            new LinkColor(70, "#F0F000", "#F0F000", "#4B4B4B"),
            new LinkColor(85, "#FFC000", "#FFC000", "#4B4B4B"),
            new LinkColor(100, "#FF0000", "#FF0000", "#4B4B4B")
    };

    private Rect rect;


    private double angleFleche = 0;
    /**
     * Fraction of the shaft length where the percentage circle sits; 0.5 is the midpoint.
     */
    private double fluxPosition = 0.5;

    private int bandWidthPercent = 0;

    private Tools tools;

    @SuppressLint("ClickableViewAccessibility")
    @Inject
    public SimpleLink(Point pStart, Point pEnd, Double pFluxPosition, String dataset, Context context, Tools tools) {
        super(context);
        this.dataset = dataset;
        this.tools = tools;
        // Needs dataset and tools assigned just above; the colours it picks are copied into the
        // paints further down.
        updateLimitsAndColors();
        int x = Math.min(pStart.x, pEnd.x);
        int y = Math.min(pStart.y, pEnd.y);
        height = Math.abs(pStart.y - pEnd.y);
        width = Math.abs(pStart.x - pEnd.x);

        // Identical points give no direction, so layout, angle, start corner, path and paints are
        // all left unset.
        if (pStart.x == pEnd.x && pStart.y == pEnd.y) {
            Log.d("Links", "Les coordonnées sont identiques: Flèche non créée");

        } else {
            // The view spans the points' bounding box plus 20 pixels on every side, leaving room
            // for the arrow's thickness and the circle around the endpoints.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width + 40, (int) height + 40);
            layoutParams.leftMargin = x-20;
            layoutParams.topMargin = y-20;
            this.setLayoutParams(layoutParams);
            // Arrow length is the straight-line distance minus 12: for points 30 and 40 apart, 50
            // - 12 = 38.
            linkLength = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) - 12;
            calcAngle(pStart, pEnd);

            // Picks the bounding-box corner where the arrow starts from the angle's quadrant, with
            // y growing downward: up to 90 degrees it heads right and down from the top-left, up
            // to 180 left and down from the top-right, up to 270 left and up from the
            // bottom-right, otherwise right and up from the bottom-left.
            if (angleFleche <= 90) linkStart = new Point(0, 0);
            else
            if (angleFleche > 90 && angleFleche <= 180)
                linkStart = new Point((int) width, 0);
            else
            if (angleFleche > 180 && angleFleche <= 270)
                linkStart = new Point((int) width, (int) height);
            else
            if (angleFleche > 270) linkStart = new Point(0, (int) height);

            if (pFluxPosition != null) fluxPosition = pFluxPosition;


            // Shape lies along the x axis with its centre line at y = 17: a shaft from y 15 to 19
            // stopping 10 pixels short, then a head from y 12 to 22 with its tip at linkLength -
            // 1.
            path.moveTo(0, 15);
            path.lineTo((int) linkLength - 10, 15);
            path.lineTo((int) linkLength - 10, 12);
            path.lineTo((int) linkLength - 1, 17);
            path.lineTo((int) linkLength - 10, 22);
            path.lineTo((int) linkLength - 10, 19);
            path.lineTo(0, 19);
            path.close();

            paintFill.setAntiAlias(true);
            paintFill.setSubpixelText(true);
            paintFill.setColor(arrowColor);
            paintFill.setStyle(Paint.Style.FILL);

            paintStroke.setAntiAlias(true);
            paintStroke.setSubpixelText(true);
            paintStroke.setColor(borderColor);
            paintStroke.setStrokeWidth(1);
            paintStroke.setStyle(Paint.Style.STROKE);
            rect = new Rect();
        }
    }

    private void updateLimitsAndColors() {
        HashMap<String, String> datasetHash = tools.getDatasetHash(dataset);
        double max = Double.parseDouble(Objects.requireNonNull(datasetHash.get("MAX")));
        double val = Double.parseDouble(Objects.requireNonNull(datasetHash.get("DATASET")));
        if (val != -1) {
            // Rounded percentage: 30 against a maximum of 200 gives 15. A zero maximum makes the
            // quotient infinite, which the int cast and the clamp below turn into 100.
            bandWidthPercent = (int) ((val / max * 100) + 0.5);
            if (bandWidthPercent > 100) bandWidthPercent = 100;
            int prevLimit = -1;
            // prevLimit holds the previous band's bound, so 15 passes the bands up to 10 and stops
            // at 25, while 0 lands in the 0 band; a negative percentage matches no band and leaves
            // the colours unchanged.
            for (LinkColor limit: linkColors) {
                if (bandWidthPercent > prevLimit && bandWidthPercent <= limit.maxPercent) {
                    arrowColor = limit.arrowColor;
                    borderColor = limit.borderColor;
                    textColor = limit.textColor;
                    break;
                }
                prevLimit = limit.maxPercent;
            }
        } else {
            arrowColor = linkColors[0].arrowColor;
            borderColor = linkColors[0].borderColor;
            textColor = linkColors[0].textColor;
        }
    }

    public void updateLink(String dataset){
        this.dataset = dataset;
        updateLimitsAndColors();
        // Colours live both in fields and in the paints, so the paints must be updated before
        // invalidate schedules onDraw; onDraw reads textColor itself.
        paintFill.setColor(arrowColor);
        paintStroke.setColor(borderColor);
        invalidate();
    }

    private class LinkColor {
        public int maxPercent, arrowColor, borderColor, textColor;
        private LinkColor(int maxPer, String arrowColorRGB, String borderColorRGB, String textColorRGB) {
            maxPercent = maxPer;
            arrowColor = Color.parseColor(arrowColorRGB);
            borderColor = Color.parseColor(borderColorRGB);
            textColor = Color.parseColor(textColorRGB);

        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas moves to the start corner shifted 17 pixels right, then turns by the arrow
        // angle about (0, 17), the start of the shape's centre line.
        int x = linkStart.x + 17;
        int y = linkStart.y;
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate((float) angleFleche, 0, 17);
        canvas.drawPath(path, paintFill);
        canvas.drawPath(path, paintStroke);

        if (bandWidthPercent > 0) {

            int flowCircleSize = 8;
            // Circle centre lies fluxPosition of the way along the shaft: for a 38-pixel link at
            // 0.5, (38 - 10) * 0.5 = 14.
            canvas.drawCircle((float) ((linkLength - 10) * fluxPosition), 17, flowCircleSize, paintFill);
            canvas.drawCircle((float) ((linkLength - 10) * fluxPosition), 17, flowCircleSize, paintStroke);

            textPaint.setTextSize(8);
            textPaint.setColor(textColor);

            int xOffset = 5;
            int yOffset = 3;
            int textX = (int) ((linkLength - 10) * fluxPosition) - xOffset;


            textPaint.setFakeBoldText(true);
            if (bandWidthPercent >= 10) textX = (int) ((linkLength - 10) * fluxPosition)-xOffset-1;
            String percentText = bandWidthPercent+"%";
            textPaint.getTextBounds(percentText, 0, percentText.length(), rect);
            // Undoes the arrow rotation around the text's approximate centre, so the percentage
            // reads upright in any direction.
            canvas.rotate((float) -angleFleche, textX + rect.width() / 2f, 17 + yOffset - rect.height() / 2f);
            canvas.drawText(percentText, textX, 17 + yOffset, textPaint);
        }
        canvas.restore();
    }

    /**
     * Sets angleFleche in degrees from 0 up to 360, measured from the positive x axis and turning
     * clockwise on screen because y grows downward.
     */
    private void calcAngle(Point from, Point to) {
        double angle = 0;
        boolean axisAligned = false;
        if (from.x == to.x) {
            axisAligned = true;
            angle = to.y > from.y ? 90D : -90D;
        }

        if (from.y == to.y) {
            axisAligned = true;
            angle = to.x < from.x ? 180D : 0D;
        }

        if (!axisAligned) {
            // Otherwise atan(height / width) gives the acute angle, placed in its quadrant: from
            // (10,10) to (0,0) that is 180 + 45 = 225; from (0,10) to (10,0) it is 0 - 45 = -45.
            if (to.x < from.x) {
                if (to.y < from.y) angle = 180 + Math.atan(height / width) * (180 / Math.PI);
                else angle = 180 - Math.atan(height / width) * (180 / Math.PI);
            } else {
                if (to.y < from.y) {
                    angle = angle - Math.atan(height / width) * (180 / Math.PI);
                } else angle = angle + Math.atan(height / width) * (180 / Math.PI);
            }
        }

        // Negative angles wrap into range, so -45 becomes 315 and straight up (-90) becomes 270.
        angleFleche = angle < 0 ? 360 + angle : angle;
    }

}

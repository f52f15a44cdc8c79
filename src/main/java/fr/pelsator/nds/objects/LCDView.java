package fr.pelsator.nds.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import fr.pelsator.nds.R;
import fr.pelsator.nds.common.Tools;

import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * The value is drawn over a dim row of '~' of the same length, with a separator line and a
 * centered label underneath.
 */
public class LCDView extends View {

    /*============== Final variables ===============*/
    private static final String TAG = "LCDView";

    private final static int TEXT_BACKGROUND_COLOR = Color.rgb(30, 30, 30);
    private final static int LABEL_COLOR = Color.GRAY;

    /*============== view state ===============*/
    private int color, width, height;
    private int textSize, textZoneHeight, textZoneWidth, textPosX;
    private int labelSize, labelZoneHeight, labelPosX;
    private String text, backText, label;
    private Paint paint;

    /*============== private variables ===============*/
    private Tools tools;
    private Typeface textTypeface;
    private Typeface labelTypeface;

    /*============== Constructors ===============*/

    // This constructor is used by LayoutInflater
    public LCDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initialise lcd status
        init(context);
    }

    // This constructor is used by LayoutInflater
    public LCDView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initialise lcd status
        init(context);
    }

    @Inject
    public LCDView(Context context, Tools tools) {
        super(context);
        // initialise lcd status
        init(context);
        this.tools = tools;
    }

    private void init(Context context) {
        // parameters init
        setLCDFont(context);
        paint = new Paint();
    }

    public void init(HashMap<String, String> dataset) { // Note: needs tools, so only works on a view built with the injected constructor
        setBackgroundColor(Color.parseColor(dataset.get("BACKGROUND1")));
        int x, y;

        // Get the informations to build this view
        x = Integer.parseInt(Objects.requireNonNull(dataset.get("X")));
        y = Integer.parseInt(Objects.requireNonNull(dataset.get("Y")));
        width = Integer.parseInt(Objects.requireNonNull(dataset.get("WIDTH")));
        height = Integer.parseInt(Objects.requireNonNull(dataset.get("HEIGHT")));
        // lut's label
        label = dataset.get("TEXT");
        setLabelFontSettings(dataset.get("FONT"));

        // define this view size and the position
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.leftMargin = x;
        lp.topMargin = y;
        setLayoutParams(lp);
        // Update values for this view
        update(dataset);
    }

    public void update(HashMap<String, String> dataset) {
        // The lowercase "color" key must be a string that Color.parseColor accepts. The value is
        // reparsed as a float, so "12" shows as "12.0", and backText repeats '~' to that same
        // length.
        this.color = Color.parseColor(dataset.get("color"));
        // data as an HashMap for readability
        HashMap<String, String> data = tools.getDatasetHash(Objects.requireNonNull(dataset.get("GRAPHDATA")));
        // Get the value of the LUT and its corresponding units
        this.text = Float.parseFloat(Objects.requireNonNull(data.get("DATASET"))) + " " + data.get("UNITS");
        // create background text
        this.backText = tools.multiplyString("~", text.length());

        // init bounds for lcd text
        Rect bounds = new Rect();
        // Text is measured at a size equal to the view height, then scaled to fit the full width
        // and 75% of the height. For example, with height 100, width 200 and bounds 400x60,
        // min(0.5, 1.25) = 0.5 gives textSize 50.
        paint.setTypeface(textTypeface);
        paint.setTextSize(height);
        paint.getTextBounds(backText, 0, backText.length(), bounds);
        //  times 3/4 to get 75% of initial height + width
        float fRatio = Math.min(this.width/(float)bounds.width(),
                (this.height)*3/4.f/bounds.height());
        textSize = Math.round(this.height * fRatio);
        // scale bounds
        paint.setTextSize(textSize);
        paint.getTextBounds(backText, 0, backText.length(), bounds);
        // get text size
        textZoneHeight = bounds.height();
        textZoneWidth = bounds.width();
        // Centers the text horizontally. The background row has the same length as the value, so
        // both line up.
        textPosX = (this.width  - textZoneWidth) / 2;

        // init bounds for label text
        paint.setTypeface(labelTypeface);
        // The label gets the same scaling, capped at one sixth of the height.
        paint.setTextSize(height);
        paint.getTextBounds(label, 0, label.length(), bounds);
        fRatio = Math.min(this.width/(float)bounds.width(),
                (this.height)*1/6.f/bounds.height());
        labelSize = Math.round(this.height * fRatio);
        // scale bounds
        paint.setTextSize(labelSize);
        paint.getTextBounds(label, 0, label.length(), bounds);
        // get label size
        labelZoneHeight = bounds.height();
        int labelZoneWidth = bounds.width();
        labelPosX = (this.width - labelZoneWidth) /2;

        // redraw
        invalidate();
    }

    /**
     * If the font resource fails to load, textTypeface stays null and Paint uses the default
     * typeface.
     */
    private void setLCDFont(Context context) {
        try {
            this.textTypeface = ResourcesCompat.getFont(context, R.font.transponder_aoe);
        } catch(Exception e) {
            Log.e(TAG, "Could not get typeface: "+e.getMessage());
            // if an error occurred: return and don't modify the typeFace
            return;
        }
    }

    private void setLabelFontSettings(String fontSettings) {
        String[] fontParams = Pattern.compile("-").split(fontSettings);

        // With fewer than three '-'-separated parts, labelTypeface stays null and the label uses
        // the default typeface.
        if (fontParams.length >= 3) {
            this.labelTypeface = tools.getTypeFaceFromStringArray(getContext(),
                    fontParams);
        }
    }

    /*============== Drawing and View sizing code ===============*/

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // write first text background
        paint.setTypeface(textTypeface);
        paint.setTextSize(textSize);
        // init background text
        paint.setColor(TEXT_BACKGROUND_COLOR);
        // drawText takes a baseline, so using the text height as y puts the glyph tops near the
        // view's top edge.
        canvas.drawText(backText, textPosX, textZoneHeight, paint);
        // display LUT text
        paint.setColor(color);
        canvas.drawText(text, textPosX, textZoneHeight, paint);
        // draw label
        paint.setColor(LABEL_COLOR);
        // The separator sits 5% below the text height, and the label baseline sits one label
        // height below that.
        canvas.drawLine(textPosX, ((float)textZoneHeight*105)/100, textPosX + textZoneWidth, ((float)textZoneHeight*105)/100, paint);
        // display label text
        paint.setTypeface(labelTypeface);
        paint.setTextSize(labelSize);
        canvas.drawText(label, labelPosX, ((float)textZoneHeight*105)/100 + labelZoneHeight, paint);
    }
}

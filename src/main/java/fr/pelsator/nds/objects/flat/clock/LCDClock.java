/*
 * Draws the current time as LCD-font text on top of a dim "88:88:88" row at the same spot, so the
 * unlit segments show behind the lit ones. initView places and sizes the view from its attribute
 * map and computes the font size and text position once, and onDraw only reuses them. The ticker
 * posted on attach reschedules itself onto each whole second and is removed on detach.
 */
package fr.pelsator.nds.objects.flat.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import fr.pelsator.nds.R;
import fr.pelsator.nds.common.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Clock widget showing the current time (HH:mm:ss) in LCD digits over a dim "88:88:88" row,
 * redrawn every second while attached.
 */
public class LCDClock extends View {

    private static final String TAG = "LCDClock";
    private static final int TEXT_BACKGROUND_COLOR = Color.rgb(30, 30, 30);
    private static final String BACK_TEXT = "88:88:88";

    private final Tools tools;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every draw and only touched from onDraw, on the view's thread.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * Stays null when the font cannot be loaded, in which case the paint falls back to the default
     * typeface.
     */
    private Typeface lcdTypeface;
    private int color = Color.GREEN;
    private float textPosX, textBase;

    // Redraws on each new second
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            invalidate();
            // Waits until the next whole second: at 12:00:00.250 the remainder is 250, so the next
            // tick comes 750 ms later, at 12:00:01.000.
            postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    @Inject
    public LCDClock(Context context, Tools tools) {
        super(context);
        this.tools = tools;
        try {
            // A failure is only logged, so the clock still works with the default font.
            lcdTypeface = ResourcesCompat.getFont(context, R.font.lcd2);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
        }
    }

    /**
     * X, Y, WIDTH and HEIGHT are required; "color" is optional.
     */
    public void initView(HashMap<String, String> map) {
        // A missing key throws NullPointerException and a non-numeric value throws
        // NumberFormatException, so the attribute map must carry all four.
        int x = Integer.parseInt(Objects.requireNonNull(map.get("X")));
        int y = Integer.parseInt(Objects.requireNonNull(map.get("Y")));
        int width = Integer.parseInt(Objects.requireNonNull(map.get("WIDTH")));
        int height = Integer.parseInt(Objects.requireNonNull(map.get("HEIGHT")));

        setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        setLayoutParams(params);

        if (map.get("color") != null) {
            // parseColor takes "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on
            // anything else.
            color = Color.parseColor(map.get("color"));
        }

        // The text is measured at the view height, then scaled to the full width and 80% of the
        // height, and centred.
        paint.setTypeface(lcdTypeface);
        // Measures at a reference size equal to the height, and the scale is derived from that
        // measurement.
        paint.setTextSize(height);
        Rect bounds = new Rect();
        paint.getTextBounds(BACK_TEXT, 0, BACK_TEXT.length(), bounds);
        // Width 300 and height 100, with bounds of 400x70 at size 100, give min(0.75, 80/70 ≈
        // 1.14) = 0.75, so the text size becomes 75 and the width limits the text.
        float ratio = Math.min(width / (float) bounds.width(), height * 0.8f / bounds.height());
        paint.setTextSize(height * ratio);
        paint.getTextBounds(BACK_TEXT, 0, BACK_TEXT.length(), bounds);
        // measureText gives the advance width, so the text is centred horizontally.
        textPosX = (width - paint.measureText(BACK_TEXT)) / 2;
        // Height 100 with a 52-pixel-tall glyph box gives a baseline of 76, so the digits span
        // from 24 to 76.
        textBase = (height + bounds.height()) / 2f;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting rather than waiting draws at once and then aligns the following ticks to the
        // second.
        post(ticker);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching so the ticker cannot repost itself onto a detached view.
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(TEXT_BACKGROUND_COLOR);
        // The background row is drawn first at the same origin, so the lit time covers it.
        // "HH:mm:ss" always has the same eight characters as BACK_TEXT.
        canvas.drawText(BACK_TEXT, textPosX, textBase, paint);
        paint.setColor(color);
        canvas.drawText(timeFormat.format(new Date()), textPosX, textBase, paint);
    }
}

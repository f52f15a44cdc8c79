package fr.pelsator.nds.objects.flat.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import fr.pelsator.nds.common.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Clock widget drawn as three rings like the flat circle gauges: hours (outer, on 12 hours),
 * minutes (middle) and seconds (inner), with the time written in the centre. Redrawn every
 * second while attached.
 */
public class CircleGaugeClock extends View {

    private static final String TAG = "CircleGaugeClock";
    private static final int RING_BACK_COLOR = Color.argb(40, 255, 255, 255);
    private static final String SAMPLE_TEXT = "88:88:88";

    private final Tools tools;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private int color = Color.GREEN;
    private RectF hoursRing, minutesRing, secondsRing;
    private float textSize, textCenter, textBase;

    // Redraws on each new second
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            invalidate();
            postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    @Inject
    public CircleGaugeClock(Context context, Tools tools) {
        super(context);
        this.tools = tools;
    }

    /**
     * X, Y, WIDTH and HEIGHT are required; "color" is optional. The rings use the smaller side,
     * so they stay circular.
     */
    public void initView(HashMap<String, String> map) {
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
            color = Color.parseColor(map.get("color"));
        }

        float side = Math.min(width, height);
        float stroke = side / 16;
        paint.setStrokeWidth(stroke);
        // Each ring is inset by half a stroke plus the rings outside it, with a half-stroke gap.
        hoursRing = ring(side, stroke / 2);
        minutesRing = ring(side, stroke * 2);
        secondsRing = ring(side, stroke * 3.5f);

        // The text fits 80% of the free disc inside the seconds ring.
        float inner = (secondsRing.width() - stroke) * 0.8f;
        Rect bounds = new Rect();
        paint.setTextSize(side);
        paint.getTextBounds(SAMPLE_TEXT, 0, SAMPLE_TEXT.length(), bounds);
        textSize = side * inner / bounds.width();
        paint.setTextSize(textSize);
        paint.getTextBounds(SAMPLE_TEXT, 0, SAMPLE_TEXT.length(), bounds);
        textCenter = side / 2;
        textBase = side / 2 + bounds.height() / 2f;
        invalidate();
    }

    private static RectF ring(float side, float inset) {
        return new RectF(inset, inset, side - inset, side - inset);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(ticker);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Calendar now = Calendar.getInstance();
        int hours = now.get(Calendar.HOUR);
        int minutes = now.get(Calendar.MINUTE);
        int seconds = now.get(Calendar.SECOND);

        paint.setStyle(Paint.Style.STROKE);
        // drawArc angles run clockwise from 3 o'clock, so -90 starts the arcs at the top.
        drawRing(canvas, hoursRing, (hours + minutes / 60f) / 12f * 360);
        drawRing(canvas, minutesRing, (minutes + seconds / 60f) / 60f * 360);
        drawRing(canvas, secondsRing, seconds / 60f * 360);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        canvas.drawText(timeFormat.format(now.getTime()), textCenter, textBase, paint);
    }

    private void drawRing(Canvas canvas, RectF ring, float sweep) {
        paint.setColor(RING_BACK_COLOR);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(color);
        canvas.drawArc(ring, -90, sweep, false, paint);
    }
}

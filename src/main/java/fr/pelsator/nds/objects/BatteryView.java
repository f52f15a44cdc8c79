/*
 * Draws a battery gauge whose fill level comes from the DATASET value in a key/value map.
 * initBatteryView sizes and places the view, bakes scaled background and foreground bitmaps
 * (rotated a quarter turn when the view is wider than tall), sets up the text paint, then calls
 * update. update parses the level and colour, recomputes the fill rectangle and requests a redraw.
 * onDraw layers the background, two level ovals, the fill, the foreground and a centred percentage
 * label. update relies on fields that only initBatteryView sets, so it must run after that method.
 */
package fr.pelsator.nds.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import fr.pelsator.nds.R;

import java.util.HashMap;
import java.util.Objects;

public class BatteryView extends AppCompatImageView {

    /**
     * width and height are the configured view size. srcWidth and srcHeight are the decoded
     * background's size, and update and onDraw use them to rescale their fixed constants. color is
     * set by update.
     */
    private int width, height, srcWidth, srcHeight, color;
    public float value = 0;
    public boolean horizontal = true;
    private Bitmap bgBmp = null, fgBmp = null;
    private Paint paint = null;
    private RectF rect = null;

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Requires numeric X, Y, WIDTH and HEIGHT entries: a missing key throws NullPointerException
     * and a non-numeric one throws NumberFormatException. The chained update also needs GRAPHDATA
     * and color entries.
     */
    public void initBatteryView(HashMap<String, String> batteryViewData) {
        int x = Integer.parseInt(Objects.requireNonNull(batteryViewData.get("X")));
        int y = Integer.parseInt(Objects.requireNonNull(batteryViewData.get("Y")));
        width = Integer.parseInt(Objects.requireNonNull(batteryViewData.get("WIDTH")));
        height = Integer.parseInt(Objects.requireNonNull(batteryViewData.get("HEIGHT")));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        this.setLayoutParams(layoutParams);

        // Choose vertical or horizontal orientation based on the aspect ratio of the allocated view rectangle
        horizontal = width > height;

        // Prepare background resource
        Bitmap temp = BitmapFactory.decodeResource(this.getResources(), R.drawable.battery_bg);
        srcWidth = temp.getWidth();
        srcHeight = temp.getHeight();
        if (horizontal) {
            bgBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bgBmp);
            Matrix matrix = new Matrix();
            // Source width is scaled onto the view height and source height onto the view width.
            // Rotating 90° about the origin maps (x, y) to (-y, x), which lands the image at
            // negative x. Translating by width moves it back into 0..width.
            matrix.postScale((float) height / srcWidth, (float) width / srcHeight);
            matrix.postRotate(90.0f, 0, 0);
            matrix.postTranslate(width, 0);
            canvas.drawBitmap(temp, matrix, new Paint());
        } else
            bgBmp = Bitmap.createScaledBitmap(temp, width, height, true);
        // Scaling to the image's own size gives the image itself back
        if (temp != bgBmp) temp.recycle();

        //Prepare foreground resource
        temp = BitmapFactory.decodeResource(this.getResources(), R.drawable.battery_front);
        if (horizontal) {
            fgBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(fgBmp);
            Matrix matrix = new Matrix();
            matrix.postScale((float) height / temp.getWidth(), (float) width / temp.getHeight());
            matrix.postRotate(90.0f, 0, 0);
            matrix.postTranslate(width, 0);
            canvas.drawBitmap(temp, matrix, new Paint());
        } else
            fgBmp = Bitmap.createScaledBitmap(temp, width, height, true);
        if (temp != fgBmp) temp.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // LIGHTEN keeps the lighter of source and destination for each channel, so tinted layers
        // brighten the background rather than cover it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        paint.setColor(color);

        // Text size
        Rect bounds = new Rect();
        paint.setTextSize(12f);
        paint.getTextBounds("100%", 0, 4, bounds);
        // The text size is fitted to "100%", the widest label, and then taken at 40%. For example,
        // a 200×100 view with 30×9 bounds at 12px gives scale min(6.67, 11.1) = 6.67 and a size of
        // 6.67 × 12 × 0.4 ≈ 32.
        float scale = Math.min((float) width / bounds.width(), (float) height / bounds.height());
        paint.setTextSize((float) (scale * 12f * 0.4));

        // rect must exist before the update call below, because update writes its fields in place.
        rect = new RectF();

        update(batteryViewData);
    }

    public void update(HashMap<String, String> batteryViewData) {
        String graphData = batteryViewData.get("GRAPHDATA");
        // GRAPHDATA is split on the three-character sequence quote-comma-quote. If no element
        // starts with "DATASET=", the level stays 0. For "DATASET=42", the text after the first
        // '=' is parsed, giving 42.
        String[] dataset = Objects.requireNonNull(graphData).split("\",\"");
        value = 0;
        for (String s : dataset)
            if (s.startsWith("DATASET="))
                value = Float.parseFloat(s.split("=")[1]);
        color = Color.parseColor(batteryViewData.get("color"));

        if (horizontal) {
            // Horizontally, the left edge is fixed and the right edge grows with value. Vertically
            // (below), the bottom is fixed and the top rises. For a vertical view with height =
            // srcHeight = 300 at value 50, bottom = 285 and top = 285 − 129 = 156.
            rect.left = width - (width * 285f / srcHeight);
            rect.right = rect.left + (value / 100f * 258f * width / srcHeight);
            rect.top = (height * 6f / srcWidth);
            rect.bottom = height * 142f / srcWidth;
        } else {
            rect.left = width * 6f / srcWidth;
            rect.right = width * 142f / srcWidth;
            rect.bottom = height * 285f / srcHeight;
            rect.top = rect.bottom - (value / 100f * 258f * height / srcHeight);
        }

        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until initBatteryView has run there are no bitmaps or paint, so nothing is drawn.
        if (paint == null)
            return;
        paint.setColor(color);
        // setColor also replaces the alpha with the colour's own, so each alpha must be set after
        // the colour.
        paint.setAlpha(255);
        canvas.drawBitmap(bgBmp, 0, 0, paint);
        paint.setAlpha(127);
        // The first oval sits at the fixed end of the fill. The second moves with value to cap the
        // moving end.
        if (horizontal) {
            canvas.drawOval(new RectF(width - (width * 288f / srcHeight), height * 6f / srcWidth,
                    width - (width * 280f / srcHeight), height * 141f / srcWidth), paint);
            canvas.drawOval(new RectF(width - (width * (280f - value / 100f * 257f) / srcHeight), height * 6f / srcWidth,
                    width - (width * (288f - value / 100f * 257f) / srcHeight), height * 141f / srcWidth), paint);
        } else {
            canvas.drawOval(new RectF(width * 6f / srcWidth, height * 280f / srcHeight,
                    width * 141f / srcWidth, height * 288f / srcHeight), paint);
            canvas.drawOval(new RectF(width * 6f / srcWidth, height * (280f - value / 100f * 256f) / srcHeight,
                    width * 141f / srcWidth, height * (288f - value / 100f * 256f) / srcHeight), paint);
        }
        paint.setAlpha(200);
        canvas.drawRect(rect, paint);
        paint.setAlpha(127);
        canvas.drawBitmap(fgBmp, 0, 0, paint);
        // The label is drawn opaque white. The next frame restores the tint at the top of onDraw.
        paint.setColor(Color.WHITE);
        PointF coords = getTextCenterToDraw(((int) value) + "%", new RectF(0, 0, width, height), paint);
        canvas.drawText(((int) value) + "%", coords.x, coords.y, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored and the size read from the configuration is reported, so
        // the view measures 0×0 before initBatteryView.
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

    /**
     * Center text in rectangle
     *
     * @param text     the text
     * @param textRect the rectangle
     * @param textPaint the paint
     * @return the center point to draw the text
     */
    public static PointF getTextCenterToDraw(String text, RectF textRect, Paint textPaint) {
        Rect exactlyTextRectBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), exactlyTextRectBounds);
        // Returns the left edge and baseline that centre the text, because drawText positions by
        // baseline with a left-aligned paint. For a 200-wide rectangle and 40-wide text, x = 100 −
        // 20 = 80.
        float deltaX = textRect.centerX() - (exactlyTextRectBounds.width() * .5f);
        float deltaY = textRect.centerY() + (exactlyTextRectBounds.height() * .5f);
        return new PointF(deltaX, deltaY);
    }
}

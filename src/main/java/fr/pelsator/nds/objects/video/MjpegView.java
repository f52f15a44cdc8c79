/*
 * Draws the latest frame handed to it, scaled into its destination rectangle, over a dark gray
 * fill and inside a two-pixel gray outline. MjpegThread sets the bitmap and posts an invalidate;
 * onDraw draws it once, recycles it and clears the field, which signals the thread that the view
 * can take the next frame.
 */
package fr.pelsator.nds.objects.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import javax.inject.Inject;

public class MjpegView extends View {

    private Paint paint;
    private Bitmap bitmap;
    private Rect destRect;

    private void init() {
        // Allocate objects for drawing:
        paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);

        // Set View properties
        setFocusable(true);
    }

    /**
     * Uses the laid-out size, which is zero before layout, replacing the rectangle given at
     * construction.
     */
    public void updateDestRect() {
        destRect = new Rect(0, 0, getWidth(), getHeight());
    }

    @Inject
    public MjpegView(Context context, Rect destRect) {
        super(context);
        this.destRect = destRect;
        init();
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        c.drawColor(Color.DKGRAY);
        if (bitmap != null) {
            // Draw the bitmap to the canvas, scaling it:
            c.drawBitmap(bitmap, null, destRect, paint);
            // Recycle the already decoded bitmap:
            bitmap.recycle();
            bitmap = null;
        }
        // Annotate the video frame:
        c.drawRect(destRect, paint);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

}

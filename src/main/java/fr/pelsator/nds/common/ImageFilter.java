package fr.pelsator.nds.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Filters applied to the icons before display
 */
public class ImageFilter {

    /**
     * Returns a copy of the bitmap tinted to the given colour. Each pixel takes the colour scaled
     * by its own brightness, so the shading stays, and keeps its own alpha. The alpha of the
     * colour is ignored (0xFF0000 and #FFFF0000 both give red).
     */
    public static Bitmap colorize(Bitmap source, int color) {
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;

        // Luminance (0.299 R + 0.587 G + 0.114 B) multiplied by each channel of the colour
        ColorMatrix matrix = new ColorMatrix(new float[]{
                0.299f * r, 0.587f * r, 0.114f * r, 0, 0,
                0.299f * g, 0.587f * g, 0.114f * g, 0, 0,
                0.299f * b, 0.587f * b, 0.114f * b, 0, 0,
                0, 0, 0, 1, 0
        });

        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}

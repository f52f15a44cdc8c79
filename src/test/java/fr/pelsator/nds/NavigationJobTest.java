package fr.pelsator.nds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import fr.pelsator.nds.ui.ConfigLayout;

import org.junit.Test;

/** J8 navigation, on a 2.x server, where the first config is shown on ACK (loadInterface). */
public class NavigationJobTest extends DashboardRun {

    @Test
    public void flingZoomAndScroll() throws Exception {
        startDashboard("version=2.5.0", scenario());
        assertSame(main.configs.get(0), main.getCurrentConfig());
        assertEquals(0, main.getCurrentConfigIndex());

        swipe(900, 400, 300, 400, 100); // fast to the left: next config
        assertEquals("c2", main.getCurrentConfigID());
        swipe(300, 400, 900, 400, 100); // fast to the right: previous
        assertEquals("c1", main.getCurrentConfigID());
        swipe(300, 400, 900, 400, 100); // previous of the first: the last
        assertEquals("c2", main.getCurrentConfigID());
        server.send("SWITCHCONFIG | CONFID=c1");
        assertTrue(until(() -> "c1".equals(main.getCurrentConfigID())));

        ConfigLayout config = main.getCurrentConfig();
        float scale = config.getScaleFactor();
        pinch(640, 400, 300, 600);
        assertTrue("zoom " + scale + " -> " + config.getScaleFactor(), config.getScaleFactor() > scale * 1.5f);
        assertEquals("c1", main.getCurrentConfigID());
        int x = config.getScrollX(), y = config.getScrollY();
        swipe(800, 600, 600, 450, 1000); // slow drag up-left: scrolls, no fling
        assertTrue("scroll " + x + "," + y + " -> " + config.getScrollX() + "," + config.getScrollY(),
                config.getScrollX() > x && config.getScrollY() > y);
        assertEquals("c1", main.getCurrentConfigID());
    }

    /** One finger from (x1,y1) to (x2,y2) in millis. */
    private void swipe(float x1, float y1, float x2, float y2, long millis) {
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            main.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x2, y2, 0));
        host.step();
    }

    /**
     * Two fingers around (x,y), moving apart from span to span2, in 400 ms. Given to the gesture listener
     * straight: under Robolectric the view hierarchy rescales the activity's event in place once the config
     * is zoomed (its transformed copy shares the coordinates), which a device does not do.
     */
    private void pinch(float x, float y, float span, float span2) {
        long t = SystemClock.uptimeMillis();
        main.getGestureListener().onTouchEvent(fingers(t, 0, MotionEvent.ACTION_DOWN, 1, x, y, span));
        main.getGestureListener().onTouchEvent(fingers(t, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, span));
        for (int i = 1; i <= 10; i++) {
            main.getGestureListener().onTouchEvent(fingers(t, 10 + 30 * i, MotionEvent.ACTION_MOVE, 2, x, y, span + (span2 - span) * i / 10));
        }
        main.getGestureListener().onTouchEvent(fingers(t, 380, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, span2));
        main.getGestureListener().onTouchEvent(fingers(t, 400, MotionEvent.ACTION_UP, 1, x, y, span2));
        host.step();
    }

    private static MotionEvent fingers(long down, long after, int action, int count, float x, float y, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + (i == 0 ? -span : span) / 2;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, down + after, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}

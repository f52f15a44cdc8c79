/*
 * Turns touches into pan, pinch-zoom and swipe actions on the current configuration of an
 * NhdsActivity. onTouchEvent passes each event to a ScaleGestureDetector first, and to a
 * GestureDetector only while no scale is in progress. Both detectors call back into this object.
 * The callbacks record the running gesture in currentGesture, so an unconsumed final lift can
 * close a pinch by normalizing the geometry. A fast swipe switches to the previous or next
 * configuration, wrapping around the list.
 */
package fr.pelsator.nds.ui;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureListener implements GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener {

    public static final String TAG = "GestureListener";
    private boolean enabled;

    private static final int SCROLLING = 1;
    private static final int SCALING = 2;
    /**
     * 0 means no gesture. onScroll and onScale set it; a fling or an unconsumed last-finger lift
     * resets it to 0.
     */
    private int currentGesture = 0;

    private final NhdsActivity nhdsActivity;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    public GestureListener(NhdsActivity nhdsActivity) {
        super();

        this.nhdsActivity = nhdsActivity;

        gestureDetector = new GestureDetector(nhdsActivity, this);
        // With long press off, holding a finger still and then dragging is still reported as a
        // scroll.
        gestureDetector.setIsLongpressEnabled(false);

        scaleGestureDetector = new ScaleGestureDetector(nhdsActivity, this);

        enabled = true;
    }

    /**
     * The scale detector sees every event, even while idle, so it can notice a second pointer. The
     * gesture detector is skipped during a pinch, so pinching never also scrolls.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        Log.d(TAG, "onTouchEvent action="+ MotionEvent.actionToString(event.getActionMasked()) +
                " pointerCount="+ event.getPointerCount() + " enabled=" + isEnabled());
        boolean result=false;
        if (isEnabled()) {
            scaleGestureDetector.onTouchEvent(event);
            Log.d(TAG,"scaleGestureDetector.isInProgress=" + scaleGestureDetector.isInProgress());
            if (scaleGestureDetector.isInProgress()) {
                result=true;
                Log.w(TAG,"handled by scaleGestureDetector");
            } else {
                result = gestureDetector.onTouchEvent(event);
                if (result) {
                    Log.w(TAG,"handled by gestureDetector");
                } else {
                    // getAction() equals ACTION_UP only when the last finger lifts, so lifting one
                    // finger of a pinch does not end the gesture.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        switch (currentGesture) {
                            case SCROLLING:
                                Log.w(TAG,"end of scrolling");
                                result = true;
                                break;

                            case SCALING:
                                Log.w(TAG, "end of scaling");
                                nhdsActivity.getCurrentConfig().normalizeGeometry();
                                result = true;
                                break;

                            default:
                                Log.w(TAG,"default action up");
                                break;
                        }
                        // Cleared on every last-finger lift, even with no gesture running, so the
                        // next touch starts fresh.
                        currentGesture = 0;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Returns true on every path, even when disabled. Down-to-up time of 200 ms or less, with
     * horizontal speed beyond 1000 px/s, switches configuration. A longer or slower swipe, or a
     * list of one configuration, only normalizes the geometry.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (isEnabled()) {
            // The fling ends the gesture, whichever way it goes below
            currentGesture = 0;
            long time = e1.getEventTime();
            long time2 = e2.getEventTime();
            long delta = time2 - time;
            if (delta > 200) {
                // too long
                nhdsActivity.getCurrentConfig().normalizeGeometry();
                return true;
            }
            int nbConfigs = nhdsActivity.getConfigs().size();
            if (nbConfigs <= 1) {
                // no mutliple configs, cancel
                nhdsActivity.getCurrentConfig().normalizeGeometry();
                return true;
            }
            // A positive velocityX is a rightward swipe. With 3 configs at index 0, id becomes 3,
            // and switchConfig(2) wraps to the last one.
            if (velocityX > 1000.0f) {
                // Display previous config
                int id = nhdsActivity.getCurrentConfigIndex() > 0 ? nhdsActivity.getCurrentConfigIndex() : nbConfigs;
                nhdsActivity.switchConfig(id - 1);
            } else if (velocityX < -1000.0f) {
                // Display next config
                int id = nhdsActivity.getCurrentConfigIndex() < nbConfigs - 1 ? nhdsActivity.getCurrentConfigIndex() + 1 : 0;
                nhdsActivity.switchConfig(id);
            }
            else {
                nhdsActivity.getCurrentConfig().normalizeGeometry();
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Pans only when zoomed in, dividing the finger distance by the scale factor. With factor 2
     * and distanceX 30, scrollX grows by 15; the int cast drops fractions.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (isEnabled()) {
            currentGesture = SCROLLING;
            float factor = nhdsActivity.getCurrentConfig().getScaleFactor();
            if (factor > 1.0f) {
                int newScrollX = nhdsActivity.getCurrentConfig().getScrollX() + (int) (distanceX / factor);
                int newScrollY = nhdsActivity.getCurrentConfig().getScrollY() + (int) (distanceY / factor);
                nhdsActivity.getCurrentConfig().scrollTo(newScrollX, newScrollY);
            }
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * The detector's per-step factor multiplies the stored scale, so steps compound: 2.0 × 1.1
     * gives 2.2. The scroll correction runs only if scale() returns true. With focus x 100 it is
     * 100 × -0.1 / 2.2 ≈ -4.5; the cast gives -4 and negation a scroll of 4.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Log.d(TAG, "onScale() call...");
        if (isEnabled()) {
            currentGesture = SCALING;
            float oldFactor = nhdsActivity.getCurrentConfig().getScaleFactor();
            float factor = scaleGestureDetector.getScaleFactor();
            float newScaleFactor = oldFactor * factor;
            int fx = (int) scaleGestureDetector.getFocusX();
            int fy = (int) scaleGestureDetector.getFocusY();
            nhdsActivity.getCurrentConfig().setScale(newScaleFactor);
            if (nhdsActivity.getCurrentConfig().scale()) {
                //let focus point at the same position before and after view is scaled ?
                nhdsActivity.getCurrentConfig().scrollBy(
                        -(int) (fx * (1.0f - factor)/newScaleFactor),
                        -(int) (fy * (1.0f - factor)/newScaleFactor)
                );
            }
        }
        return true;
    }

    /**
     * Returning the flag stops a pinch from starting while disabled, so onScale is not called.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.d(TAG, "onScaleBegin() enabled=" + isEnabled());

        return isEnabled();
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

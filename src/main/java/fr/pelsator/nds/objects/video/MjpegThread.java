/*
 * Reads frames from the address's MjpegStreamReader on its own thread and hands an RGB_565 copy of
 * each frame to every registered MjpegView that has drawn its previous one. The controller sets
 * the reader and the running flag, then starts the thread. Views are added and removed under a
 * one-permit semaphore that also guards the frame loop, so the map never changes mid-iteration. On
 * an IOException the reader is cleared, the loop waits in one-second sleeps, and the controller is
 * asked for a new connection.
 */
package fr.pelsator.nds.objects.video;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

import javax.inject.Inject;

public class MjpegThread extends Thread {

    private static final String TAG = "MjpegViewThread";

    private MjpegController mjpegController;

    private Bitmap bitmapBuffer;

    private MjpegStreamReader reader;

    private String address;
    private String username;
    private String password;

    private Map<String, MjpegView> viewMap;

    /**
     * volatile so a false written by the controller's thread is seen at the next loop check.
     */
    private volatile boolean running;

    /**
     * One fair permit, used as a lock around viewMap that serves waiters in arrival order.
     */
    private Semaphore semaphore;

    @Inject
    public MjpegThread(MjpegController mjpegController,
                       String address,
                       String username,
                       String password) {
        this.address = address;
        this.username = username;
        this.password = password;
        this.mjpegController = mjpegController;
        viewMap = new HashMap<>();
        running = false;
        semaphore = new Semaphore(1, true);
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void putView(String id, MjpegView mjpegView) {
        // Set only after acquire succeeds, so an interrupt while waiting never releases a permit
        // this call did not take.
        boolean acquired = false;
        try {
            semaphore.acquire();
            acquired = true;
            viewMap.put(id, mjpegView);
        } catch (InterruptedException e) {
            Log.e(TAG, "Error putting view in map", e);
        } finally {
            if (acquired) semaphore.release();
        }
    }

    public void removeView(String id) {
        boolean acquired = false;
        try {
            semaphore.acquire();
            acquired = true;
            viewMap.remove(id);
        } catch (InterruptedException e) {
            Log.e(TAG, "Error removing view from map", e);
        } finally {
            if (acquired) semaphore.release();
        }
    }

    @Override
    public void run() {
        while (running) {
            if (reader != null) {
                // Only release the semaphore if this iteration actually acquired it
                boolean acquired = false;
                try {
                    if ((bitmapBuffer = reader.readMjpegFrame()) != null) {
                        semaphore.acquire();
                        acquired = true;
                        for (String id : viewMap.keySet()) {
                            // A non-null bitmap means the view has not drawn its last frame;
                            // onDraw clears it, so this view skips the frame instead of queueing
                            // it.
                            if (viewMap.get(id).getBitmap() == null) {
                                // Each view needs its own copy because onDraw recycles what it
                                // draws; the shared buffer is recycled after the loop.
                                viewMap.get(id).setBitmap(bitmapBuffer.copy(Bitmap.Config.RGB_565, false));
                                viewMap.get(id).updateDestRect();
                                // postInvalidate, since this runs off the UI thread.
                                viewMap.get(id).postInvalidate();
                            }
                        }
                        bitmapBuffer.recycle();
                        bitmapBuffer = null;
                    }
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "Mjpeg Error:", e);
                } catch (NegativeArraySizeException e) {
                    Log.e(TAG, "Mjpeg Error:", e);
                } catch (ArrayIndexOutOfBoundsException e) {
                    Log.e(TAG, "Mjpeg Error:", e);
                } catch (IOException e) {
                    Log.e(TAG, "Mjpeg Error:", e);
                    // At end of stream or on a broken connection the reader is dropped so the loop
                    // falls back to waiting, and the controller opens a new connection with the
                    // same credentials.
                    reader = null;
                    mjpegController.resetConnection(address, username, password);
                } catch (InterruptedException e) {
                    Log.e(TAG, "Mjpeg Error:", e);
                } finally {
                    if (acquired) {
                        semaphore.release();
                    }
                }
            } else {
                try {
                    // With no reader the loop polls once a second, so clearing running takes
                    // effect within one sleep.
                    sleep(1000);
                    Log.d(TAG, "reader is null, waiting for new connection...");
                } catch (InterruptedException e) {
                    Log.e(TAG, "Mjpeg Error:", e);
                }
            }
        }
    }

    public void setReader(MjpegStreamReader reader) {
        this.reader = reader;
    }

    public MjpegStreamReader getReader() {
        return reader;
    }

    /**
     * Returned without taking the semaphore; the controller only checks it for emptiness.
     */
    public Map<String, MjpegView> getViewMap() {
        return viewMap;
    }

}

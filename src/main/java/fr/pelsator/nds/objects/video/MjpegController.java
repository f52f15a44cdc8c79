/*
 * Keeps one MjpegThread per stream address, shared by every MjpegPlayer showing that address, and
 * records which addresses already have a connection attempt. A player registers its view, then
 * requests a connection, which starts one ReadAsyncTask per address; setSource later gives the
 * thread its reader and startPlayback starts it. When the last view of an address goes, the thread
 * is stopped, joined and forgotten, so a later registration builds a fresh one.
 */
package fr.pelsator.nds.objects.video;

import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MjpegController {

    private static final String TAG = "MjpegController";

    /**
     * Keyed by stream address; an entry lives from the first registerPlayer until its last view is
     * removed.
     */
    private Map<String, MjpegThread> mjpegThreadMap;

    /**
     * Addresses with a pending or open connection, so requestConnection starts at most one task
     * per address.
     */
    private Set<String> connectionRequests;

    @Inject
    public MjpegController() {
        mjpegThreadMap = new HashMap<>();
        connectionRequests = new HashSet<>();
    }

    /**
     * An existing reader is kept, and addresses with no thread are ignored.
     */
    public synchronized void setSource(String address, MjpegStreamReader reader) {
        if (mjpegThreadMap.containsKey(address)) {
            if (mjpegThreadMap.get(address).getReader() == null) {
                mjpegThreadMap.get(address).setReader(reader);
            }
        }
    }

    public synchronized void startPlayback(String address) {
        // A Thread can be started only once, so the running flag blocks a second start().
        if (mjpegThreadMap.containsKey(address) && !mjpegThreadMap.get(address).isRunning()) {
            mjpegThreadMap.get(address).setRunning(true);
            mjpegThreadMap.get(address).start();
        }
    }

    /**
     * join returns once run() sees running false; an interrupted join is logged and retried.
     */
    private synchronized void stopPlayback(String address) {
        if (mjpegThreadMap.containsKey(address)) {
            mjpegThreadMap.get(address).setRunning(false);
            boolean retry = true;
            while (retry) {
                try {
                    mjpegThreadMap.get(address).join();
                    mjpegThreadMap.remove(address);
                    connectionRequests.remove(address);
                    retry = false;
                } catch (InterruptedException e) {
                    Log.e(TAG, "Mjpeg Error:", e);
                }
            }
        }
    }

    public synchronized void removePlayer(String address, String id) {
        if (mjpegThreadMap.containsKey(address)) {
            mjpegThreadMap.get(address).removeView(id);
            if (mjpegThreadMap.get(address).getViewMap().isEmpty()) {
                stopPlayback(address);
                mjpegThreadMap.remove(address);
            }
        }
    }

    public synchronized void registerPlayer(String address, String id, MjpegPlayer mjpegPlayer) {
        if (!mjpegThreadMap.containsKey(address)) {
            mjpegThreadMap.put(address, new MjpegThread(this, mjpegPlayer.getWidgetAddress(), mjpegPlayer.getWidgetUsername(), mjpegPlayer.getWidgetPassword()));
        }
        mjpegThreadMap.get(address).putView(id, mjpegPlayer.getMjpegView());
    }

    public boolean isSourceSet(String address) {
        return mjpegThreadMap.containsKey(address) && mjpegThreadMap.get(address).getReader() != null;
    }

    public synchronized void requestConnection(String address, String username, String password) {
        if (!connectionRequests.contains(address)) {
            connectionRequests.add(address);
            new ReadAsyncTask(address, this).execute(address, username, password);
        }
    }

    /**
     * Clearing the record first makes requestConnection launch a new task; the thread calls this
     * after dropping its reader.
     */
    public synchronized void resetConnection(String address, String username, String password) {
        connectionRequests.remove(address);
        requestConnection(address, username, password);
    }
}

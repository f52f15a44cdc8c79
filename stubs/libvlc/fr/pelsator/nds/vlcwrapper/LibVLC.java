// Small stand-in for the native video library's LibVLC, written for this project: it decodes
// nothing, it keeps the requested media and the playing state and reports the surface size.
package fr.pelsator.nds.vlcwrapper;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

import fr.pelsator.nds.NhdsApplication;

import javax.inject.Inject;

public class LibVLC {

    private static final String TAG = "LibVLC";

    private static LibVLC instance;

    @Inject
    public NhdsApplication nhdsApplication;

    private String media;
    private boolean playing;
    private Surface surface;

    /** @return whether hardware decoding is used: never, there is no decoder here */
    public static boolean useIOMX(Context context) {
        return false;
    }

    /** @return the shared instance, created on first use or after destroy() */
    public static synchronized LibVLC getInstance() throws LibVlcException {
        if (instance == null) {
            instance = new LibVLC();
        }
        return instance;
    }

    /** Takes the media to play and starts playing it (noVideo changes nothing here). */
    public synchronized void readMedia(String mrl, boolean noVideo) {
        media = mrl;
        setPlaying(mrl != null);
    }

    public synchronized void play() {
        setPlaying(media != null);
    }

    public synchronized void pause() {
        setPlaying(false);
    }

    public synchronized void stop() {
        setPlaying(false);
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        Log.d(TAG, (playing ? "playing " : "not playing ") + media);
    }

    /**
     * Keeps the surface to draw on and tells the GUI the video size: with no decoded picture,
     * the whole surface, all of it visible.
     */
    public void attachSurface(Surface surface, Vout_Android_GUI gui, int width, int height) {
        synchronized (this) {
            this.surface = surface;
        }
        gui.setSurfaceSize(width, height, width, height);
    }

    public synchronized void detachSurface() {
        surface = null;
    }

    /** Stops playing and releases the shared instance. */
    public void destroy() {
        synchronized (LibVLC.class) {
            if (instance == this) {
                instance = null;
            }
        }
        synchronized (this) {
            setPlaying(false);
            media = null;
            surface = null;
        }
    }
}

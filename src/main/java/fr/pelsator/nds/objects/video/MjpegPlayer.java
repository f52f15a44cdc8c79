/*
 * Lays out a video widget at a position and size read from a string parameter map, or across the
 * real screen size, and ties its lifetime to the shared MjpegController. init must run before
 * resume, since resume sizes a new MjpegView from the stored width and height and registers it
 * under the address and id read there. Each resume adds a new view, registers it and requests a
 * connection; pause unregisters it and removes it from the layout.
 */
package fr.pelsator.nds.objects.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import fr.pelsator.nds.common.Tools;

import java.util.HashMap;
import java.util.Objects;

import javax.inject.Inject;

public class MjpegPlayer extends LinearLayout {

    private static final String TAG = "MjpegPlayer";

    private final MjpegController mjpegController;

    private final boolean fullScreen;

    private int width, height;

    private String widgetAddress;
    private String widgetUsername;
    private String widgetPassword;

    private String widgetId;

    private MjpegView mjpegView;

    @Inject
    public MjpegPlayer(Context context, MjpegController mjpegController, boolean fullScreen) {
        super(context);
        this.mjpegController = mjpegController;
        this.fullScreen = fullScreen;
    }

    /**
     * Outside full screen, X, Y, WIDTH and HEIGHT are required: a missing key throws
     * NullPointerException, a non-integer NumberFormatException. For example X=10, Y=20,
     * WIDTH=320, HEIGHT=240 gives a 320 by 240 widget 10 pixels from the left and 20 from the top.
     */
    public void init(HashMap<String, String> parameters) {
        int x, y;

        if (fullScreen) {
            Point p = Tools.getRealScreenSize(getContext());
            width = p.x;
            height = p.y;
            x = 0;
            y = 0;
        } else {
            x = Integer.parseInt(Objects.requireNonNull(parameters.get("X")));
            y = Integer.parseInt(Objects.requireNonNull(parameters.get("Y")));
            width = Integer.parseInt(Objects.requireNonNull(parameters.get("WIDTH")));
            height = Integer.parseInt(Objects.requireNonNull(parameters.get("HEIGHT")));
        }

        setBackgroundColor(Color.TRANSPARENT);

        // Setup layout
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                width, height);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        setLayoutParams(layoutParams);

        //widget address
        widgetAddress = parameters.get("WIDGETADDRESS");

        //auth
        widgetUsername = parameters.get("WIDGETUSERNAME");
        widgetPassword = parameters.get("WIDGETPASSWORD");

        widgetId = parameters.get("ID");
    }

    /**
     * The thread removes the view under the semaphore its frame loop holds, so after this call no
     * new frame reaches the detached view.
     */
    public void pause() {
        Log.d(TAG, "Pause MjpegPlayer...");
        mjpegController.removePlayer(widgetAddress, widgetId);
        removeView(mjpegView);
    }

    public void resume() {
        Log.d(TAG, "Resume MjpegPlayer...");
        Rect rect = new Rect(0, 0, width, height);
        mjpegView = new MjpegView(getContext(), rect);
        addView(mjpegView);
        // Registering first means the thread exists when setSource is called, since setSource
        // ignores unknown addresses.
        mjpegController.registerPlayer(widgetAddress, widgetId, this);
        mjpegController.requestConnection(widgetAddress, widgetUsername, widgetPassword);
    }

    public String getWidgetAddress() {
        return widgetAddress;
    }

    public String getWidgetUsername() {
        return widgetUsername;
    }

    public String getWidgetPassword() {
        return widgetPassword;
    }

    public MjpegView getMjpegView() {
        return mjpegView;
    }

}

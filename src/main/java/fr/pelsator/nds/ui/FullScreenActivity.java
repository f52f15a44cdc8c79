/*
 * Shows one object full screen, chosen from the string map in the launching intent: either a
 * thermometer view or an MJPEG camera player. onPause and onResume tie the shared network thread
 * to the activity's visibility. Pausing schedules a delayed stop of the thread, resuming tries to
 * cancel that stop, and the activity finishes when the cancel fails. When a camera player exists,
 * it is paused and resumed along with the activity.
 */
package fr.pelsator.nds.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.PreferenceManager;

import fr.pelsator.nds.Injector;
import fr.pelsator.nds.common.Tools;
import fr.pelsator.nds.network.TNetwork;
import fr.pelsator.nds.objects.Thermometer;
import fr.pelsator.nds.objects.video.MjpegController;
import fr.pelsator.nds.objects.video.MjpegPlayer;

import java.util.HashMap;

import javax.inject.Inject;

/**
 *
 * FullScreenActivity
 * Activity used to display Objects in full screen (Thermometer and IPCamera)
 */
public class FullScreenActivity extends Activity {

    public static final String TAG =  "FullScreenActivity";

    private MjpegPlayer mjpegPlayer;

    //Injections
    @Inject public TNetwork tNetwork;
    @Inject public Tools tools;
    @Inject public MjpegController mjpegController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.INSTANCE.getNhdsComponent().inject(this);

        try {
            // Récupérer l'intent
            Intent callingIntent = getIntent();
            HashMap<String, String> trame = (HashMap<String, String>) callingIntent.getSerializableExtra("trame");

            // The thermometer test runs first, so a map that matches both keys shows the
            // thermometer; when neither matches, no content view is set.
            if (trame != null && trame.containsKey("GRAPHTYPE") && "thermometer".equals(trame.get("GRAPHTYPE"))) {
                //display thermometer
                setContentView(new Thermometer(getApplicationContext(), trame, true, tools));
            } else if (trame != null && trame.containsKey("WIDGETTYPE") && "ipcamera".equals(trame.get("WIDGETTYPE"))) {
                //to display an ipcamera
                mjpegPlayer = new MjpegPlayer(getApplicationContext(), mjpegController, true);
                mjpegPlayer.init(trame);
                setContentView(mjpegPlayer);
            }
        }catch (Exception e) {
            // Any failure while building the view is only logged, and the activity stays open
            // without that content.
            Log.e(TAG, "Error creating fullscreenActivity", e);
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "passage dans onResume()");

        boolean cancel = tNetwork.tryCancelStopping();
        Log.d(TAG, "tried to cancel TNetwork stop request : " + (cancel ? "success" : "failure"));

        // When the pending stop cannot be cancelled, the activity finishes instead of resuming its
        // content; super.onResume still runs, as the framework requires.
        if (!cancel) {
            finish();
        }

        super.onResume();
        if (mjpegPlayer != null) {
            mjpegPlayer.resume();
        }


    }


    @Override
    protected void onPause() {
        Log.d(TAG, "passage dans onPause()");

        // A stop is requested only while the thread exists and is alive, so pausing with no
        // running network does nothing here.
        if (tNetwork.getThread() != null && tNetwork.getThread().isAlive()) {
            // Get default shared preferences
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // Get minutes before killing connection
            int timeout = Integer.parseInt(sharedPrefs.getString("timeout", "1"));

            // The preference holds minutes as a string, defaulting to "1"; a negative value such
            // as -1 skips the stop request, and a non-numeric value throws NumberFormatException
            // out of onPause.
            if (timeout >= 0) {
                Log.d(TAG, "requesting network thread to stop");
                // Minutes are converted to milliseconds: a timeout of 2 gives 120000, and 0 passes
                // 0.
                tNetwork.stopThread(timeout * 60000); //If timeout != -1 then stop network thread regarding timeout
            }
        }

        super.onPause();

        if (mjpegPlayer != null) {
            mjpegPlayer.pause();
        }
    }




}

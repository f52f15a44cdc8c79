/*
 * Opens an HTTP connection to an MJPEG stream off the UI thread and, when the server answers 200,
 * wraps the response body in an MjpegStreamReader. onPostExecute runs on the main thread, where it
 * registers that reader with the controller under the task's key and starts playback. Every
 * failure yields null, so nothing is registered and the controller is not called.
 */
package fr.pelsator.nds.objects.video;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

/**
 * Opens an MJPEG stream over HTTP, run with (address, username, password). Basic authentication
 * is sent when a username is given. On success the reader is handed to the controller under the
 * key and playback is started, on the main thread.
 */
public class ReadAsyncTask extends AsyncTask<String, Void, MjpegStreamReader> {

    private static final String TAG = "ReadAsyncTask";
    /**
     * Limits only the connection setup, to 10 s.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private final String key;
    private final MjpegController mjpegController;

    @Inject
    public ReadAsyncTask(String key, MjpegController mjpegController) {
        this.key = key;
        this.mjpegController = mjpegController;
    }

    @Override
    protected MjpegStreamReader doInBackground(String... params) {
        // The parameters must be given in this order, and fewer than three throw
        // ArrayIndexOutOfBoundsException.
        String address = params[0];
        String username = params[1];
        String password = params[2];
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            if (username != null && !username.isEmpty()) {
                // A null password becomes empty, so "admin" alone is sent as "admin:". NO_WRAP
                // keeps the Base64 on one line so the header is not split.
                String credentials = username + ":" + (password != null ? password : "");
                connection.setRequestProperty("Authorization", "Basic "
                        + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            // The request is sent here, so an unreachable host fails at this point with an
            // IOException that the catch below logs.
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "Stream " + address + " answered " + responseCode);
                // Any other answer, such as 401, releases the connection before giving up.
                connection.disconnect();
                return null;
            }
            Log.d(TAG, "Stream opened: " + address);
            // The connection stays open, and the reader now owns its stream.
            return new MjpegStreamReader(connection.getInputStream());
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "Cannot open stream " + address, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(MjpegStreamReader reader) {
        // A null reader means opening failed and was already logged.
        if (reader != null) {
            mjpegController.setSource(key, reader);
            mjpegController.startPlayback(key);
        }
    }
}

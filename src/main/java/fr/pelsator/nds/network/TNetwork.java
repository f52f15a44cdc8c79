/*
 * Keeps one TLS connection to a configured server on a background thread, reads PDUs line by line,
 * turns each into a key/value map and dispatches it by its TYPE key to a handler that replies on
 * the same socket or forwards to the UI. initAndStart builds and starts that thread, whose loop
 * retries a failed connect up to Global.MAX_CONNECTION_TRY times and ends a session when the
 * server closes, an I/O error occurs or a requested stop deadline passes. stopThread sets that
 * deadline plus a watchdog that closes the socket later, and tryCancelStopping can withdraw it.
 * The socket, the validation flag and the system-info state are shared between the network thread
 * and callers of the public send methods.
 */
package fr.pelsator.nds.network;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;

import fr.pelsator.nds.LocationFetcherThread;
import fr.pelsator.nds.NhdsApplication;
import fr.pelsator.nds.common.Global;
import fr.pelsator.nds.common.SystemInfo;
import fr.pelsator.nds.common.Tools;
import fr.pelsator.nds.images.ImageData;
import fr.pelsator.nds.images.ImageManager;
import fr.pelsator.nds.settings.NVSServer;
import fr.pelsator.nds.ui.LoadingActivity;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TNetwork {
    private static final String TAG = "TNetwork";
    /**
     * Number of the connect attempt in progress; it grows only when connect fails, so a session
     * that ends after a successful connect reconnects without using up an attempt.
     */
    private int connectionTry = 1;
    private MySSLSocket mySslSocket = null;
    /**
     * Static, so shared by every instance; set once a connect succeeds and cleared when the thread
     * body returns, and tryCancelStopping refuses to cancel while it is false.
     */
    private static boolean isRunning;
    private Handler frameHandler, messageHandler;
    /**
     * Set by stopThread and cleared by initAndStart or tryCancelStopping; isTimeToStop only
     * honours timeToStop while this is set.
     */
    private boolean closeRequested = false;
    private boolean isThreadInitialised = false;
    /**
     * Volatile because sendAsyncAuthenticationMessage polls it on the caller's thread while the
     * network thread clears it when a SESSION reply arrives or the session ends.
     */
    private volatile boolean waitForSessionOpeningConfirmation = false;
    private boolean userValidated = false;
    /**
     * System-info states: IDLE to REQUESTED on a SYSTEMINFO PDU, REQUESTED to PROCESSING on the
     * next SWITCHCONFIG, PROCESSING to REPLY_READY when the location listener fires, and
     * REPLY_READY back to IDLE once a later SWITCHCONFIG sends the XML.
     */
    private static final int SYSTEM_INFO_IDLE = 0;
    private static final int SYSTEM_INFO_REQUESTED = 1;
    private static final int SYSTEM_INFO_PROCESSING = 2;
    private static final int SYSTEM_INFO_REPLY_READY = 3;
    private LocationFetcherThread locationFetcherThread;
    /**
     * Size of the latest image list that had images to fetch; remainingImagesToUpdate counts down
     * from it as each IMAGETRANSFERT is handled, and the pair feed the progress shown to the UI.
     */
    private int nbImagesToUpdate = 0;
    private int remainingImagesToUpdate;
    private int systemInfoStatus = SYSTEM_INFO_IDLE;
    private String systemInfoXml;
    private Thread thread;
    private NVSServer server;
    /**
     * Stop deadline set by stopThread; null means no stop is pending.
     */
    private Time timeToStop = null;

    private Tools tools;
    private SystemInfo systemInfo;

    /**
     * Called by the location fetcher once a location is known; it only advances the state to
     * REPLY_READY, and the coordinates sent are read back from the fetcher on the next
     * SWITCHCONFIG, not taken from these arguments.
     */
    private NHDSLocationListener locationListener = new NHDSLocationListener() {
        @Override
        public void gotLocation(double latitude, double longitude, float accuracy) {
            systemInfoStatus = SYSTEM_INFO_REPLY_READY;
            Log.d(TAG, "Got location : " + latitude + ";" + longitude + " - accuracy=" + accuracy);
        }
    };

    /**
     * A location fetcher is started here so one is ready for the first run; each run quits it at
     * its end, which is why initAndStart starts a fresh one on later runs.
     */
    @Inject
    public TNetwork(NhdsApplication nhdsApplication, SystemInfo systemInfo, Tools tools){
        locationFetcherThread = new LocationFetcherThread(locationListener, nhdsApplication);
        locationFetcherThread.start();
        this.systemInfo = systemInfo;
        this.tools = tools;
    }

    /**
     * <p>Method to instantiate and start the Network thread</p>
     * 
     * @param nameThread
     * @param frameHandler
     * @param messageHandler
     * @param server
     * @param context
     */
    public void initAndStart(String nameThread, Handler frameHandler, Handler messageHandler, final NVSServer server, final Context context) {
        // A previous run ended by stopping the location fetcher thread: this run gets its own.
        if (thread != null) {
            locationFetcherThread = new LocationFetcherThread(locationListener, (NhdsApplication) context.getApplicationContext());
            locationFetcherThread.start();
        }
        // isThreadInitialised and the handler fields are assigned below, after this Runnable is
        // built but before start(), so the thread sees them set.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isThreadInitialised) {
                    Log.w(TAG, "Network Thread not running: Not Initialised");
                } else {
                    Log.i(TAG, "Network Thread running");

                    // With no server the loop below never runs, so the thread only quits the
                    // location fetcher and, unless isRunning is still set, sends no stop message.
                    if (null == server) {
                        LoadingActivity.notifyUI(LoadingActivity.Progress.ERROR_NO_CONFIGURED_SERVER);
                        Log.i(TAG, "Thread finished: No server configured");
                    }

                    // Overrides the 0 set by initAndStart; counting from 1 allows exactly
                    // MAX_CONNECTION_TRY failed connects, e.g. with a maximum of 3, failures move
                    // it 1, 2, 3, 4 and the loop ends at 4.
                    connectionTry = 1;
                    while (null != server && connectionTry <= Global.MAX_CONNECTION_TRY && isTimeToStop() == false) {
                        Log.d(TAG, "Connexion " + connectionTry);

                        mySslSocket = new MySSLSocket();
                        if (null != mySslSocket) {
                            LoadingActivity.notifyUI(LoadingActivity.Progress.CONNECTING, connectionTry, 0, null);

                            if(mySslSocket.connect(server)){ // attempt initial connect
                                isRunning = true;
                                Log.i(TAG, "Connection OK");

                                try {
                                    // Session loop: each line read is one PDU; it ends when the
                                    // socket disconnects, closeSocket nulls the field, or the stop
                                    // deadline has passed.
                                    while (mySslSocket != null && mySslSocket.isConnected() && isTimeToStop() == false) {
                                        String request = null;
                                        try {
                                            // A read timeout is not treated as an error: an ACK is
                                            // written to probe the link, and if that write fails
                                            // its IOException leaves the loop through the outer
                                            // catch.
                                            request = mySslSocket.readLine();
                                        } catch (SocketTimeoutException e) {
                                            Log.w(TAG, "Read timeout, probing connection...");
                                            mySslSocket.write(Global.ackRequest);
                                            Log.i(TAG, "Probe OK, connexion toujours active");
                                            continue;
                                        }
                                        // A null line means end of stream, so the server has
                                        // closed; breaking lets finally close the socket and the
                                        // outer loop reconnect with the same attempt count.
                                        if (request == null) {
                                            Log.i(TAG, "Connection closed by the server");
                                            break;
                                        }

                                        // Check the request
                                        if ((request != null) && !request.isEmpty()) {
                                            // Empty lines are skipped; the map built here is
                                            // handled on this thread, so a slow handler delays the
                                            // next read.
                                            HashMap<String, String> pdu = tools.getPDUHash(request);
                                            Log.d(TAG, "Read: " + pdu.toString());
                                            handleRequest(pdu, context);
                                        }
                                    }

                                    if (isTimeToStop()) {
                                        Log.i(TAG, "Exit thread main loop of thread as requested");
                                    }
                                } catch (SocketException e) {
                                    Log.e(TAG, "Socket exception:", e);
                                } catch (IOException e) {
                                    Log.e(TAG, "Network exception:", e);
                                } catch (NullPointerException e){
                                    Log.e(TAG, "Network exception:", e);
                                } finally{
                                    // Runs however the session ended; closeSocket acts only on a
                                    // connected socket. Resetting the flags also releases a caller
                                    // blocked in sendAsyncAuthenticationMessage, which then sees a
                                    // failed validation.
                                    if(mySslSocket != null && !mySslSocket.isClosed()){
                                        closeSocket();
                                    }
                                    // No session reply can come any more
                                    setUserValidated(false);
                                    waitForSessionOpeningConfirmation = false;
                                }
                            } else { // connect failed, increment connect attempt count
                                // Only a failed connect counts as an attempt.
                                closeSocket();
                                ++connectionTry;
                            }
                        } else {
                            Log.i(TAG, "Socket null");
                        }
                    }

                    // Stop the location fetcher thread.
                    locationFetcherThread.quit();

                    // Reached after all attempts failed: the UI gets one more CONNECTING update
                    // with the count past the maximum.
                    if (connectionTry > Global.MAX_CONNECTION_TRY) {
                        LoadingActivity.notifyUI(LoadingActivity.Progress.CONNECTING, connectionTry, 0, null);
                    }

                    // MSG_NETWORK_STOPPED is sent only when isRunning is set and no stop deadline
                    // has passed, so a requested stop ends without it.
                    if (true == isRunning && isTimeToStop() == false) {
                        Log.i(TAG, "Network Thread finished");
                        TNetwork.this.messageHandler.sendEmptyMessage(Global.MSG_NETWORK_STOPPED);
                    }
                }

                // Cleared on every exit path, including the not-initialised one.
                isRunning = false;
            }
        });
        thread.setName(nameThread);

        // The handlers must be non-null, since handleFrame, handleACK, sendRemoteActionRequest and
        // the end of run use them without checks.
        this.frameHandler = frameHandler;
        this.messageHandler = messageHandler;
        this.server = server;
        // Clearing closeRequested makes isTimeToStop ignore any deadline left from an earlier
        // stopThread.
        this.connectionTry = 0;
        this.closeRequested = false;
        isThreadInitialised = true;

        Log.i(TAG, "Starting network thread");
        thread.start();
    }

    /**
     * <p>Function which verify if the Thread must stop</p>
     * 
     * @return boolean
     */
    synchronized protected boolean isTimeToStop() {
        // True only when a stop was requested and its deadline has passed; e.g. stopThread(2000)
        // at time T keeps this false until T plus 2000 ms. Synchronized with stopThread and
        // tryCancelStopping on this instance.
        if (!closeRequested || timeToStop == null) {
            return false;
        }
        if (System.currentTimeMillis() > timeToStop.toMillis(true)) {
            return true;
        }
        return false;
    }

    /**
     * <p>Function which handles a received PDU</p>
     * 
     * @param pdu PDU received
     * @return boolean true if PDU is understood
     */
    public boolean handleRequest(HashMap<String, String> pdu, Context context) {
      // A map without TYPE returns false and nothing is done; any TYPE not listed below is
      // forwarded as a frame, and SWITCHCONFIG also drives the system-info states.
      String type = pdu.get("TYPE");
      if (null != type) {
        if (type.contentEquals("IDENT")) {
          handleIdentification(pdu);
        } else if (type.contentEquals("ACK")) {
          // Acknowledge message from server
          handleACK();
        } else if (type.contentEquals("AUTH")) {
          // Authentication request
          handleAuthenticationRequest(context);
        } else if (type.contentEquals("AUTHSUCCESS")) {
          // authentication success confirmation
          handleAuthenticationSuccessConfirmation(pdu);
        } else if (type.contentEquals("SESSION")) {
          handleSessionOpeningSuccessConfirmation(pdu);
        } else if (type.contentEquals("SYSTEMINFO")) {
          // System info request
          handleSystemInfoRequest();
        } else if (type.contentEquals("IMAGELIST")) {
          // Image list
          handleImageList(pdu, context);
        } else if (type.contentEquals("IMAGETRANSFERT")) {
          handleImageTransfert(pdu, context);
        } else if (type.contentEquals("MSG")) {
          // Message from server
          handleMessage(pdu);
        } else {
          // Add data in handler (parse FRAME)
          handleFrame(pdu);
          // change panel: system info
          if (type.contentEquals("SWITCHCONFIG")) {
            // The first SWITCHCONFIG after a SYSTEMINFO request starts a location lookup; the XML
            // is built and sent only on a SWITCHCONFIG after the listener has reported, and in
            // PROCESSING nothing happens.
            if (systemInfoStatus == SYSTEM_INFO_REQUESTED) {
              processSystemInfo();
            } else if (systemInfoStatus == SYSTEM_INFO_REPLY_READY) {
              // The location is read from the fetcher at send time and serialised with the rest of
              // the system info by SystemInfo.
              systemInfoXml =
                  systemInfo.getSystemInfoAsXml(
                      locationFetcherThread.getLatitude(),
                      locationFetcherThread.getLongitude(),
                      locationFetcherThread.getAccuracy());
              sendSystemInfo();
            }
          }
        }

        // Unknown types still return true, because they were handled as frames.
        return true;
      } else {
        return false;
      }
    }

    /**
     * <p>Function to handle System Info request</p>
     */
    private void handleSystemInfoRequest() {
        // A request in any state other than IDLE is ignored, so one already in progress is not
        // restarted.
        if (systemInfoStatus == SYSTEM_INFO_IDLE) {
            LoadingActivity.notifyUI(LoadingActivity.Progress.SENDING_SYSTEMINFO);
            systemInfoStatus = SYSTEM_INFO_REQUESTED;
        }
    }

    /**
     * <p>Function to send Frame informations to the frame handler</p>
     */
    private void handleFrame(HashMap<String, String> pdu) {
        // The PDU map itself is the payload; frameHandler receives it on the thread of its Looper.
        Message msg = Message.obtain();
        msg.obj = pdu;
        frameHandler.sendMessage(msg);
    }

    /**
     * <p>Function to send "ACK" message</p>
     */
    private void handleACK() {
        try {
            // An ACK is answered with an ACK, and messageHandler is asked to refresh even if the
            // write failed.
            mySslSocket.write(Global.ackRequest);
        } catch (IOException e) {
            Log.e(TAG, "Error sending ACK", e);
        } catch (NullPointerException e){
            Log.e(TAG, "Error sending ACK", e);
        }
        messageHandler.sendEmptyMessage(Global.MSG_UPDATE);
    }

    /**
     * <p>Function to handle and send the identification data</p>
     *
     * @param pdu
     */
    private void handleIdentification(HashMap<String, String> pdu) {
        String response=null;
        // The reply carries TYPE=2, or 33 when the server major version is at least 3. If the
        // version conversion throws a NullPointerException, the shared Global.SERVER_VERSION is
        // set to 2.0.0, giving TYPE=2.
        int version = 2;
        try {
            Global.SERVER_VERSION = tools.stringToVersion(pdu.get("SERVERVERSION"));
        } catch (NullPointerException e) {
            Global.SERVER_VERSION = new int[]{2, 0, 0};
        }
        if (Global.SERVER_VERSION[0] >= 3) {
            version = 33;
        }
        // Outgoing PDUs are SOT, KEY=value fields and EOT joined by a quote-semicolon-quote
        // separator, e.g. SOT";"TYPE=33";"EOT for a version 3 server.
        response="SOT\";\"TYPE="+version+"\";\"EOT";
        try {
            mySslSocket.write(response);
        } catch (IOException e) {
            Log.e(TAG, "Identification: Write Error", e);
        } catch (NullPointerException e) {
            Log.e(TAG, "Identification: Write Error", e);
        }
    }

    /**
     * <p>Function to handle and send the authentication request</p>
     *
     * @return
     */
    private boolean handleAuthenticationRequest(Context context) {
        // Notify UI
        LoadingActivity.notifyUI(LoadingActivity.Progress.AUTHENTICATING);
        // The device name comes from the default shared preferences key devicename, empty if
        // unset; the credentials come from the configured server.
        return sendInitialAuthenticationMessage(PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("devicename", ""), server.getUsername(), server.getPassword(), context);
    }

    /**
     * <p>Function to contructs Initial Authentication Message</p>
     *
     * @return
     */
    public boolean sendInitialAuthenticationMessage(String deviceName, String userName, String password, Context context) {
        // The password goes into the PDU only as the hash from tools.md5Encrypt.
        String passwordMD5 = tools.md5Encrypt(password);
        Point screenSize = Tools.getRealScreenSize(context);
        // The axes are taken swapped and then ordered so w is the smaller side in either
        // orientation; e.g. a 1920x1080 screen gives w=1080, h=1920.
        int w = screenSize.y;
        int h = screenSize.x;
        // To avoid any orientation problem, the values are inverted if
        // necessary
        if (h < w) {
            int swap = w;
            w = h;
            h = swap;
        }
        // Fixed screen size for the Sony Tablet P
        if (Build.MODEL.equals("Sony Tablet P")) {
            // One device model gets a fixed 912x1024 instead of the measured size.
            w = 912;
            h = 1024;
        }
        String manufacturer = Build.MANUFACTURER;
        char manufacturerChar[] = manufacturer.toCharArray();
        // Upper-cases the first letter of the manufacturer name before it is sent.
        manufacturerChar[0] = Character.toUpperCase(manufacturerChar[0]);
        manufacturer = new String(manufacturerChar);
        String response = Global.makePduSessionInitialOpen(userName, passwordMD5, deviceName, manufacturer, w, h);
        try {
          mySslSocket.write(response);
        } catch (IOException e) {
          Log.e(TAG, "Authentication: Write Error", e);
          return false;
        } catch (NullPointerException e) {
          Log.e(TAG, "Authentication: Write Error", e);
          return false;
        }

        return true;
    }

    /**
     * <p>
     * Function to contructs Asynchronous Authentication Message and handles the
     * response
     * </p>
     *
     * @return
     */
    public boolean sendAsyncAuthenticationMessage(String login, String password) {
        // Converting password to MD5
        password = tools.md5Encrypt(password);
        // Blocking: after the write, the calling thread polls every 500 ms until the network
        // thread clears waitForSessionOpeningConfirmation, so it must be called from another
        // thread than the network thread that clears it.
        String response = Global.makePduSessionAsyncOpen(login, password);
        // Sending response.
        try {
          mySslSocket.write(response);
        } catch (IOException e) {
          Log.e(TAG, "Authentication: Write Error", e);
          return false;
        } catch (NullPointerException e) {
          Log.e(TAG, "Authentication: Write Error", e);
          return false;
        }

        waitForSessionOpeningConfirmation = true;
        try {
          while (waitForSessionOpeningConfirmation == true) {
              Thread.sleep(500);
            }
        } catch (InterruptedException e) {
          Log.e(TAG, "Authentication: Response Error");
          return false;
        }

        // The result is whatever the SESSION handler, or the end of the session, stored in
        // userValidated.
        return isUserValidated();
    }

    /**
     * <p>
     * Function that handles the authentication success confirmation message,
     * and notifies the loading activity
     * </p>
     *
     * @param pdu
     */
    private void handleAuthenticationSuccessConfirmation(HashMap<String, String> pdu) {
        // parseBoolean gives false for a missing value or anything but true (any case), which
        // clears validation; the UI is told AUTHENTICATED either way.
        if (Boolean.parseBoolean(pdu.get("USERVALIDATED"))) {
          setUserValidated(true);
        } else {
          setUserValidated(false);
        }

        LoadingActivity.notifyUI(LoadingActivity.Progress.AUTHENTICATED);
    }

    /**
     * <p>
     * Function that handles the reply of an asynchronous session opening
     * request.
     * </p>
     *
     * @param pdu
     */
    private void handleSessionOpeningSuccessConfirmation(HashMap<String, String> pdu) {
        // Valid only when MESSAGETYPE is STATUS and VALID parses as true; clearing the wait flag
        // afterwards wakes the caller blocked in sendAsyncAuthenticationMessage.
        if (pdu.get("MESSAGETYPE").equals("STATUS") && Boolean.parseBoolean(pdu.get("VALID"))) {
          setUserValidated(true);
        } else {
          setUserValidated(false);
        }

        waitForSessionOpeningConfirmation = false;
    }

    /**
     * <p>
     * Function that handles an image list received from server
     * </p>
     *
     * @param pdu
     */
    private void handleImageList(HashMap<String, String> pdu, Context context) {
        // ImageManager compares the server LIST with local images and returns those to fetch; one
        // GETIMAGE with destination plus filename as PATH is sent for each, and each reply comes
        // later as an IMAGETRANSFERT PDU.
        String list = pdu.get("LIST");
        String response = null;

        // Check the list compared to the local list and create an ArrayList
        ArrayList<ImageData> imagesToUpdate = ImageManager.findImagesToUpdateV3(context, list);
        if (imagesToUpdate != null) {
            nbImagesToUpdate = imagesToUpdate.size();
            // Image list
            for (ImageData imageInfo : imagesToUpdate) {
                response = "SOT\";\"TYPE=GETIMAGE\";\"PATH=" + imageInfo.getDestination() + imageInfo.getFilename() + "\";\"EOT";
                try {
                  mySslSocket.write(response);
                } catch (IOException e) {
                  Log.e(TAG, "Error sending GETIMAGE: ", e);
                } catch (NullPointerException e) {
                  Log.e(TAG, "Error sending GETIMAGE:", e);
                }
            }
        }

        // If there is no image to update
        if (nbImagesToUpdate == 0) {
          // With nothing to fetch the server is told READY at once.
          try {
            mySslSocket.write(Global.readyRequest);
          } catch (IOException e) {
            Log.e(TAG, "Error sending READY", e);
          } catch (NullPointerException e) {
            Log.e(TAG, "Error sending READY", e);
          }
        } else { //Otherwise, remember how many images we have to update
          // Otherwise READY waits until handleImageTransfert counts every transfer down to zero,
          // e.g. a list of 3 sends READY after the third transfer.
          remainingImagesToUpdate = nbImagesToUpdate;
          LoadingActivity.notifyUI(LoadingActivity.Progress.FETCHING_IMAGES, 0, nbImagesToUpdate, null);
        }

    }

    /**
     * <p>Function that handles image transfert</p>
     *
     * @param pdu
     */
    private void handleImageTransfert(HashMap<String, String> pdu, Context context) {
        // SIZE is the byte count given to receiveFile to read the file from the socket before the
        // next line; progress shows the image's 1-based index, e.g. 3 images with 3 remaining
        // shows 1 of 3.
        int size = Integer.parseInt(pdu.get("SIZE"));
        String path = pdu.get("PATH");
        LoadingActivity.notifyUI(LoadingActivity.Progress.FETCHING_IMAGES, nbImagesToUpdate - remainingImagesToUpdate + 1, nbImagesToUpdate, path);
        try {
          ImageManager.updateImage(context, mySslSocket.receiveFile(size), path);
        } catch (IOException e) {
          Log.e(TAG, "Error image upload " + path, e);
        } finally {
          // Decremented in finally so a failed download still counts and READY is still sent once
          // every transfer was attempted.
          --remainingImagesToUpdate;
        }

        if (remainingImagesToUpdate == 0) {
            try {
              mySslSocket.write(Global.readyRequest);
            } catch (IOException e) {
              Log.e(TAG, "Error sending READY", e);
            } catch (NullPointerException e) {
              Log.e(TAG, "Error sending READY", e);
            }
        }
    }

    /**
     * <p>Function that handles messages received from server</p>
     *
     * @param pdu
     */
    private void handleMessage(HashMap<String, String> pdu) {
        // Messages are matched by exact text. For the already-connected case DURATION is in
        // seconds, e.g. 30 sleeps 30000 ms on the network thread before asking messageHandler to
        // start again.
        if (pdu.get("MESSAGE").equals("Non configuré")) {
          LoadingActivity.notifyUI(LoadingActivity.Progress.ERROR_UNREG_DEVICE);
        } else if (pdu.get("MESSAGE").equals("Restart")) {
          LoadingActivity.notifyUI(LoadingActivity.Progress.RESTARTING);
        } else if (pdu.get("MESSAGE").equals("Already connected")) {
          LoadingActivity.notifyUI(LoadingActivity.Progress.ERROR_ALREADY_CONNECTED);
          sleepAndTryNewConnection(Integer.parseInt(pdu.get("DURATION")) * 1000);
        }
    }

    /**
     * <p>Function that request update of SystemInfo</p>
     */
    private void processSystemInfo() {
        // PROCESSING keeps further SWITCHCONFIGs from starting another lookup until the listener
        // moves the state to REPLY_READY.
        systemInfoStatus = SYSTEM_INFO_PROCESSING;
        locationFetcherThread.requestLocation();
    }

    /**
     * <p>Function to send System Info via socket connection</p>
     */
    private void sendSystemInfo() {
        // The XML goes as-is in the DATA field; the state returns to IDLE whether or not the write
        // succeeded, so a new SYSTEMINFO request is accepted afterwards.
        String response = "SOT\";\"TYPE=SYSTEMINFO\";\"DATA=" + systemInfoXml + "\";\"EOT";
        try {
          mySslSocket.write(response);
        } catch (IOException e) {
          Log.e(TAG, "handleSystemInfoRequest:", e);
        } catch (NullPointerException e) {
          Log.e(TAG, "handleSystemInfoRequest:", e);
        }
        // Change status of the request
        systemInfoStatus = SYSTEM_INFO_IDLE;
    }

    /**
     * <p>Function that sends new push token to server</p>
     */
    public void sendPushToken() {
        // Like the other public senders, this writes on the caller's thread, and a null socket
        // only logs an error.
        String response = "SOT\";\"TYPE=TOKENUPDATE\";\"TOKENVALUE=" + Global.PUSH_TOKEN + "\";\"EOT";
        try {
          mySslSocket.write(response);
          Log.e("C2DM", "UpdateToken sent");
        } catch (IOException e) {
          Log.e(TAG, "Error sending UpdateToken: ", e);
        } catch (NullPointerException e) {
          Log.e(TAG, "Error sending UpdateToken: ", e);
        }
    }

    /**
     * <p>Function that send message NAGCMD ACK to mobile server</p>
     *
     * @param id Message uid
     * @param user
     * @param text
     */
    public void sendDetailsACK(String id, String user, String text) {
        String response = "SOT\";\"TYPE=NAGCMD\";\"NAGCMDTYPE=ACKNOWLEDGE\";\"uid=" + id + "\";\"USERNAME=" + user + "\";\"MESSAGE=" + text + "\";\"EOT";
        try {
          mySslSocket.write(response);
        } catch (IOException e) {
          Log.e(TAG, "Error sending ACK: ", e);
        } catch (NullPointerException e) {
          Log.e(TAG, "Error sending ACK: ", e);
        }
    }

    /**
     * <p>Function that sends message Downtime to mobile server</p>
     *
     * @param id Message uid
     * @param start Start date
     * @param end End date
     * @param user
     * @param text
     */
    public void sendDowntime(String id, String start, String end, String user, String text) {
        // START_TIME and END_TIME are sent exactly as the caller formatted them.
        String response = "SOT\";\"TYPE=NAGCMD\";\"NAGCMDTYPE=DOWNTIME\";\"uid="
            + id + "\";\"START_TIME=" + start + "\";\"END_TIME=" + end
            + "\";\"USERNAME=" + user + "\";\"MESSAGE=" + text + "\";\"EOT";
        try {
          mySslSocket.write(response);
        } catch (IOException e) {
          Log.e(TAG, "Error sending Downtime: ", e);
        } catch (NullPointerException e) {
          Log.e(TAG, "Error sending Downtime: ", e);
        }
    }

    /**
     * <p>Function that sends message Downtime Removing to mobile server</p>
     *
     * @param id Message uid
     */
    public void sendDeleteDowntime(String id) {
        // Only the uid identifies the downtime to remove.
        String response = "SOT\";\"TYPE=NAGCMD\";\"NAGCMDTYPE=DELETEDOWNTIME\";\"uid="
                + id + "\";\"EOT";
        try {
            mySslSocket.write(response);
        } catch (IOException e) {
            Log.e(TAG, "Error sending Downtime: ", e);
        } catch (NullPointerException e) {
            Log.e(TAG, "Error sending Downtime: ", e);
        }
    }

    /**
     *
     * @param remoteActionUuid
     */
    public void sendRemoteActionRequest(String remoteActionUuid) {
        // messageHandler is asked to refresh after the request, whether or not the write
        // succeeded.
        try {
            mySslSocket.write("SOT\";\"TYPE=ACTION\";\"ACTIONUUID="
                    + remoteActionUuid + "\";\"EOT");
        } catch (IOException e) {
            Log.e(TAG, "Error sending action request", e);
        } catch (NullPointerException e) {
            Log.e(TAG, "Error sending action request", e);
        }

        messageHandler.sendEmptyMessage(Global.MSG_UPDATE);
    }

    /**
     * <p>Function that close current socket</p>
     */
    private void closeSocket() {
        Log.i(TAG, "closeSocket() was called...");
        // The field is nulled only after a successful close, which also ends the session loop; a
        // socket that is not connected is left as it is, and a failed close keeps the reference.
        if (mySslSocket != null && mySslSocket.isConnected()) {
            if (mySslSocket.close()) {
                Log.i(TAG, "Socket closed!");
                mySslSocket = null;
            }
            else {
                Log.w(TAG, "Socket was not closed properly!");
            }
        }
    }

    /**
     * <p>
     * Function to stop running thread In order to avoid any interlocking, the
     * thread is stopped after (timeInMs + 3s) if it is already requested
     * </p>
     *
     * @param timeInMs
     */
    synchronized public void stopThread(final int timeInMs) {
        Log.i(TAG, "stopThread() was called...");
        // A second call while a stop is pending is ignored, so the first deadline stands. The loop
        // checks the deadline only between reads, so the watchdog closes the socket at timeInMs
        // plus 3000 ms unless the request was cleared meanwhile, e.g. stopThread(5000) forces the
        // close after 8 s.
        if (closeRequested == false) {
            closeRequested = true;
            setUserValidated(false);

            timeToStop = new Time();
            timeToStop.set(System.currentTimeMillis() + timeInMs);

            Log.i(TAG, "Stop requested in " + timeInMs + " ms");

            Thread stopThreadThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(timeInMs + 3000);
                        if (closeRequested) {
                            closeSocket();
                        }
                    } catch (InterruptedException e) {
                        Log.e(TAG, "Error occurred forcing TNetwork Stop ");
                    }
                }
            });
            stopThreadThread.start();
        } else {
            Log.i(TAG, "Stop was already requested...");
        }
    }

    /**
     * <p>Sleeps the process and try to reconnect when it finishes.</p>
     *
     * @param timeInMs Sleeping duration in ms
     */
    public void sleepAndTryNewConnection(final int timeInMs) {
        // Blocks the calling thread for the whole duration; called from handleMessage that is the
        // network thread, so no PDUs are read meanwhile.
        try {
            Thread.sleep(timeInMs);
            messageHandler.sendEmptyMessage(Global.MSG_START_REQUEST);
        } catch (InterruptedException e) {
            Log.e(TAG, "Error sending Start Request", e);
        }
    }

    /**
     * <p>Function that removes request to stop running thread.</p>
     */
    public boolean tryCancelStopping() {
        synchronized (this) {
            // Cancels only while a session is live and the deadline has not passed, otherwise
            // returns false and the stop goes ahead; clearing closeRequested also makes the
            // watchdog skip its close.
            if ((isRunning == true) && (isTimeToStop() == false)) {
                // delete time to stop and close request.
                timeToStop = null;
                closeRequested = false;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Written by the network thread and read by the thread waiting in
     * sendAsyncAuthenticationMessage; the volatile wait-flag write that follows each update
     * carries the value across.
     */
    public boolean isUserValidated() {
        return userValidated;
    }

    public void setUserValidated(boolean userValidated) {
        this.userValidated = userValidated;
    }

    /**
     * Null until initAndStart has run; afterwards the most recently built network thread.
     */
    public Thread getThread() {
        return thread;
    }

    /**
     *
     * Interface class that enables communication between thread
     * Network and upper class
     *
     */
    public interface NHDSLocationListener {
        /**
         * <p>interface function to give location informations to caller</p>
         */
        public void gotLocation(double latitude, double longitude, float accuracy);
    }
}

package fr.pelsator.nds.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import fr.pelsator.nds.Injector;
import fr.pelsator.nds.NhdsApplication;
import fr.pelsator.nds.R;
import fr.pelsator.nds.actions.acknowledgement.AcknowledgementAsyncTask;
import fr.pelsator.nds.actions.authentication.AuthenticationAsyncResponse;
import fr.pelsator.nds.actions.authentication.AuthenticationAsyncTask;
import fr.pelsator.nds.actions.downtime.CreateDowntimeAsyncTask;
import fr.pelsator.nds.actions.downtime.DeleteDowntimeAsyncTask;
import fr.pelsator.nds.common.Global;
import fr.pelsator.nds.common.Tools;
import fr.pelsator.nds.network.TNetwork;
import fr.pelsator.nds.objects.video.MjpegController;
import fr.pelsator.nds.settings.NVSServer;
import fr.pelsator.nds.settings.ServerSettingsHelper;
import fr.pelsator.nds.ui.fragments.CommentDialogFragment;
import fr.pelsator.nds.ui.fragments.DatetimeDialogFragment;
import fr.pelsator.nds.ui.fragments.DowntimeValidationFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * Main screen. It holds the list of ConfigLayouts, shows one of them at a time in an NhdsLayout,
 * routes every network message to the activity or to the matching config, and runs the
 * acknowledgement, downtime and authentication dialogs.
 */
public class NhdsActivity extends NhdsAbstractActivity implements AuthenticationAsyncResponse {

    /**
     * Constants
     */
    public static final int LOADING_INTENT_CODE = 1;
    public static final int PREFERENCE_INTENT_CODE = 2;
    private static final String TAG = "NhdsActivity";

    /**
     * Static variables
     */
    public static MsgHandler nhdsHandler;

    /**
     * Dependency injected variables
     */
    @Inject
    public ConfigLayoutList configs;
    @Inject
    public NhdsApplication nhdsApplication;
    @Inject
    public TNetwork tNetwork;
    @Inject
    public Tools tools;
    @Inject
    public MjpegController mjpegController;

    /**
     * Attributes
     */
    private GestureListener gestureListener; // Created in onCreate() method
    private NhdsLayout nhdsLayout;
    private boolean isReadyToDisplay; // true once the interface has been loaded
    /**
     * Built in a field initializer, so it is created on the main thread with the no-arg Handler
     * constructor. Its handleMessage therefore runs on the UI thread, which the config and view
     * updates in it rely on.
     */
    private final NetworkDataHandler networkDataHandler = new NetworkDataHandler();

    // Variables related to the configs
    private int currentConfigIndex = -1; // index dans la liste des configs de cet écran
    /**
     * Stays null until a config is shown. restartNHDSActivity sets it to "" so the next
     * switchConfig differs from it and is not skipped.
     */
    private String currentConfigID = null;
    private ConfigLayout currentConfig = null;
    private boolean isLoading = false;
    /**
     * Makes the first INIT after a restart clear the config list. Later INITs then add or update
     * entries as usual.
     */
    private boolean isRestarting = false; // true lorsque l'on a l'intention de se reconnecter au serveur

    /**
     * Getters
     */

    public GestureListener getGestureListener(){
        return this.gestureListener;
    }

    @Override
    public String getCurrentConfigID(){
        return currentConfigID;
    }

    public int getCurrentConfigIndex(){
        return currentConfigIndex;
    }

    /**
     * Methods
     */

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must come before setContentView so the fullscreen theme applies to the layout built
        // below.
        setTheme(R.style.AppThemeFullscreen);

        // Injection must happen before nhdsApplication and the other injected fields are used
        // below.
        Injector.INSTANCE.getNhdsComponent().inject(this);

        // Set Handlers
        nhdsHandler = new MsgHandler();
        // nhdsHandler is static and replaced on every onCreate. TNetwork receives whichever
        // instance exists when restartThreadNetwork runs.
        gestureListener = new GestureListener(this);

        // Show activity
        nhdsLayout = new NhdsLayout(getApplicationContext(), this, nhdsApplication);
        setContentView(nhdsLayout);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    /**
     * Show the second activity (loading)
     */
    private void showLoadingActivity(){
        Intent i = new Intent(this, LoadingActivity.class);
        startActivityForResult(i, LOADING_INTENT_CODE);

        // Guards hideLoadingActivity so finishActivity is called at most once per
        // showLoadingActivity.
        isLoading = true;
    }

    /**
     * Hide the second activity (loading)
     */
    public void hideLoadingActivity(){
        if(isLoading){
            finishActivity(LOADING_INTENT_CODE);
            isLoading = false;
        }
    }

    private void launchConnection(){
        // An empty string means the environment check passed. Each later problem is appended to it
        // on a new line.
        String errorStr = tools.testApplicationEnvironment(getApplicationContext());
        // When no server is chosen yet, the default server is used. Only if that is also null does
        // the connection get refused.
        if(nhdsApplication.getServer() == null){
            nhdsApplication.setServer(ServerSettingsHelper.getDefaultServer(this));
        }
        if(nhdsApplication.getServer() == null){
            errorStr += "\nno server selected";
        }

        // No error message: we can start the connection to the server
        if(errorStr.isEmpty()){
            // Cleared so the next message 11 loads the interface again for the new connection.
            isReadyToDisplay = false;
            restartThreadNetwork();
        }else{ // error messages exist
            Toast.makeText(getApplicationContext(), errorStr,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Set and start the thread "TNetwork" which will connect to the server
     */
    private void restartThreadNetwork(){
        // Only one network thread may run at a time. A live thread is asked to stop with a zero
        // delay, and join then blocks the calling thread until it ends. If join is interrupted,
        // the new thread is still started.
        if(tNetwork.getThread() != null){ // Cannot start TNetwork while a thread is still active
            if(tNetwork.getThread().isAlive()){ // Test if TNetwork has been terminated.
                tNetwork.stopThread(0);
                Log.d(TAG, "Network thread is alive: waiting for termination...");
                try {
                    tNetwork.getThread().join();
                } catch (InterruptedException e) {
                    Log.d(TAG, "Interrupted Exception:", e);
                }
            }

            Log.d(TAG, "Network thread is terminated");
        }
        // The data handler receives server messages for the configs. nhdsHandler receives the
        // control codes handled in MsgHandler.
        tNetwork.initAndStart("Network", networkDataHandler, nhdsHandler, nhdsApplication.getServer(), getApplicationContext());
    }

    /**
     * Dispatches the touch event to the view hierarchy, then to the gesture listener when it is enabled
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        String strDebug = "dispatchTouchEvent action="+MotionEvent.actionToString(event.getActionMasked())
                        +" pointerCount="+event.getPointerCount()+" gestureListener.isEnabled="+gestureListener.isEnabled();
        Log.d(TAG, strDebug);

        // Requesting parent to not intercept the current gesture if this gesture uses 2 fingers or more
        if(nhdsLayout != null){
            // With two or more fingers, the parent is told not to intercept so the gesture reaches
            // this layout. With one finger, interception is allowed again.
            boolean disallowInterceptTouchEvent = event.getPointerCount() > 1;
            Log.d(TAG, "requestDisallowInterceptTouchEvent("+ disallowInterceptTouchEvent +")");
            nhdsLayout.requestDisallowInterceptTouchEvent(disallowInterceptTouchEvent);
        }

        // The hierarchy always receives the event first, even when the gesture listener then
        // consumes it. A true from the listener overrides the hierarchy's result.
        boolean handledByHierarchy = super.dispatchTouchEvent(event);
        Log.d(TAG, "handledByHierarchy="+handledByHierarchy);

        if(gestureListener.isEnabled() && gestureListener.onTouchEvent(event)){
            Log.d(TAG, "handled by gestureListener");
            return true;
        }

        return handledByHierarchy;
    }

    /**
     * Switch to the layout configuration specified with this config index
     * @param configIndex
     */
    public void switchConfig(int configIndex){
        // configIndex must be a valid index into configs, or get throws.
        final ConfigLayout config = configs.get(configIndex);

        // Switching to the config already shown does nothing. Its scroll and scale are left as
        // they are.
        if(config.getConfID().equals(currentConfigID)){
            Log.d(TAG, "ignoring switchConfig (conf already displayed)");
        }else {
            Log.i(TAG, "switching to conf index=" + configIndex);
            nhdsLayout.setCurrentConfig(config);
            currentConfigIndex = configIndex;
            currentConfigID = config.getConfID();
            currentConfig = config;

            // Each switch shows the new config from its top-left corner, scaled to fit the parent.
            config.scrollTo(0,0);
            currentConfig.setScale(ConfigLayout.SCALE_MATCH_PARENT);
        }
    }

    /**
     * Process the switchconfig message from the server.
     * If the config exists and is valid, display it.
     * If the confID is empty, give a log output.
     * @param msgData
     */
    @SuppressWarnings("unused")
    public void handleSwitchConfig(HashMap<String, String> msgData){
        String confID = msgData.get("CONFID");
        // A null or empty CONFID is ignored. An unknown or invalid CONFID also changes nothing.
        // Only the first matching valid config is switched to.
        if(confID != null && !confID.isEmpty()){
            for(int i=0; i<configs.size(); ++i){
                final ConfigLayout config = configs.get(i);
                if(config.getConfID().equals(confID)){
                    if(config.isValid()) {
                        switchConfig(i);
                        break;
                    }
                }
            }
        }else{
            Log.d(TAG, "ignoring switchconfig (invalid confID)");
        }
    }

    /**
     * Handle the 'VALIDCONFIG' message: loads the layout of the validated config
     */
    @SuppressWarnings("unused")
    public void handleValidConfig(HashMap<String, String> msgData){
        LoadingActivity.notifyUI(LoadingActivity.Progress.READY);
        String confID = msgData.get("CONFID");
        // A missing CONFID matches no config, so no layout is loaded, but the check task below
        // still runs.
        for(int i=0; i<configs.size(); ++i){
            final ConfigLayout config = configs.get(i);
            if(config.getConfID().equals(confID)){
                Log.i(TAG, "loading layout of conf with confID=" + config.getConfID()
                        + " ; conf.toString=" + config);
                config.loadLayout();
                break;
            }
        }

        // Vérifier s'il ne manque pas de config à charger, pour pouvoir cacher l'activité de chargement
        new CheckAllConfigAreValidAndHideLoadingActivityAsyncTask(this, configs).execute();

    }

    /**
     * Triggered when the command "CLEANCONFIG" is received.
     * It will reload the config
     * @param msgData
     */
    @SuppressWarnings("unused")
    public void handleCleanConfig(HashMap<String, String> msgData){
        String confID = msgData.get("CONFID");
        Log.i(TAG, "reloading config as requested");
        // reloadConfig expects the CONFID to exist.
        reloadConfig(confID);
    }

    /**
     * Renvoie la config correspondant à l'ID passé en paramètre
     * @param confID ID de la config
     * @return Config correspondante, null si inexistante
     */
    @Nullable
    public ConfigLayout getConfWithID(final String confID){
        // configs is injected, so it is null only before inject() runs in onCreate.
        if(configs == null) return null;
        for(ConfigLayout tmp : configs){
            // Returns the first match. handleInit updates an existing ID instead of adding it
            // again, so IDs stay unique.
            if(tmp.getConfID().equals(confID)){
                return tmp;
            }
        }
        return null;
    }

    /**
     * Getter de currentConfig
     * @return La config actuellement rendue(focus)
     */
    public ConfigLayout getCurrentConfig(){
        return currentConfig;
    }

    public ArrayList<ConfigLayout> getConfigs(){
        return configs;
    }

    /**
     * handleInit() - traitement du message 'INIT'
     * Crée la config si elle n'existe pas encore, sinon la met à jour
     * @param msgData données nécessaires pour créer le layout de la config
     */
    @SuppressWarnings("unused")
    public void handleInit(HashMap<String, String> msgData){
        // Starting from an empty list after a restart means configs dropped by the server do not
        // linger, and indexes follow the new INIT order.
        if (isRestarting) {
            configs.clear();
            isRestarting = false;
        }

        // On va chercher si cette configuration ConfID existe
        String confID = msgData.get("CONFID");
        // A null or unknown CONFID yields null, so a new config is created for it.
        ConfigLayout curConf = getConfWithID(confID);

        if (curConf == null) { // Configuration inexistante
            // On en crée une nouvelle
            ConfigLayout tmp = new ConfigLayout(getApplicationContext(), this, tNetwork, tools, mjpegController);
            tmp.init(msgData);
            Log.i(TAG, "created new conf for confID=" + confID + " ; conf.toString=" + tmp);
            configs.add(tmp); // Adds it to the ArrayList
        } else { // exist
            curConf.init(msgData);
            Log.i(TAG, "updated conf with confID=" + confID + " ; conf.toString=" + curConf);
        }
    }

    /**
     * Handle the 'CMD' message according to its command type
     * @param msgData
     */
    @SuppressWarnings("unused")
    public void handleCMD(HashMap<String, String> msgData){
        String CMDType = msgData.get("CMDTYPE");

        // CMDTYPE: RESTART
        if("RESTART".equals(CMDType)){
            Log.i(TAG, "restarting as requested");
            // RESTART is the only command acted on. Any other or missing CMDTYPE is ignored.
            restartNHDSActivity();
        }
        // CMDTYPE: SCRSHOOT is not handled
    }

    private void restartNHDSActivity(){
        isReadyToDisplay = false;
        // "" matches no config ID that handleSwitchConfig accepts, since it ignores empty IDs. The
        // first switch after restart is therefore applied.
        currentConfigID = ""; // Force switching when focusing
        isRestarting = true;

        // Stopping is only requested here, without waiting. restartThreadNetwork joins the old
        // thread before a new one is started.
        if (tNetwork.getThread() != null && tNetwork.getThread().isAlive()) { // Test if TNetwork has been terminated.
            tNetwork.stopThread(0);
        }

        showLoadingActivity();
    }

    /**
     * Reset the layout of a configuration and resume it
     * @param sConfID
     */
    private void reloadConfig(final String sConfID){
        // tmp is used without a null check, so sConfID must name an existing config.
        ConfigLayout tmp = getConfWithID(sConfID);
        tmp.resetLayout();
        tmp.resume();
    }

    /**
     * Load the interface and the first configuration(screen)
     * Should not be called before the full loading
     */
    private void loadInterface(){
        // Every layout is loaded before the first one is shown. With an empty list nothing is
        // displayed.
        for(ConfigLayout tmp : configs){
            tmp.loadLayout();
        }

        // Afficher la vue de la première config
        if(!configs.isEmpty()) {
            nhdsLayout.setCurrentConfig(configs.get(0));
            currentConfigID = configs.get(0).getConfID();
            currentConfigIndex = 0;
            currentConfig = configs.get(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // When the item are selected from the menu
        if(item.getItemId() == R.id.infoConfig){
            // After a restart the ID is "", so no config matches and the undefined-name message is
            // shown.
            ConfigLayout currentConf = getConfWithID(currentConfigID);
            String configName = currentConf != null ? currentConf.getConfName() : null;

            // Mettre un pseudo si ce champ est introuvable
            if(configName == null){
                Toast.makeText(this, getResources().getString(R.string.undefined_config_name), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, configName, Toast.LENGTH_SHORT).show();
            }
        }else if(item.getItemId() == R.id.preferences){
            startActivityForResult(new Intent(this, NhdsPreferences.class), PREFERENCE_INTENT_CODE);
        }else if(item.getItemId() == R.id.serverChoice){

            // Building dialog
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.server_selection));
            alertDialogBuilder.setIcon(R.mipmap.ic_launcher_nds);

            ArrayList<NVSServer> allServers = ServerSettingsHelper.getAllServers(this);
            if(!allServers.isEmpty()){
                String values[] = new String[allServers.size()];
                // -1 leaves no item preselected when the current server is not in the list.
                int currentSelection = -1;
                for(int i=0; i<allServers.size(); ++i){
                    values[i] = allServers.get(i).getName();
                    if(allServers.get(i).getId() == nhdsApplication.getServer().getId()){
                        currentSelection = i;
                    }
                }

                alertDialogBuilder.setSingleChoiceItems(values, currentSelection, (dialog, which) -> {
                    // The new server is only used once the activity restarts, which is why the
                    // restart dialog follows.
                    nhdsApplication.setServer(allServers.get(which));
                    showRestartDialog();
                    dialog.dismiss();
                });

                AlertDialog addAlertDia = alertDialogBuilder.create();
                addAlertDia.show();
            }else{
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.no_server_added_message),
                        Toast.LENGTH_LONG).show();
            }
        }else if(item.getItemId() == R.id.restart_nhds){
            // return to the state of (intermediary) loading before displaying hybrid ui
            showRestartDialog();
        }
        else {
            Log.i(TAG, "onOptionsItemSelected() - valeur non attendue dans le switch : " + item.getItemId());
        }
        return true;
    }

    @Override
    public void showRestartDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // building dialog
        alertDialogBuilder.setMessage(getResources().getString(R.string.restart_message));
        // Confirming reruns the whole loading flow, from the loading screen through the new
        // connection.
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.restart), (dialog, which) -> restartNHDSActivity()).setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());

        // creating dialog
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
    }

    public void showAckDialog(@NonNull String title, final String sCmdID){
        final CommentDialogFragment commentDialogFragment = new CommentDialogFragment();
        commentDialogFragment.initDialog(title, getResources().getString(R.string.comment), false, "");
        commentDialogFragment.setPositiveButton(getResources().getString(R.string.validate), (dialog, which) -> {
            EditText etComment = commentDialogFragment.getCommentET();
            // Envoi du message avec le thread existant (TNetwork)
            String[] sRequest = {sCmdID, // CMDID
                    nhdsApplication.getServer().getUsername(), // username
                    etComment.getText().toString()}; // commentaire facultatif
            // The request is CMDID, username, then the comment, which may be empty.
            new AcknowledgementAsyncTask(tNetwork).execute(sRequest);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.command_sent),
                    Toast.LENGTH_SHORT).show();
        });
        commentDialogFragment.setNegativeButton(getResources().getString(R.string.cancel),
                (dialog, which) -> {
                    // Nothing to do here (cancel acknowledgement)
                });
        commentDialogFragment.show(getSupportFragmentManager(), "AckCommentDialog");
    }

    /**
     * Trigger the downtime process
     * @param sCmdID
     */
    public void showDowntimeDialog(String title, String sCmdID){
        // The downtime flow has four steps: start date, end date, comment, validation. It starts
        // from now on, with no suggested dates and an empty comment.
        showDowntimeStartDateDialog(title, sCmdID, new Date(), null, null, "");
    }

    /**
     * Chose the start date (first step)
     * @param title
     * @param sCmdID
     * @param earliestDate
     * @param initDate
     * @param endDate
     */
    public void showDowntimeStartDateDialog(String title, String sCmdID, @NonNull Date earliestDate, Date initDate, Date endDate, String comment){
        final DatetimeDialogFragment datetimeDialogFragment = new DatetimeDialogFragment();
        datetimeDialogFragment.initDialog(title, getResources().getString(R.string.start_date), false, earliestDate, null, initDate);

        datetimeDialogFragment.setPositiveButton(getResources().getString(R.string.next), (dialog, which) -> {

            // Récupérer la date choisie dans les "DatePicker" et "TimePicker"
            Date date = tools.generateDate(datetimeDialogFragment.getTimePicker().getHour(), datetimeDialogFragment.getTimePicker().getMinute(), datetimeDialogFragment.getDatePicker().getDayOfMonth(), datetimeDialogFragment.getDatePicker().getMonth(), datetimeDialogFragment.getDatePicker().getYear());

            // Passer a la fenetre suivante: selection de la date de fin
            if (endDate != null) {
                showDowntimeEndDateDialog(title, sCmdID, date, endDate, date, comment);
            } else {
                // On laisse une heure par défaut
                showDowntimeEndDateDialog(title, sCmdID, date, new Date(date.getTime() + 3600000), date, comment);
            }
        });
        datetimeDialogFragment.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
            // Nothing to do here (cancel downtime definition)
        });
        datetimeDialogFragment.show(getSupportFragmentManager(), "DowntimeStartDateDialog");
    }

    /**
     * Chose the end date (second step)
     * @param title
     * @param sCmdID
     * @param earliestDate
     * @param initDate
     * @param startDate Start date of the downtime is needed because the user can go back to the previous step
     */
    public void showDowntimeEndDateDialog(String title, String sCmdID, Date earliestDate, Date initDate, final Date startDate, String comment){
        final DatetimeDialogFragment datetimeDialogFragment = new DatetimeDialogFragment();
        datetimeDialogFragment.initDialog(title, getResources().getString(R.string.end_date), true, earliestDate, null, initDate);
        datetimeDialogFragment.setPositiveButton(getResources().getString(R.string.next), (dialog, which) -> {
            Date date = tools.generateDate(datetimeDialogFragment.getTimePicker().getHour(), datetimeDialogFragment.getTimePicker().getMinute(), datetimeDialogFragment.getDatePicker().getDayOfMonth(), datetimeDialogFragment.getDatePicker().getMonth(), datetimeDialogFragment.getDatePicker().getYear());

            // Check if end date is valid
            if(date.before(startDate)){
                Toast.makeText(this,
                        getResources().getString(R.string.end_date_before_start_date_alert),
                        Toast.LENGTH_SHORT).show();
                showDowntimeEndDateDialog(title, sCmdID, startDate, date, startDate, comment);
            }else{
                // Show the dialog for the comment
                showDowntimeCommentDialog(title, sCmdID, startDate, date, comment);
            }
        });

        // The user pressed back: display last step
        datetimeDialogFragment.setNeutralButton(getResources().getString(R.string.back), (dialog, which) -> {
            Date date = tools.generateDate(datetimeDialogFragment.getTimePicker().getHour(), datetimeDialogFragment.getTimePicker().getMinute(),
                    datetimeDialogFragment.getDatePicker().getDayOfMonth(),
                    datetimeDialogFragment.getDatePicker().getMonth(),
                    datetimeDialogFragment.getDatePicker().getYear());
            // Back reopens the start step from now on. The previous start is passed as initDate
            // and the current end as endDate, so going forward again keeps this end date.
            showDowntimeStartDateDialog(title, sCmdID, new Date(), startDate, date, comment);
        });
        datetimeDialogFragment.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
            // cancelling the downtime process
            // Nothing to do
        });
        datetimeDialogFragment.show(getSupportFragmentManager(), "DowntimeEndDateDialog");
    }

    /**
     * Insert the comment related to the downtime
     * @param title
     * @param sCmdID
     * @param startDate
     * @param endDate
     * @param comment
     */
    public void showDowntimeCommentDialog(String title, String sCmdID, Date startDate, Date endDate, String comment){
        final CommentDialogFragment commentDialogFragment = new CommentDialogFragment();
        commentDialogFragment.initDialog(title, getResources().getString(R.string.comment), true, comment);
        commentDialogFragment.setPositiveButton(getResources().getString(R.string.next), (dialog, which) -> {
            EditText etComment = commentDialogFragment.getCommentET();

            // Comment
            String newComment = etComment.getText().toString();

            showDowntimeValidationDialog(title, sCmdID, startDate, endDate, newComment);
        });

        // Display go to last step
        commentDialogFragment.setNeutralButton(getResources().getString(R.string.back), (dialog, which) -> {
            // Retourner a l'écran précédent
            showDowntimeEndDateDialog(title, sCmdID, startDate, endDate, startDate, comment);
        });
        commentDialogFragment.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
            // cancelling the downtime process
            // Nothing to do
        });
        commentDialogFragment.show(getSupportFragmentManager(), "DowntimeCommentDialog");
    }

    /**
     * The final validation before sending the downtime
     * @param title
     * @param sCmdID
     * @param startDate
     * @param endDate
     * @param comment
     */
    public void showDowntimeValidationDialog(String title, String sCmdID, Date startDate, Date endDate, String comment){
        DowntimeValidationFragment downtimeValidationFragment = new DowntimeValidationFragment();
        // Nothing is sent from this activity for this flow. The fragment receives the server,
        // network and tools along with the dates and comment.
        downtimeValidationFragment.initDialog(title, sCmdID, startDate, endDate, comment, nhdsApplication, tNetwork, tools);
        // Display go to last step
        downtimeValidationFragment.setNeutralButton(getResources().getString(R.string.back),
                (dialog, which) -> {
                    // Return to last step
                    showDowntimeCommentDialog(title, sCmdID, startDate, endDate, comment);
                });
        downtimeValidationFragment.show(getSupportFragmentManager(), "DowntimeValidationDialog");
    }

    public void showPreparedDowntimeDialog(@NonNull String title, final String sCmdID){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher_nds);
        alertDialogBuilder.setTitle(title);
        // The 3600 shown in the message matches the one-hour window sent below.
        String preparedDowntimeComment = getResources().getString(R.string.prepared_downtime_comment,
                3600);
        alertDialogBuilder.setMessage(preparedDowntimeComment);
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.send), (dialog, which) -> {
            // CreateDowntime Filling
            // Dates are sent as epoch seconds. currentTimeMillis is read twice, so across a second
            // boundary the end can fall 3601 s after the start. For example, 1000500 ms gives
            // start "1000" and end "4600".
            String[] sRequest = {sCmdID, // CMDID
                    Long.toString(System.currentTimeMillis() / 1000), // startdate "now"
                    Long.toString((System.currentTimeMillis() / 1000) + 3600), // enddate: 3600 = 1h
                    nhdsApplication.getServer().getUsername(), // username
                    preparedDowntimeComment};

            // Envoi du message avec le thread existant (TNetwork)
            new CreateDowntimeAsyncTask(tNetwork).execute(sRequest);

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.command_sent),
                    Toast.LENGTH_SHORT).show();
        }).setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
            // Action d'annulation d'indisponibilité (rien à faire)
        });

        // Création et affichage de la boite de dialogue
        AlertDialog addAlertDialog = alertDialogBuilder.create();
        addAlertDialog.show();
    }

    public void showDeleteDowntimeDialog(@NonNull String title, final String sCmdID){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher_nds);
        alertDialogBuilder.setMessage(getResources().getString(R.string.cancel_downtime_message));
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.validate), (dialog, which) -> {
            // Deleting a downtime sends only the CMDID.
            String[] sRequest = {sCmdID}; // CMDID

            // Envoi du message avec le thread existant (TNetwork)
            new DeleteDowntimeAsyncTask(tNetwork).execute(sRequest);

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.command_sent),
                    Toast.LENGTH_SHORT).show();

        });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
            // Action d'annulation d'indisponibilité (rien à faire)
        });

        // Création et affichage de la boite de dialogue
        AlertDialog addAlertDialog = alertDialogBuilder.create();
        addAlertDialog.show();
    }

    @SuppressWarnings("deprecation")
    public void showAuthenticationDialog() {
        LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is given, so root layout params in the auth layout are ignored. The view is
        // placed by the dialog.
        final View v = li.inflate(R.layout.auth, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher_nds);
        alertDialogBuilder.setTitle(getResources().getString(R.string.authentication));
        alertDialogBuilder.setView(v);
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.send), (dialog, which) -> {
            EditText etUsername = v.findViewById(R.id.usernameET);
            EditText etPassword = v.findViewById(R.id.passwordET);
            // The request is username first, then password.
            String[] sRequest = {etUsername.getText().toString(), etPassword.getText().toString()}; // Authentication

            // Envoi du message avec le thread existant (TNetwork)
            AuthenticationAsyncTask tmp = new AuthenticationAsyncTask(tNetwork);
            // The delegate is called back through quickAuthenticationProcessFinished, which shows
            // the status reported by tNetwork.isUserValidated rather than the task's result flag.
            tmp.setDelegate(this);
            tmp.execute(sRequest);

            Toast.makeText(this, getResources().getString(R.string.authentication_in_progress),
                    Toast.LENGTH_SHORT).show();
        }).setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
            // Action d'annulation d'authentification (rien à faire)
        });

        // Création et affichage de la boite de dialogue
        AlertDialog addAlertDialog = alertDialogBuilder.create();
        addAlertDialog.show();
    }

    @Override
    protected void onDestroy(){
        Log.d(TAG, "onDestroy() called");

        // cleaner tous les objets créés
        for(ConfigLayout tmp : configs){
            if(tmp != null) {
                tmp.destroy();
            }
        }

        if (tNetwork.getThread() != null && tNetwork.getThread().isAlive()) { // Test if TNetwork has been terminated.
            Log.d(TAG, "requesting network thread to stop");
            tNetwork.stopThread(0);
        }

        super.onDestroy();
    }

    @Override
    protected void onStop(){
        Log.d(TAG, "onStop() called");
        super.onStop();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "passage dans onPause()");

        if (tNetwork.getThread() != null && tNetwork.getThread().isAlive()) { // Test if TNetwork has been terminated.
            // Calculate stopping Length
            int closingTimeoutMins = Integer
                    .parseInt(PreferenceManager.getDefaultSharedPreferences(nhdsApplication.getApplicationContext())
                    .getString("timeout", "1")); // valeur en minutes
            // A negative value turns off the scheduled stop, so the network keeps running while
            // paused. 0 stops at once, and 5 gives 300000 ms. Values above about 35791 minutes
            // overflow the int product.
            if(closingTimeoutMins >= 0) {
                // Stop NETWORK if activity did not resume before stopping deadline
                Log.d(TAG, "requesting network thread to stop");
                tNetwork.stopThread((closingTimeoutMins * 60) * 1000);
            }
        }
        super.onPause();

        // Pause
        for(ConfigLayout tmp : configs){
            if(tmp != null) {
                tmp.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "passage dans onResume()");
        // tente d'annuler l'arrêt programmé du thread réseau, sinon on redémarre
        boolean success = tNetwork.tryCancelStopping();
        Log.d(TAG, "tried to cancel TNetwork stop request : "+(success?"success":"failure"));

        // --- The try was a failure?
        if(!success){
            restartNHDSActivity();
        }

        super.onResume();

        // resume
        for(ConfigLayout tmp : configs){
            if(tmp != null) {
                tmp.resume();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String msg = "orientation changed to ";
        switch (newConfig.orientation){
            case Configuration.ORIENTATION_LANDSCAPE:
                msg += "LANDSCAPE";
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                msg += "PORTRAIT";
                break;
            default:
                msg += "UNKNOWN";
        }
        Log.d(TAG, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == LOADING_INTENT_CODE){
            // A result code of 1 from the loading screen closes this activity as well.
            if(resultCode == 1){
                finish();
            }
        }
    }

    public void showUserValidationStatus(){
        String sMsg = "";
        if(tNetwork.isUserValidated()){
            sMsg = getResources().getString(R.string.authentication_succeed);
            Toast.makeText(this, sMsg,
                    Toast.LENGTH_SHORT).show();
        }else{
            sMsg = getResources().getString(R.string.authentication_failed);
            Toast.makeText(this, sMsg,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void quickAuthenticationProcessFinished(boolean result) {
        showUserValidationStatus();
    }

    /**
     * Handles the control messages (connection, restart, interface loading)
     */
    public class MsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Control codes: 0 starts the connection, 1 restarts with the loading screen, 11 loads
            // the interface. Unknown codes are ignored.
            switch (msg.what) {
                case 1: // Restart Activity -> Show Loading Activity. Executed from TNetwork
                    restartNHDSActivity();
                    break;
                case 11:
                    // isReadyToDisplay makes repeated 11 messages load the interface only once per
                    // connection. With a server major version of 3 or more, nothing is loaded
                    // here.
                    if(!isReadyToDisplay && Global.SERVER_VERSION[0] < 3) { // No display here for version >= 3
                        loadInterface();
                        isReadyToDisplay = true;
                    }
                    break;
                case 0: // Launch connection if data check passed
                    launchConnection();
                    break;
            }
        }
    }

    /**
     * Sends the data received from the network to the corresponding layout
     */
    class NetworkDataHandler extends Handler {
        private static final String TAG = "NhdsActivity.NetworkDataHandler";

        /**
         * Receives data from the network thread
         * and routes it to the correct ConfigLayout object
         */
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a HashMap<String, String>. A missing TYPE makes the switch throw.
            // Per-config types call config without a null check, so their CONFID must exist.
            // Activity-level types ignore config, which may be null for them.
            HashMap<String, String> data = (HashMap<String, String>) msg.obj;
            ConfigLayout config = getConfWithID(data.get("CONFID"));
            switch (data.get("TYPE")) { // Message received from NETWORK and sent by TNetwork.java

                case "NLA": { config.handleNla(data); break; }
                case "INFOS": { config.handleInformationRectangle(data); break; }
                case "GRAPH": { config.handleGraph(data); break; }
                case "SWITCHCONFIG": { NhdsActivity.this.handleSwitchConfig(data); break; }
                case "WIDGET": { config.handleWidget(data); break; }
                case "DETAILS": { config.handleDetails(data); break; }
                case "CMD": { NhdsActivity.this.handleCMD(data); break; }
                case "RECT": { config.handleRectangle(data); break; }
                case "VALIDCONFIG": { NhdsActivity.this.handleValidConfig(data); break; }
                case "CLEANCONFIG": { NhdsActivity.this.handleCleanConfig(data); break; }
                case "INIT": { NhdsActivity.this.handleInit(data); break; }
                case "LINK": { config.handleLink(data); break; }
                default: {
                    Log.d(TAG, "Unsupported: " + data);
                    break;
                }
            }
        }
    }
}

/*
 * Shows progress while the app connects and downloads its content, and lets the user pick a server
 * or restart. Work running elsewhere reports each step through the static notifyUI methods. These
 * queue messages to the static loadingHandler created in onCreate, which maps each Progress code
 * to text, colour and progress-bar values. Start and restart are requested by sending empty
 * messages, 0 and 1, to NhdsActivity.nhdsHandler. On first launch the start waits until the user
 * returns from the preferences screen opened by the welcome dialog.
 */
package fr.pelsator.nds.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import fr.pelsator.nds.Injector;
import fr.pelsator.nds.NhdsApplication;
import fr.pelsator.nds.R;
import fr.pelsator.nds.network.TNetwork;
import fr.pelsator.nds.settings.NVSServer;
import fr.pelsator.nds.settings.ServerSettingsHelper;

import java.util.ArrayList;

import javax.inject.Inject;

public class LoadingActivity extends NhdsAbstractActivity {
	/**
	 * Request code for the preferences screen opened from the welcome dialog. It is also the
	 * result code set on back press.
	 */
	private static final int PREF_RESULT = 1;
    /**
     * Request code for preferences opened from the menu; onActivityResult does nothing for it.
     */
    private static final int PREFERENCE_INTENT_CODE = 2;

	public static final String TAG = "LoadingActivity";

	@Inject public NhdsApplication nhdsApplication;
	@Inject public TNetwork tNetwork;
	@Inject public ConfigLayoutList configs;
	
	//GestureListener
	private GestureListener gestureListener;
	
	/** Loading UI **/
	private ProgressBar loadingPB;
	private ProgressBar imagesPB;
	public TextView loadingText;
	public TextView imagesText;
	
	/**
	 * Static so notifyUI can reach it without an activity reference. It holds the handler of the
	 * most recently created instance.
	 */
	public static LoadingHandler loadingHandler;
	
	/**
	 * Codes carried in Message.what. CONNECTING also reads arg1, and FETCHING_IMAGES reads arg1,
	 * arg2 and obj; the rest use only the code.
	 */
	public final class Progress {
		public static final int CONNECTING = 0;
		public static final int AUTHENTICATING = 1;
		public static final int AUTHENTICATED = 2;
		public static final int SENDING_SYSTEMINFO = 3;
		public static final int FETCHING_IMAGES = 4;
		public static final int FETCHING_OBJECTS = 5;
		public static final int READY = 6;

		public static final int RESTARTING = 8;

		public static final int ERROR_NO_CONFIGURED_SERVER = 101;
		public static final int ERROR_UNREG_DEVICE = 102;
		public static final int ERROR_ALREADY_CONNECTED = 103;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come first, since the NhdsLayout below is given nhdsApplication.
		Injector.INSTANCE.getNhdsComponent().inject(this);

		setTheme(R.style.AppThemeFullscreen);

        NhdsLayout nl = new NhdsLayout(getApplicationContext(), this, nhdsApplication);
        nl.setLoadingLayout(LayoutInflater.from(this).inflate(R.layout.loading, null));
        // The findViewById calls below need the loading layout attached here.
        setContentView(nl);
        
		
		// Default result; onBackPressed replaces it with PREF_RESULT.
		setResult(Activity.RESULT_OK);
		
		// Created on the UI thread, so its messages are handled there. notifyUI must not run
		// before this line.
		loadingHandler = new LoadingHandler();
		
		loadingText = findViewById(R.id.loadingText);
		imagesText = findViewById(R.id.imagesText);
		loadingPB = findViewById(R.id.loadingPB);
		imagesPB = findViewById(R.id.imagesPB);

		// The nested no-argument GestureListener declared below, which shadows the package class
		// of the same name.
		gestureListener = new GestureListener();

		// Once per loading screen: Android calls onStart again, before onActivityResult, when
		// Settings returns.
		showWelcomeOrStart();
	}

    private void showWelcomeOrStart() {
        Resources res = getResources();
        TextView loadingTextView = findViewById(R.id.loadingText);
        loadingTextView.setText(res.getString(R.string.loading_text));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key counts as first launch. The flag is cleared only in onActivityResult, so
        // the welcome keeps appearing until the user has returned from preferences once.
        if (sharedPreferences.getBoolean("firstLaunch", true)) {
            ServerSettingsHelper.initDefaultServers(this);
            AlertDialog.Builder welcomeScreenBuilder = new AlertDialog.Builder(this);
            welcomeScreenBuilder.setTitle(res.getString(R.string.welcome_text));
            welcomeScreenBuilder.setMessage(res.getString(R.string.first_launch));
            // Not cancelable, so its Settings button is the only way past it.
            welcomeScreenBuilder.setCancelable(false);
            welcomeScreenBuilder.setPositiveButton(
                    res.getString(R.string.settings),
                    (dialog, which) -> {
                        Intent prefIntent = new Intent(LoadingActivity.this, NhdsPreferences.class);
                        startActivityForResult(prefIntent,PREF_RESULT);
                    }
            );
            AlertDialog welcomeScreen = welcomeScreenBuilder.create();
            welcomeScreen.show();
        } else {
            // Not a first launch, so start is requested at once.
            NhdsActivity.nhdsHandler.sendEmptyMessage(0);
        }
    }

    /**
     * For PREF_RESULT, whatever resultCode is, marks first launch done and then requests start
     * with message 0. apply() updates the in-memory value at once and writes to disk later.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == PREF_RESULT) {
		    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		    SharedPreferences.Editor editor = sharedPreferences.edit();
		    editor.putBoolean("firstLaunch", false);
		    editor.apply();

		    NhdsActivity.nhdsHandler.sendEmptyMessage(0);
            Log.d(TAG, "start requested");
        }
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}
	
	/**
	 * Returns true for every item, recognized or not.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Resources res = getResources();
		if(item.getItemId() == R.id.infoConfig) {
			Toast.makeText(this, getResources().getString(R.string.undefined_config_name), Toast.LENGTH_SHORT).show();
		}
		else if(item.getItemId() == R.id.preferences) {
			Intent prefIntent = new Intent(LoadingActivity.this, NhdsPreferences.class);
			startActivityForResult(prefIntent,PREFERENCE_INTENT_CODE);			
		}
		else if(item.getItemId() == R.id.serverChoice) {
			AlertDialog.Builder serverChoiceDialog = new AlertDialog.Builder(this);
			serverChoiceDialog.setTitle(res.getString(R.string.server_selection));
			serverChoiceDialog.setIcon(R.mipmap.ic_launcher_nds);

			ArrayList<NVSServer> servers = ServerSettingsHelper.getAllServers(this);
			if(!servers.isEmpty()) {
				String serverNames[] = new String[servers.size()];
				// Stays -1, checking no entry, when no listed id matches the current server. This
				// relies on getServer() being non-null here.
				int selectedServer = -1;
				for (int i = 0; i < servers.size(); ++i) {
					serverNames[i] = servers.get(i).getName();
					if (servers.get(i).getId() == nhdsApplication.getServer().getId()) {
						selectedServer = i;
					}
				}
				// Choosing an entry stores that server and offers a restart; the chooser is then
				// dismissed.
				serverChoiceDialog.setSingleChoiceItems(serverNames, selectedServer, (dialog, newSelectedServer) -> {
                    nhdsApplication.setServer(servers.get(newSelectedServer));
                    showRestartDialog();
                    dialog.dismiss();
				});
				AlertDialog ad = serverChoiceDialog.create();
				ad.show();
			} else {
				Toast.makeText(getApplicationContext(),
						res.getString(R.string.no_server_added_message), Toast.LENGTH_LONG).show();
			}
		}
		else if(item.getItemId() == R.id.restart_nhds) {
			showRestartDialog();
		}
		else {
            Log.d(TAG, "onOptionsItemSelected() : erreur");
		}
		return true;
	}

	/**
	 * Restart sends message 1 to NhdsActivity and closes this screen. Cancel only dismisses the
	 * dialog.
	 */
	@Override
	public void showRestartDialog() {
		Resources res = getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(res.getString(R.string.restart_message));

		builder.setPositiveButton(res.getString(R.string.restart), (dialog, which) -> {
            NhdsActivity.nhdsHandler.sendEmptyMessage(1); //ici, envoi de la requete de reconnexion au serveur
            finish();
		}).setNegativeButton(res.getString(R.string.cancel), (dialog, which) -> {
			dialog.dismiss();
		});

		AlertDialog showRestartDialog = builder.create();
		showRestartDialog.show();
	}

	/**
	 * Handler
	 * Runs on UI thread
	 */
	@SuppressLint("HandlerLeak")
	public class LoadingHandler extends Handler {
		public LoadingHandler() {}
		
		/**
		 * loadingPB advances per step: connecting 10, authentication 20, system info 30, images 50
		 * to 75, objects 75 to 100, ready 100. The error codes and RESTARTING change only the
		 * text.
		 */
		@Override
		public void handleMessage(Message msg) {
			String loadingMessage = null;
			Resources res = getResources();
			// count and total are filled only for CONNECTING and FETCHING_IMAGES.
			int count = 0;
			int total = 0;
			switch(msg.what) {
				case Progress.RESTARTING:
					loadingText.setTextColor(Color.YELLOW);
					loadingText.setText(R.string.restarting);
					break;
				case Progress.CONNECTING:
					loadingText.setTextColor(Color.WHITE);
					count = msg.arg1;
					NVSServer s = nhdsApplication.getServer();
					// arg1 counts attempts. Past the third, the text turns red and reports the failure.
					if(count <= 3) {
 						loadingText.setText(res.getString(R.string.connecting_to, count, s.getName(), s.getIp(), s.getPort()));
					} else {	
						loadingText.setTextColor(Color.RED);
						loadingText.setText(res.getString(R.string.impossible_to_connect_to) + " " +s.getName());
					}
					loadingPB.setProgress(10);
					break;
				case Progress.AUTHENTICATING:
					loadingText.setTextColor(Color.WHITE);
					loadingText.setText(res.getString(R.string.authentication));
					loadingPB.setProgress(20);
					break;
				case Progress.AUTHENTICATED:
					// The text depends on the network state, not on the message.
					if(tNetwork.isUserValidated()) {
						loadingText.setTextColor(Color.WHITE);
						loadingText.setText(res.getString(R.string.authentication_succeed));
					} else {
						loadingText.setTextColor(Color.RED);
						loadingText.setText(res.getString(R.string.authentication_failed));
					}
					loadingPB.setProgress(20);
					break;
				case Progress.SENDING_SYSTEMINFO:
					loadingText.setTextColor(Color.WHITE);
					loadingText.setText(res.getString(R.string.sending_system_information));
					loadingPB.setProgress(30);
					break;
				case Progress.FETCHING_IMAGES:
					loadingText.setTextColor(Color.WHITE);
					count = msg.arg1;
					total = msg.arg2;
					String imageName = (String) msg.obj;
					String str = res.getString(R.string.image_fetching);
					// arg1 (count) is the count done and arg2 (total) the total, matching
					// how imagesPB uses them. The first message (arg1 0) sizes the bar and shows
					// it.
					if(count==0) {
						str += (" ("+count+"/"+total+")");
						imagesPB.setMax(total);
						imagesPB.setVisibility(View.VISIBLE);
						
					} else {
						str += (" ("+count+"/"+total+")");
						imagesText.setVisibility(View.VISIBLE);
						imagesText.setText(imageName);
					}
					loadingText.setText(str);
					// Multiplying before dividing keeps integer precision: 4 of 8 images gives 50
					// + 100/8 = 62. A zero total would divide by zero, so the bar is set to 75
					// instead.
					if(total!=0)
						loadingPB.setProgress(50 + (count * 25 / total));
					else
						loadingPB.setProgress(75);
					imagesPB.setProgress(count);
					break;
				case Progress.FETCHING_OBJECTS:
					loadingText.setTextColor(Color.WHITE);

					// Image progress views are hidden once object fetching begins.
					imagesText.setVisibility(View.INVISIBLE);
					imagesPB.setVisibility(View.INVISIBLE);
					// Counts come from the shared configs list, not from the message arguments.
					loadingMessage = res.getString(R.string.object_fetching)+" ("+configs.getTotalNbObjectsReceived()+"/"+configs.getTotalNbObjectsToDisplay()+")";
					loadingText.setText(loadingMessage);

					// 3 of 10 objects gives 75 + 75/10 = 82. With nothing to display the bar is
					// full.
					if(configs.getTotalNbObjectsToDisplay() != 0)
						loadingPB.setProgress(75 + (configs.getTotalNbObjectsReceived() * 25 / configs.getTotalNbObjectsToDisplay()));
					else
						loadingPB.setProgress(100);
					break;
				case Progress.READY:
					loadingText.setTextColor(Color.WHITE);
					loadingText.setText(res.getString(R.string.preparing_display));
					loadingPB.setProgress(100);
					break;
				case Progress.ERROR_NO_CONFIGURED_SERVER:
                    loadingText.setTextColor(Color.RED);
                    loadingText.setText(res.getString(R.string.server_not_found));
					break;
				case Progress.ERROR_UNREG_DEVICE:
                    loadingText.setTextColor(Color.RED);
                    loadingText.setText(res.getString(R.string.device_not_set));
					break;
				case Progress.ERROR_ALREADY_CONNECTED:
                    loadingText.setTextColor(Color.RED);
                    loadingText.setText(res.getString(R.string.already_connected));
					break;
				default:
                    Log.w(TAG+".LoadingHandler", "unhandled message in handleMessage : " + msg.what);
					break;
			}
		}
	}


	/**
	 * Replaces the RESULT_OK set in onCreate before the activity closes.
	 */
	@Override
	public void onBackPressed() {
		setResult(PREF_RESULT);
		super.onBackPressed();
	}

	//GestureListener

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result = gestureListener.onTouchEvent(event);
		if (result) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * All its callbacks return false, so none of them claims a touch as handled.
	 */
	public class GestureListener implements GestureDetector.OnGestureListener {
		GestureDetector gestureDetector = new GestureDetector(LoadingActivity.this, this);

		public boolean onTouchEvent(MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	
	/******************* handler wrapper **************/
	public static void notifyUI(int what, int arg1, int arg2, Object obj) {
		Message msg = Message.obtain(loadingHandler);
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		loadingHandler.sendMessage(msg);	
	}
	
	/**
	 * For codes whose handling reads no arguments.
	 */
	public static void notifyUI(int what) {
		notifyUI(what, 0, 0, null);
	}

    /**
     * Satisfies NhdsAbstractActivity; this screen reports no configuration.
     */
    @Override
    public String getCurrentConfigID() {
        return "";
    }
}

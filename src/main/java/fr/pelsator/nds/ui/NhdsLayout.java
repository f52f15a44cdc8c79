/*
 * Builds the activity's root drawer layout, which holds a main content view and a side list of
 * menu entries. Clicking an entry opens preferences, shows the current config name, switches
 * servers or asks for a restart. The constructor loads the menu titles and adds the drawer list.
 * Only when the parent is an NhdsActivity does it inflate the main layout and install a listener
 * that turns the activity's gesture listener off while the drawer moves or is open.
 * setCurrentConfig and setLoadingLayout later place views ahead of the drawer list in child order.
 */
package fr.pelsator.nds.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import fr.pelsator.nds.NhdsApplication;
import fr.pelsator.nds.R;
import fr.pelsator.nds.settings.NVSServer;
import fr.pelsator.nds.settings.ServerSettingsHelper;

import java.util.ArrayList;

import javax.inject.Inject;

public class NhdsLayout extends DrawerLayout {

    private static final String TAG = "NhdsLayout";

    /**
     * These are positions in the drawer list and must follow the order of the entries in the menu
     * items string array, because selectItem switches on the clicked position.
     */
    private static final int PREFERENCES = 0;
    private static final int INFO_CONFIG = 1;
    private static final int SERVER_CHOICE = 2;
    private static final int RESTART = 3;

    private NhdsAbstractActivity parentActivity;

    private String[] menuItemsTitles;
    public NhdsApplication nhdsApplication;

    private ListView drawerList;
    private LinearLayout linearLayout;

    /**
     * The config view shown as the first child of the main layout; it is null before the first
     * setCurrentConfig call.
     */
    private ConfigLayout currentConfig;

    /**
     * Creates the drawer list at the start edge, with a width taken from resources, full height,
     * single choice and an adapter over menuItemsTitles. menuItemsTitles must therefore be loaded
     * before this runs.
     */
    public void initNavigationDrawer() {
        drawerList = new ListView(getContext());
        @SuppressLint("RtlHardcoded") DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.drawerViewWidth), DrawerLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = GravityCompat.START;
        drawerList.setLayoutParams(lp);

        drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        drawerList.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
        drawerList.setDivider(new ColorDrawable(getResources().getColor(R.color.black_overlay)));
        drawerList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dividerHeight));
        drawerList.setSelector(ResourcesCompat.getDrawable(getResources(), R.drawable.navdrawer_listselector, null));
        drawerList.setAdapter(new ArrayAdapter<>(getContext(), R.layout.drawer_list_item, menuItemsTitles));

        addView(drawerList);

        drawerList.setOnItemClickListener(new DrawerItemClickListener());
    }

    public void setCurrentConfig(ConfigLayout config) {
        // Swaps out the previous config view, if any, and inserts the new one at index 0 so it
        // stays first in the main layout. linearLayout is only set when the parent is an
        // NhdsActivity.
        if (this.currentConfig != null)
            linearLayout.removeView(this.currentConfig);
        linearLayout.addView(config, 0);
        this.currentConfig = config;
    }


    /****
     ** Constructeurs de la classe
     ****/

    @Inject
    public NhdsLayout(Context context, NhdsAbstractActivity parentActivity, NhdsApplication nhdsApplication) {
        this(context);
        this.parentActivity = parentActivity;
        this.nhdsApplication = nhdsApplication;

        this.setLayoutParams(new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT));
        // The titles are read before initNavigationDrawer because the list adapter is built from
        // them.
        menuItemsTitles = getResources().getStringArray(R.array.menu_items_array);
        initNavigationDrawer();

        if (parentActivity instanceof NhdsActivity) {
            LayoutInflater inflater = LayoutInflater.from(parentActivity);
            linearLayout = (LinearLayout) inflater.inflate(R.layout.main_layout, null);
            // Index 0 puts the main content before the drawer list in child order, so the drawer
            // draws over the content when it slides in.
            addView(linearLayout, 0);

            setDrawerListener(new DrawerListenerImp());
        }
    }

    private NhdsLayout(Context context) {
        super(context);
    }

    public void setLoadingLayout(View loadingLayout) {
        // Also inserted at index 0, so the loading view sits behind the drawer list, as the main
        // content does.
        addView(loadingLayout, 0);
    }

    /****
     ** Méthodes, classes et listeners pour la drawerList
     ****/

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    /**
     * Handles a click on an entry of the navigation drawer, then closes the drawer
     */
    private void selectItem(int position) {
        // Every branch, including an unknown position that is only logged, ends by closing the
        // drawer.
        switch (position) {
            case PREFERENCES:
                Intent intent = new Intent(parentActivity, NhdsPreferences.class);
                parentActivity.startActivityForResult(intent, NhdsActivity.PREFERENCE_INTENT_CODE);
                break;
            case INFO_CONFIG:
                if (parentActivity instanceof NhdsActivity) {
                    // Looks up the config whose id matches the activity's current config id and
                    // shows its name. A null name shows the undefined-name text instead.
                    String currentConfigTitle = ((NhdsActivity) parentActivity).getConfWithID(parentActivity.getCurrentConfigID()).getConfName();
                    if (currentConfigTitle == null)
                        Toast.makeText(parentActivity, getResources().getString(R.string.undefined_config_name), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(parentActivity, currentConfigTitle, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(parentActivity, getResources().getString(R.string.undefined_config_name), Toast.LENGTH_SHORT).show();
                }
                break;
            case SERVER_CHOICE:
                final AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                builder.setTitle(getResources().getString(R.string.server_selection));
                builder.setIcon(R.mipmap.ic_launcher_nds);
                final ArrayList<NVSServer> servers = ServerSettingsHelper.getAllServers(parentActivity);
                if (!servers.isEmpty()) {
                    String[] temp_servers = new String[servers.size()];
                    // Stays -1, so no entry is pre-checked, when no listed server has the
                    // application's current server id. With server ids 4, 7 and 9 and current id
                    // 7, it becomes 1.
                    int currentChecked = -1;
                    for (int i = 0; i < servers.size(); i++) {
                        temp_servers[i] = servers.get(i).getName();
                        if (servers.get(i).getId() == nhdsApplication.getServer().getId()) {
                            currentChecked = i;
                        }
                    }
                    builder.setSingleChoiceItems(temp_servers, currentChecked, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Picking an entry makes it the application's server, then shows the
                            // restart dialog and closes this list.
                            nhdsApplication.setServer(servers.get(which));
                            parentActivity.showRestartDialog();
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    Toast.makeText(parentActivity.getApplicationContext(), getResources().getString(R.string.no_server_added_message), Toast.LENGTH_LONG).show();
                }
                break;

            case RESTART:
                parentActivity.showRestartDialog();
                break;

            default:
                Log.i(TAG, "onOptionsItemSelected() - valeur non attendue dans le switch : " + position);
                break;
        }

        closeDrawer(drawerList);
    }

    /****
     ** Méthodes, classes et listeners pour la DrawerLayout
     ****/

    private class DrawerListenerImp implements DrawerLayout.DrawerListener {
        /**
         * Gestures come back only once the drawer is fully closed, while opening and every slide
         * step turn them off, so a swipe on the drawer is kept from the activity's gesture
         * handling. The casts hold because the constructor installs this listener only for an
         * NhdsActivity parent.
         */
        @Override
        public void onDrawerClosed(View drawerView) {
            Log.d(TAG, "onDrawerClosed()");
            ((NhdsActivity) parentActivity).getGestureListener().setEnabled(true);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            Log.d(TAG, "onDrawerOpened()");
            ((NhdsActivity) parentActivity).getGestureListener().setEnabled(false);
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            Log.d(TAG, "onDrawerSlide() slideOffset=" + slideOffset);
            ((NhdsActivity) parentActivity).getGestureListener().setEnabled(false);
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            Log.d(TAG, "onDrawerStateChanged() newState=" + newState);
        }
    }

}

package fr.pelsator.nds.actions.remote;

import android.os.AsyncTask;

import fr.pelsator.nds.network.TNetwork;

import javax.inject.Inject;

/**
 * This class represent an AsyncTask to processed remote action request
 * */
public class RemoteActionAsyncTask extends AsyncTask<String,Object,Object> {

    /**
     * Shared network handler, supplied by injection.
     */
    private TNetwork tNetwork ;

    /**
     * RemoteAction AsyncTask constructor
     * @param tNetwork the network handler to request remote action to tuner
     * */
    @Inject public RemoteActionAsyncTask (TNetwork tNetwork){
        this.tNetwork = tNetwork;
    }

    /**
     * Request remote action on the second plane
     * @param strings The action to processed
     * */
    @Override protected Object doInBackground(String... strings) {

        // Off the main thread; only strings[0], the action, is used, and an empty call throws.
        tNetwork.sendRemoteActionRequest(strings[0]);

        // No result goes back to the caller.
        return null;
    }
}

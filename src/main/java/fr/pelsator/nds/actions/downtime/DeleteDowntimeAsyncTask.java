package fr.pelsator.nds.actions.downtime;

import android.os.AsyncTask;

import fr.pelsator.nds.network.TNetwork;

import javax.inject.Inject;

/**
 * This class represent an AsyncTask to processed delete downtime request
 * */
public class DeleteDowntimeAsyncTask extends AsyncTask<String, Object, Object> {

    /**
     * Shared network handler, supplied by injection.
     */
    private TNetwork tNetwork ;

    /**
     * DeleteDowntime AsyncTask constructor
     * @param tNetwork The network handler to request delete downtime on tuner
     * */
    @Inject public DeleteDowntimeAsyncTask(TNetwork tNetwork){
        this.tNetwork = tNetwork;
    }

    /**
     * Request delete downtime on the second plane
     * @param strings The downtime to delete
     * */
    @Override protected Object doInBackground(String... strings) {

        // Off the main thread; only strings[0], the downtime to delete, is used, and an empty call
        // throws.
        tNetwork.sendDeleteDowntime(strings[0]);

        // No result goes back to the caller.
        return null;
    }
}

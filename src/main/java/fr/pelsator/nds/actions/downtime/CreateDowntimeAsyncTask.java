package fr.pelsator.nds.actions.downtime;

import android.os.AsyncTask;

import fr.pelsator.nds.network.TNetwork;

import javax.inject.Inject;

/**
 * This class represent an AsyncTask to processed create downtime request
 * */
public class CreateDowntimeAsyncTask extends AsyncTask<String, Object, Object> {

    /**
     * Shared network handler, supplied by injection.
     */
    private TNetwork tNetwork ;

    /**
     * CreateDowntime AsyncTask constructor
     * @param tNetwork The network handler to request downtime on tuner
     * */
    @Inject public CreateDowntimeAsyncTask(TNetwork tNetwork){
        this.tNetwork = tNetwork;
    }

    /**
     * Request downtime on the second plane
     * @param strings id, start (epoch s), end (epoch s), username, comment
     * */
    @Override protected Object doInBackground(String... strings) {

        tNetwork.sendDowntime(strings[0], strings[1], strings[2], strings[3], strings[4]);

        // No result goes back to the caller.
        return null;
    }
}

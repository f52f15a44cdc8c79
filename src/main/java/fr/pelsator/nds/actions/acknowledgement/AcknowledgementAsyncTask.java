package fr.pelsator.nds.actions.acknowledgement;

import android.os.AsyncTask;

import fr.pelsator.nds.network.TNetwork;

import javax.inject.Inject;

/**
 * This class represent an AsyncTask to sent ACK message for Acknowledgement event
 * */
public class AcknowledgementAsyncTask extends AsyncTask<String,Object,Object> {

    /**
     * Shared network handler, supplied by injection.
     */
    private TNetwork tNetwork ;

    /**
     * Acknowledgement AsyncTask constructor
     * @param tNetwork the network handler to sent Acknowledgement message
     * */
    @Inject public AcknowledgementAsyncTask(TNetwork tNetwork){
        this.tNetwork = tNetwork;
    }

    /**
     * Send ACK at second plane
     * @param strings The message details
     * */
    @Override protected Object doInBackground(String... strings) {

        // Runs off the main thread. Expects at least three strings, in order; fewer throws
        // ArrayIndexOutOfBoundsException.
        tNetwork.sendDetailsACK(strings[0],strings[1],strings[2]);

        // Nothing is reported back to the caller.
        return null;
    }
}

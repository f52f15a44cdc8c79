package fr.pelsator.nds.actions.authentication;

import android.os.AsyncTask;

import fr.pelsator.nds.network.TNetwork;

import javax.inject.Inject;

/**
 * This class represent an AsyncTask to process quick authentication between the smartphone and
 * the tuner
 * */
public class AuthenticationAsyncTask extends AsyncTask<String, Object, Boolean> {

    private TNetwork tNetwork ;
    /**
     * Must be set before the task finishes, since onPostExecute calls it without a null check.
     */
    private AuthenticationAsyncResponse delegate;

    /**
     * Authentication AsyncTask constructor
     * @param tNetwork the network handler object to request quick authentication
     * */
    @Inject
    public AuthenticationAsyncTask(TNetwork tNetwork){
        this.tNetwork = tNetwork;
    }

    /**
     * Set the AsyncTask delegate object
     * @param delegate object that receive quick authenticate result
     * */
    public void setDelegate(AuthenticationAsyncResponse delegate){
        this.delegate = delegate;
    }

    /**
     * Request quick authentication process on second plane
     * @param strings The login and password of the tuner
     * @return The result of the quick authentication
     * */
    @Override protected Boolean doInBackground(String... strings) {
        // Off the main thread; strings[0] is the login, strings[1] the password, and fewer than
        // two throws.
        return tNetwork.sendAsyncAuthenticationMessage(strings[0],strings[1]);

    }

    /**
     * Call on the first plane to notify that the quick authentication is finished
     * @param result The result of the quick authentication
     * */
    @Override protected void onPostExecute(Boolean result) {
        // Runs on the main thread, so the delegate may touch UI; not called if the task was
        // cancelled.
        delegate.quickAuthenticationProcessFinished(result);
    }
}

package fr.pelsator.nds.actions.authentication;

/**
 * This interface is use to represent response from AuthenticationAsyncTask
 * */
public interface AuthenticationAsyncResponse {
    /**
     * Called on the main thread with the quick authentication result.
     */
    void quickAuthenticationProcessFinished(boolean result);
}

/*
 * Checks the validity of every config layout on a background thread, then on the UI thread hides
 * the activity's loading view only when all of them are valid; if any layout is invalid, the
 * loading view stays as it was.
 */
package fr.pelsator.nds.ui;

import android.os.AsyncTask;

public class CheckAllConfigAreValidAndHideLoadingActivityAsyncTask extends AsyncTask<String, Boolean, Boolean> {

    private final NhdsActivity nhdsActivity;
    private final ConfigLayoutList configs;

    public CheckAllConfigAreValidAndHideLoadingActivityAsyncTask(final NhdsActivity nhdsActivity, final ConfigLayoutList configs) {
        this.nhdsActivity = nhdsActivity;
        this.configs = configs;
    }

    @Override
    protected Boolean doInBackground(final String... params) {
        return configs.areValid();
    }

    @Override
    protected void onPostExecute(final Boolean allValid) {
        super.onPostExecute(allValid);

        if (allValid) {
            nhdsActivity.hideLoadingActivity();
        }
    }
}

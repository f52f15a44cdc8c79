/*
 * Base for screens that must offer a restart dialog and report a configuration ID.
 */
package fr.pelsator.nds.ui;

import androidx.fragment.app.FragmentActivity;

public abstract class NhdsAbstractActivity extends FragmentActivity {
    public abstract void showRestartDialog();
    public abstract String getCurrentConfigID();
}

/*
 * Holds every config layout in one injectable singleton list. It adds totals of the per-layout
 * counts of objects to display and objects received, and a validity check that stops at the first
 * invalid layout and returns true for an empty list.
 */
package fr.pelsator.nds.ui;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ConfigLayoutList extends ArrayList<ConfigLayout> {
    @Inject
    public ConfigLayoutList() {

    }

    public int getTotalNbObjectsToDisplay() {
        int tot = 0;
        for (ConfigLayout configLayout: this) {
            tot += configLayout.getNbObjectsToDisplay();
        }
        return tot;
    }

    public int getTotalNbObjectsReceived() {
        int tot = 0;
        for (ConfigLayout configLayout: this) {
            tot += configLayout.getNbObjectsReceived();
        }
        return tot;
    }

    @Override
    public void clear() {
        // Each layout is reset and destroyed before its reference is dropped, so clearing the list
        // also tears the layouts down.
        for (ConfigLayout configLayout: this) {
            configLayout.resetLayout();
            configLayout.destroy();
        }
        super.clear();
    }

    public boolean areValid() {
        for (ConfigLayout configLayout: this) {
            if (!configLayout.isValid()) {
                return false;
            }
        }
        return true;
    }
}

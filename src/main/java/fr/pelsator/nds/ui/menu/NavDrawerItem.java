/*
 * Drawer entry contract: type, enabled flag, numeric id and label.
 */
package fr.pelsator.nds.ui.menu;

public interface NavDrawerItem {
    int getType();
    boolean isEnabled();
    int getId();
    String getLabel();
}

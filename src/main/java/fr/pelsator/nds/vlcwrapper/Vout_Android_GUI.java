/*
 * Declares one callback taking a surface's full and visible dimensions.
 */
package fr.pelsator.nds.vlcwrapper;

public interface Vout_Android_GUI {
    void setSurfaceSize(int width, int height, int visible_width, int visible_height);
}

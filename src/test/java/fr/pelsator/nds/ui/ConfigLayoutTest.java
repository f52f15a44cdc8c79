/*
 * Checks how ConfigLayout scales a 1920x1080 config into its parent. The scale modes compute a
 * factor from the parent's size, and a literal factor is accepted only down to a minimal value.
 * normalizeGeometry clamps scrolling so the scaled config stays within the parent. setUp builds a
 * config with no graphs, links, rects, infos or widgets, so only its size matters.
 */
package fr.pelsator.nds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Fitting a config to the screen and keeping its scroll inside it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigLayoutTest {
    private static final float E = 1e-4f;
    private NhdsActivity main;
    private ConfigLayout config;
    private FrameLayout parent;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(NhdsActivity.class).create().get();
        // its handler receives init's progress report (first launch: welcome dialog, no connection)
        Robolectric.buildActivity(LoadingActivity.class).setup();
        config = new ConfigLayout(main, main, main.tNetwork, main.tools, main.mjpegController);
        HashMap<String, String> init = new HashMap<>();
        init.put("CONFID", "c1");
        init.put("WIDTH", "1920");
        init.put("HEIGHT", "1080");
        for (String n : new String[]{"NBGRAPHS", "NBLINKS", "NBRECT", "NBINFOS", "NBNLA", "NBWIDGETS"}) init.put(n, "0");
        config.init(init);
        parent = new FrameLayout(main);
    }

    /**
     * Applies the scale and checks that the view's own X and Y scale equal the reported factor
     * before returning it.
     */
    private float scaled(float scale) {
        config.setScale(scale);
        config.scale();
        assertEquals(config.getScaleFactor(), config.getScaleX(), E);
        assertEquals(config.getScaleFactor(), config.getScaleY(), E);
        return config.getScaleFactor();
    }

    @Test
    public void scaleModes() {
        // Without a parent, or before the parent has a size, the minimal value falls back to 1.
        assertEquals("no parent", 1f, config.getMinimalScaleValue(), E);
        parent.addView(config);
        assertEquals("parent not laid out", 1f, config.getMinimalScaleValue(), E);

        parent.layout(0, 0, 1080, 1920);   // width factor 0.5625, height factor 1.78
        // Match parent takes the smaller factor, 0.5625 here, so the whole config fits. The pivot
        // at the top-left corner anchors the scaling there.
        assertEquals(0.5625f, scaled(ConfigLayout.SCALE_MATCH_PARENT), E);
        assertEquals(0f, config.getPivotX(), E);
        assertEquals(0f, config.getPivotY(), E);
        // Fit to height uses 1920/1080 even though the scaled width then exceeds the 1080-wide
        // parent.
        assertEquals(1920f / 1080, scaled(ConfigLayout.SCALE_FIT_TO_HEIGHT), E);
        parent.layout(0, 0, 2000, 540);    // width factor 1.04, height factor 0.5
        assertEquals(0.5f, scaled(ConfigLayout.SCALE_MATCH_PARENT), E);
        assertEquals(2000f / 1920, scaled(ConfigLayout.SCALE_FIT_TO_WIDTH), E);

        // A factor of 2 is taken as is. 0.4 is below this parent's match-parent factor of 0.5, so
        // scale() returns false and the factor is raised to 0.5.
        config.setScale(2f);
        assertTrue(config.scale());
        assertEquals(2f, config.getScaleFactor(), E);
        config.setScale(0.4f);
        assertFalse("below the minimal value", config.scale());
        assertEquals(0.5f, config.getScaleFactor(), E);
    }

    @Test
    public void normalizeGeometryKeepsTheConfigOnScreen() {
        parent.addView(config);
        parent.layout(0, 0, 1080, 800);
        scaled(1f);
        // At factor 1 the scroll may range from 0 to config size minus parent size, which is
        // 0..840 across and 0..280 down.
        config.scrollTo(100, 100);
        config.normalizeGeometry();
        assertEquals(100, config.getScrollX());
        assertEquals(100, config.getScrollY());

        config.scrollTo(1000, 500);  // right and bottom edges inside the screen
        config.normalizeGeometry();
        assertEquals(1920 - 1080, config.getScrollX());
        assertEquals(1080 - 800, config.getScrollY());

        config.scrollTo(-50, -30);
        config.normalizeGeometry();
        assertEquals(0, config.getScrollX());
        assertEquals(0, config.getScrollY());

        // screen now larger than the scaled config: the minimal value becomes the scale itself
        scaled(ConfigLayout.SCALE_MATCH_PARENT);
        parent.layout(0, 0, 3840, 2160);
        config.normalizeGeometry();
        // 3840/1920 and 2160/1080 are both 2.
        assertEquals(2f, config.getScaleFactor(), E);
        assertEquals(0, config.getScrollX());
        parent.layout(0, 0, 1080, 800);
        config.scale();
        assertEquals("kept as a literal factor", 2f, config.getScaleFactor(), E);
    }
}

/*
 * Checks that ObjectActions turns an XML actions string into entries looked up by their name
 * attribute, each giving a type and an optional arg, and that null, empty or malformed input
 * leaves the set empty.
 */
package fr.pelsator.nds.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectActionsTest {

    @Test
    public void actionsFromXml() {
        // Three action elements give three entries keyed by name. The first has no arg attribute,
        // so getArg must return null, not an empty string.
        ObjectActions actions = new ObjectActions("<actions><action name=\"Détails\" type=\"detail\"/>"
                + "<action name=\"Acquitter\" type=\"acknowledge\" arg=\"web01;HTTP\"/>"
                + "<action name=\"Supprimer\" type=\"deleteDowntime\" arg=\"web01;HTTP\"/></actions>");
        assertEquals(3, actions.size());
        assertEquals("detail", actions.get("Détails").getType());
        assertNull(actions.get("Détails").getArg());
        assertEquals("acknowledge", actions.get("Acquitter").getType());
        assertEquals("web01;HTTP", actions.get("Acquitter").getArg());
        assertEquals("deleteDowntime", actions.get("Supprimer").getType());
        // Whitespace text and a comment between elements must be skipped, so only the single
        // action element is counted.
        ObjectActions indented = new ObjectActions("<actions>\n  <!-- tap -->\n  <action name=\"Détails\" type=\"detail\"/>\n</actions>\n");
        assertEquals(1, indented.size());
        assertEquals("detail", indented.get("Détails").getType());
    }

    @Test
    public void noActions() {
        assertTrue(new ObjectActions(null).isEmpty());
        assertTrue(new ObjectActions("").isEmpty());
        assertTrue("malformed xml is logged, not thrown", new ObjectActions("<actions><action name=").isEmpty());
    }
}

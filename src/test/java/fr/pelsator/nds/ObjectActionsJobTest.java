/*
 * Drives the long-press popup of rectangle web01 on the dashboard and checks the commands the
 * server receives. The first test, signed in as admin, acknowledges with a comment. It then runs
 * the downtime wizard: start date, end date (an earlier end is refused with a toast), comment, and
 * a validation dialog recreated from saved state. It finishes with a one-hour downtime, a downtime
 * removal and the Details screen. The second test starts with a password set and checks that an
 * action first asks for authentication and opens a session, and only after that shows the comment
 * dialog. choose, pick and confirm step the host after their click, so the UI has reacted before
 * the next check.
 */
package fr.pelsator.nds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import fr.pelsator.nds.objects.NhdsRect;
import fr.pelsator.nds.ui.DetailsActivity;
import fr.pelsator.nds.ui.fragments.CommentDialogFragment;
import fr.pelsator.nds.ui.fragments.DatetimeDialogFragment;
import fr.pelsator.nds.ui.fragments.DowntimeValidationFragment;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** J11 object actions: the long-press menu of a rectangle with ACTION xml and the commands it sends. */
public class ObjectActionsJobTest extends DashboardRun {

    @Test
    public void actionsOfSignedInUser() throws Exception {
        startDashboard(scenario());
        NhdsRect web = rect("web01");
        Menu menu = longPress(web).getMenu();
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle().toString());
        // Comparing sets checks exactly these five titles and ignores the order of the menu
        // entries.
        assertEquals(Set.of("Détails", "Acquitter", "Planifier une indisponibilité",
                "Indisponibilité d'une heure", "Supprimer l'indisponibilité"), titles);
        // A null rect reuses the popup already opened by the longPress above instead of pressing
        // again.
        choose(null, "Acquitter", null);
        CommentDialogFragment ack = dialog("AckCommentDialog", null);
        ack.getCommentET().setText("vu, on regarde");
        click(ack, AlertDialog.BUTTON_POSITIVE);
        // The awaited line must contain every fragment: command type, the object's uid with its
        // service, the user and the typed comment.
        assertNotNull(awaitServer("<- NAGCMD", "NAGCMDTYPE=ACKNOWLEDGE", "uid=web01;HTTP", "USERNAME=admin", "MESSAGE=vu, on regarde"));
        assertEquals("Command sent", ShadowToast.getTextOfLatestToast());

        // wizard: tomorrow 12:00, then an end at 11:00 (refused), 14:30, a comment, validation
        choose(web, "Planifier une indisponibilité", null);
        // Tomorrow's date is used for both the start and the end pickers.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        DatetimeDialogFragment start = dialog("DowntimeStartDateDialog", null);
        pick(start, day, 12, 0);
        DatetimeDialogFragment end = dialog("DowntimeEndDateDialog", null);
        pick(end, day, 11, 0);
        // An end at 11:00 before a start at 12:00 on the same day is refused with this toast, and
        // the end dialog is used again below.
        assertEquals("The end date is before the start date", ShadowToast.getTextOfLatestToast());
        pick(dialog("DowntimeEndDateDialog", end), day, 14, 30);
        CommentDialogFragment comment = dialog("DowntimeCommentDialog", null);
        comment.getCommentET().setText("migration");
        click(comment, AlertDialog.BUTTON_POSITIVE);
        DowntimeValidationFragment validation = dialog("DowntimeValidationDialog", null);
        // the system recreates the dialog from its saved state, as after a configuration change
        Fragment.SavedState saved = main.getSupportFragmentManager().saveFragmentInstanceState(validation);
        validation.dismiss();
        DowntimeValidationFragment recreated = new DowntimeValidationFragment();
        recreated.setInitialSavedState(saved);
        recreated.show(main.getSupportFragmentManager(), "DowntimeValidationDialog");
        click(dialog("DowntimeValidationDialog", validation), AlertDialog.BUTTON_POSITIVE);
        String line = awaitServer("NAGCMDTYPE=DOWNTIME", "uid=web01;HTTP", "MESSAGE=migration");
        assertNotNull(line);
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // START_TIME is compared in epoch seconds with tomorrow at 12:00:00 in the JVM's default
        // time zone; a START_TIME 20 s past that gives 20 and passes, while anything outside 0 to
        // 59 fails.
        long startSeconds = number(line, "START_TIME") - day.getTimeInMillis() / 1000;
        day.set(Calendar.HOUR_OF_DAY, 14);
        day.set(Calendar.MINUTE, 30);
        // Seconds and milliseconds stay cleared from above; only hour and minute move, to 14:30.
        long endSeconds = number(line, "END_TIME") - day.getTimeInMillis() / 1000;
        assertTrue(line, startSeconds >= 0 && startSeconds < 60 && endSeconds >= 0 && endSeconds < 60);

        choose(web, "Indisponibilité d'une heure", null);
        confirm();
        line = awaitServer("NAGCMDTYPE=DOWNTIME", "uid=web01;HTTP", "MESSAGE=Downtime of 3600 seconds");
        assertNotNull(line);
        long length = number(line, "END_TIME") - number(line, "START_TIME");
        // Exactly 3600 or one second more is accepted between start and end.
        assertTrue(line, length == 3600 || length == 3601);

        choose(web, "Supprimer l'indisponibilité", null);
        confirm();
        assertNotNull(awaitServer("<- NAGCMD", "NAGCMDTYPE=DELETEDOWNTIME", "uid=web01;HTTP"));

        // choose returns the DetailsActivity once it is on top, and close ends it.
        close(choose(web, "Détails", DetailsActivity.class));
    }

    @Test
    public void actionOfUserNotSignedInAsksToSignIn() throws Exception {
        startDashboard(scenario(), "password=secret");
        NhdsRect web = rect("web01");
        choose(web, "Acquitter", null);
        AlertDialog auth = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Authentication", shadowOf(auth).getTitle().toString());
        // No comment dialog exists yet, because the action waits for sign-in.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("AckCommentDialog"));
        ((EditText) auth.findViewById(R.id.usernameET)).setText("admin");
        ((EditText) auth.findViewById(R.id.passwordET)).setText("secret");
        auth.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(awaitServer("<- SESSION", "MESSAGETYPE=OPEN", "USERNAME=admin"));
        assertTrue(until(() -> "Authentication succeeded".equals(ShadowToast.getTextOfLatestToast())));

        choose(web, "Acquitter", null);
        assertNotNull(dialog("AckCommentDialog", null));
    }

    /** Long press on the rectangle (null: the latest one pressed); the menu shown. */
    private PopupMenu longPress(NhdsRect rect) {
        // Remembering the previous popup lets the wait detect a new one, even when the same
        // rectangle was pressed before.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        press(rect, 600);
        assertTrue("no menu", until(() -> ShadowPopupMenu.getLatestPopupMenu() != before));
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /** Picks the menu entry of that title (after a long press when rect is not null); the activity it opens if any. */
    private <T extends android.app.Activity> T choose(NhdsRect rect, String title, Class<T> opens) {
        PopupMenu popup = rect != null ? longPress(rect) : ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                // The listener is called directly rather than through a click. Each item with that
                // title fires; if none matches, nothing happens and later checks fail.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
            }
        }
        host.step();
        if (opens == null) return null;
        // Waits for an activity of the requested class to come on top, then returns it typed by
        // the cast.
        assertTrue(until(() -> opens.isInstance(host.top())));
        return opens.cast(host.top());
    }

    private void pick(DatetimeDialogFragment fragment, Calendar day, int hour, int minute) {
        DatePicker date = fragment.getDatePicker();
        TimePicker time = fragment.getTimePicker();
        // Calendar.MONTH and DatePicker both count months from zero, so the value passes straight
        // through.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        time.setHour(hour);
        time.setMinute(minute);
        click(fragment, AlertDialog.BUTTON_POSITIVE);
    }

    /** The positive button of the alert dialog just opened. */
    private void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.step();
    }

    private static long number(String line, String key) {
        // Takes the digits after the first "key=" in the line; for example "END_TIME=123" gives
        // 123. The assertion fails the test when the key is absent.
        Matcher m = Pattern.compile(key + "=(\\d+)").matcher(line);
        assertTrue(line, m.find());
        return Long.parseLong(m.group(1));
    }
}

package fr.pelsator.nds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import fr.pelsator.nds.objects.NhdsRect;
import fr.pelsator.nds.ui.ConfigLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import standin.AppHost;

/** AppRun with what the job tests share: a scenario without the demo loop, the views on screen, a finger. */
public abstract class DashboardRun extends AppRun {

    /** The default scenario's setup (up to its loop, @conn lines left out) then tail, as a stand-in argument. */
    protected static String scenario(String... tail) throws IOException {
        return scenario(new String[0], tail);
    }

    /** As scenario(tail), with head before the setup (for @conn entries of later connections). */
    protected static String scenario(String[] head, String... tail) throws IOException {
        List<String> lines = new ArrayList<>(Arrays.asList(head));
        for (String line : Files.readAllLines(Paths.get("stubs/server/scenario.txt"))) {
            if (line.equals("@loop")) break;
            if (!line.startsWith("@conn")) lines.add(line);
        }
        lines.addAll(Arrays.asList(tail));
        File file = File.createTempFile("scenario", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), lines);
        return "scenario=" + file.getAbsolutePath();
    }

    /** The views of that class under root, in drawing order. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The first view of that class in the config shown, or null. */
    protected <T extends View> T shown(Class<T> type) {
        List<T> found = views(main.getCurrentConfig(), type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The rectangle of the config shown whose text starts with this, or null. */
    protected NhdsRect rect(String text) {
        for (NhdsRect rect : views(main.getCurrentConfig(), NhdsRect.class)) {
            List<String> texts = AppHost.texts(rect);
            if (!texts.isEmpty() && texts.get(0).startsWith(text)) return rect;
        }
        return null;
    }

    /** A finger on the view's centre for holdMillis of the looper's time (0: a tap). */
    protected void press(View view, long holdMillis) {
        Rect r = new Rect();
        assertTrue("not on screen: " + view, view.getGlobalVisibleRect(r));
        long down = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        host.runUntil(() -> SystemClock.uptimeMillis() >= down + holdMillis, 30000);
        main.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        host.step();
    }

    /** The texts the view draws, in order (Robolectric's recording canvas). */
    protected static List<String> drawnTexts(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        return texts;
    }

    /** Waits for an activity of that class on top and returns it. */
    protected <T extends Activity> T top(Class<T> type) {
        assertTrue("no " + type.getSimpleName(), until(() -> type.isInstance(host.top())));
        return type.cast(host.top());
    }

    /** Taps the view; the activity of that class it opens. */
    protected <T extends Activity> T open(View view, Class<T> type) {
        press(view, 0);
        return top(type);
    }

    /** Closes the activity (back) and waits until the one below it is on top again. */
    protected void close(Activity activity) {
        Activity below = host.stack().get(host.stack().indexOf(activity) - 1);
        activity.finish();
        assertTrue(until(() -> host.top() == below));
    }

    /** The dialog fragment shown under that tag, once it is another one than previous. */
    @SuppressWarnings("unchecked")
    protected <T extends DialogFragment> T dialog(String tag, T previous) {
        assertTrue("no dialog " + tag, until(() -> {
            DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f != previous && f.getDialog() != null && f.getDialog().isShowing();
        }));
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Presses a button of the fragment's dialog (AlertDialog.BUTTON_...). */
    protected void click(DialogFragment fragment, int button) {
        ((AlertDialog) fragment.getDialog()).getButton(button).performClick();
        host.step();
    }
}

/*
 * Host stand-in, written for this project's start command and tests: under Robolectric it plays
 * the part of the Android system around the app. It sets up the device (an ANDROID_ID, an active
 * network, a GPS fix), starts the activities that the app asks for, finishes the ones it closes, delivers
 * their results, shows managed dialogs, runs the main looper while the network thread works, and takes pictures of the
 * screens. None of the app's own work is done here.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import fr.pelsator.nds.settings.NVSServer;
import fr.pelsator.nds.settings.ServerSettingsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.reflector.ForType;

public class AppHost {

    /**
     * The system's side of Activity.finishActivity(requestCode), the host closing that child, and
     * of managed dialogs: created once through onCreateDialog(id, args), shown, removed.
     */
    @Implements(Activity.class)
    public static class HostShadowActivity extends ShadowActivity {
        private final Map<Integer, Dialog> dialogs = new HashMap<>();

        @Implementation
        protected void finishActivity(int requestCode) {
            closeRequests.add(new Object[]{realActivity, requestCode});
        }

        @Implementation
        protected boolean showDialog(int id, Bundle args) {
            Dialog dialog = dialogs.computeIfAbsent(id, i -> reflector(DialogCreator.class, realActivity).onCreateDialog(i, args));
            if (dialog == null) return false;
            dialog.show();
            return true;
        }

        @Implementation
        protected void removeDialog(int id) {
            Dialog dialog = dialogs.remove(id);
            if (dialog != null) dialog.dismiss();
        }
    }

    @ForType(Activity.class)
    interface DialogCreator {
        Dialog onCreateDialog(int id, Bundle args);
    }

    private static final List<Object[]> closeRequests = new ArrayList<>();

    private final List<Activity> stack = new ArrayList<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /** Intents of other apps (e.g. a video player), which this host does not have. */
    public final List<Intent> outsideIntents = new ArrayList<>();

    /** The device and the settings a user would have made: server, device name, first launch done. */
    public static long setUpDevice(String deviceName, String name, String ip, int port, String user, String password) {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c2a9b7d3e4c60");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.1885);
        fix.setLongitude(5.7245);
        fix.setAccuracy(12);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        long id = ServerSettingsHelper.addServer(context, new NVSServer(name, ip, port, user, password));
        ServerSettingsHelper.updateDefaultServer(context, id);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("devicename", deviceName).putBoolean("firstLaunch", false).commit();
        return id;
    }

    public <T extends Activity> T launch(Class<T> activityClass) {
        return start(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass), null, -1);
    }

    private <T extends Activity> T start(Class<T> activityClass, Intent intent, Activity caller, int requestCode) {
        if (caller != null) controllers.get(caller).pause();
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        T activity = controller.get();
        if (caller != null) controllers.get(caller).stop();
        stack.add(activity);
        controllers.put(activity, controller);
        requestCodes.put(activity, requestCode);
        return activity;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public List<Activity> stack() {
        return stack;
    }

    /** Runs the main looper for about the given time, doing the system's part between turns. */
    public void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Like run, but returns as soon as the condition holds; true when it did. */
    public boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** One turn: the main looper for 10 ms, then started, closed and finished activities. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Robolectric records every start in one list: the activity on top is the one asking.
        Intent intent;
        while (!stack.isEmpty() && (intent = shadowOf(top()).getNextStartedActivity()) != null) {
            ShadowActivity shadow = shadowOf(top());
            ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
            int requestCode = -1;
            if (forResult != null && forResult.intent.filterEquals(intent)) {
                requestCode = shadow.getNextStartedActivityForResult().requestCode;
            }
            startFromApp(intent, top(), requestCode);
        }
        for (Object[] request : new ArrayList<>(closeRequests)) {
            closeRequests.remove(request);
            for (Activity child : new ArrayList<>(stack)) {
                if (requestCodes.get(child) == (int) request[1] && stack.indexOf(child) > stack.indexOf(request[0])) {
                    child.finish();
                }
            }
        }
        for (Activity activity : new ArrayList<>(stack)) {
            if (activity.isFinishing()) close(activity);
        }
    }

    private void startFromApp(Intent intent, Activity caller, int requestCode) {
        if (intent.getComponent() == null) {
            outsideIntents.add(intent);
            System.out.println("[host] no app here for " + intent);
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("[host] starting " + cls.getSimpleName());
            start(cls, intent, caller, requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void close(Activity activity) {
        int index = stack.indexOf(activity);
        boolean onTop = index == stack.size() - 1;
        ActivityController<? extends Activity> controller = controllers.remove(activity);
        stack.remove(activity);
        if (onTop) controller.pause();
        Activity below = onTop && !stack.isEmpty() ? top() : null;
        int requestCode = requestCodes.remove(activity);
        if (below != null) controllers.get(below).restart().start();
        if (index > 0 && requestCode >= 0) {
            ShadowActivity child = shadowOf(activity);
            shadowOf(stack.get(index - 1)).receiveResult(activity.getIntent(), child.getResultCode(), child.getResultIntent());
        }
        if (below != null) controllers.get(below).resume();
        controller.stop().destroy();
        System.out.println("[host] closed " + activity.getClass().getSimpleName());
    }

    /** Leaves the app (home button) and comes back after the given time. */
    public void leaveAndReturn(long awayMillis) {
        ActivityController<? extends Activity> controller = controllers.get(top());
        controller.pause().stop();
        run(awayMillis);
        controller.restart().start().resume();
    }

    /** Writes a picture of the activity's window, with the dialog on top when one is showing. */
    public static void picture(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(root, canvas, width, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            View dialogRoot = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate(width / 6f, height / 6f);
            draw(dialogRoot, canvas, width * 2 / 3, View.MeasureSpec.makeMeasureSpec(height * 2 / 3, View.MeasureSpec.AT_MOST));
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void draw(View root, Canvas canvas, int width, int heightSpec) {
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        root.layout(0, 0, width, root.getMeasuredHeight());
        root.draw(canvas);
    }

    /** The texts that a view tree shows, in drawing order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

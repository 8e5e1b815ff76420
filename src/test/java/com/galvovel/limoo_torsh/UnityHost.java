package com.galvovel.limoo_torsh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galvovel.limoo_torsh.General.Helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part on the Robolectric phone, for the tests and the start example.
 */
public class UnityHost {

    /** Sets Helper up as the game does at start, on the phone's fresh storage. */
    public static void setUpHelper(String baseUrl) {
        Helper.SetBaseUrl(baseUrl);
        Helper.SetApplicationDataFolder();
        Helper.SetApplicationMediaFolder("LimooTorsh", Helper.ApplicationDataFolder + "Media");
        Helper.SetEmptyGoogleAnalyticLogScreen();
        Helper.SetEmptySelectedFaceObject();
        Helper.SetEmptySelectedFaceObjectJson();
        Helper.SetEmptyFaceObjectList();
        Helper.SetAdadPlugin("true");
        Helper.SetNewJsonFileTrue();
    }

    /**
     * Calls MainActivity.Call from a plain activity, as Unity does, runs the MainActivity it
     * starts, and returns what that one started: null when it started nothing.
     */
    public static Intent call(String function, String... params) {
        Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] p = Arrays.copyOf(params, 6);
        MainActivity.Call(unity, function, p[0], p[1], p[2], p[3], p[4], p[5]);
        Intent toMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        if (!main.isFinishing()) {
            throw new AssertionError("MainActivity stayed open");
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the plug-in activity that the intent names. */
    public static <T extends Activity> ActivityController<T> start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> target = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(target, intent).setup();
    }

    /** Runs the main looper until done holds; false when it does not within ten seconds. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** What Unity was sent, in order. */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }
}

/*
 * Runs one MainActivity.Call on the Robolectric phone, with the function, its six parameters, the
 * base URL and an optional storage folder all taken from system properties, and prints what
 * follows from it. UnityHost first sets Helper up, then makes the call. An intent that names an
 * activity is started and its main looper is run for about three seconds. Its visible views and
 * any dialog still showing are then printed. The run ends with some of Helper's values and the
 * messages logged as sent to Unity.
 */
package com.galvovel.limoo_torsh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovel.limoo_torsh.General.Helper;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: does Unity's part for one call on the Robolectric phone and prints what it shows.
 * mvn -q test -Dtest=UnityHostExample -Dfunction=NAME [-Dp1=.. -Dp6=..] [-Dbase_url=URL]
 * [-Dstorage=FOLDER, the phone's external storage]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        if (System.getProperty("storage") != null) {
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage")).toAbsolutePath());
        }
        UnityHost.setUpHelper(System.getProperty("base_url", "http://127.0.0.1:8765/"));
        // A parameter that is not given stays null and is passed on as null.
        String[] p = new String[6];
        for (int i = 0; i < 6; i++) {
            p[i] = System.getProperty("p" + (i + 1));
        }
        Intent started = UnityHost.call(System.getProperty("function", ""), p);
        // A null intent means MainActivity finished without starting anything. An intent with no
        // component cannot be resolved to a class by UnityHost.start, so it is only printed.
        if (started == null) {
            System.out.println("MainActivity closed and started nothing");
        } else if (started.getComponent() == null) {
            System.out.println("MainActivity started " + started + " " + started.getExtras());
        } else {
            Activity shown = UnityHost.start(started).get();
            // The supplier only compares the clock, so idleUntil idles the looper and sleeps in 20
            // ms steps until about three seconds have passed. It then returns true, well within
            // its ten-second limit, and work posted meanwhile gets to run.
            final long end = System.currentTimeMillis() + 3000;
            UnityHost.idleUntil(() -> System.currentTimeMillis() > end);
            System.out.println("Showing " + shown.getClass().getSimpleName() + (shown.isFinishing() ? " (closed)" : ""));
            print(shown.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may already have been dismissed, hence the isShowing check.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        System.out.println("Helper: VersionCode=" + Helper.GetVersionCode() + " VersionName=" + Helper.GetVersionName()
                + " MediaFolder=" + Helper.ApplicationMediaFolder + " Log=" + Helper.GoogleAnalyticLogScreen);
        System.out.println("Unity was sent " + UnityHost.unityMessages());
    }

    private static void print(View view, String indent) {
        // Returning here also skips every child of a hidden view.
        if (!view.isShown()) {
            return;
        }
        // Views without an id print nothing, but their children are still visited. The indent is
        // passed on unchanged, so the listing is flat.
        if (view.getId() != View.NO_ID) {
            String line = indent + view.getResources().getResourceEntryName(view.getId()) + " " + view.getClass().getSimpleName();
            if (view instanceof TextView) {
                line += " \"" + ((TextView) view).getText() + "\"";
            }
            if (view instanceof ImageView) {
                // An image counts as empty only when it has neither a drawable nor a background.
                line += ((ImageView) view).getDrawable() == null && view.getBackground() == null ? " (empty)" : " (image)";
            }
            if (view instanceof AdapterView) {
                line += " items=" + ((AdapterView<?>) view).getCount();
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

/*
 * Checks Helper's folder setup against Robolectric's external storage, and the JSON form of its
 * analytics screen log.
 */
package com.galvovel.limoo_torsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.galvovel.limoo_torsh.General.Helper;
import com.google.gson.Gson;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    private final String storage = Environment.getExternalStorageDirectory().getAbsolutePath();

    @Test
    public void dataFolderIsMadeOnStorage() {
        // Expected: the returned path ends with a slash, and the three subfolders are made under
        // it.
        assertEquals(storage + "/LimooTorsh/", Helper.SetApplicationDataFolder());
        for (String folder : new String[]{"Images", "Data", "LimooTorsh"}) {
            assertTrue(folder, new File(storage + "/LimooTorsh/" + folder).isDirectory());
        }
    }

    @Test
    public void mediaFolderFallsBackFromDcimToStorageToTheDefault() {
        // Expected fallback, traced: with no DCIM, "Photos" resolves under storage; once DCIM
        // exists it resolves under DCIM; "No/Photos", whose folder No exists in neither place,
        // gives the default.
        assertEquals(storage + "/Photos", Helper.SetApplicationMediaFolder("Photos", storage + "/Default"));
        assertTrue(new File(storage, "DCIM").mkdir());
        assertEquals(storage + "/DCIM/Photos", Helper.SetApplicationMediaFolder("Photos", storage + "/Default"));
        assertEquals(storage + "/Default", Helper.SetApplicationMediaFolder("No/Photos", storage + "/Default"));
    }

    @Test
    public void analyticsLogIsJsonUntilCleared() {
        // The log is static, so it is cleared first to keep entries added by other code out of the
        // comparison.
        Helper.SetEmptyGoogleAnalyticLogScreen();
        Helper.GoogleAnalyticLogScreen.add("OpenGallery");
        Helper.GoogleAnalyticLogScreen.add("OpenList");
        assertEquals(Arrays.asList("OpenGallery", "OpenList"),
                Arrays.asList(new Gson().fromJson(Helper.GetGoogleAnalyticLogScreen(), String[].class)));
        Helper.SetEmptyGoogleAnalyticLogScreen();
        assertEquals("[]", Helper.GetGoogleAnalyticLogScreen());
    }
}

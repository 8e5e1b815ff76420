/*
 * Tests the single-image viewer, opened through UnityHost with "OpenImage", a file name and its
 * folder, covering showing, sharing, deleting and closing.
 */
package com.galvovel.limoo_torsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.galvovel.limoo_torsh.General.Helper;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShowImageTest {

    @Test
    public void openImageShowsItSharesItAndDeletesIt() throws Exception {
        UnityHost.setUpHelper("http://127.0.0.1:1/");
        File folder = new File(Helper.ApplicationMediaFolder);
        File photo = GalleryTest.jpg(folder, "photo.jpg");
        File thumbnail = new File(folder, "Tmp/photo.tmp");
        // Only the Tmp folder is made here; the thumbnail file itself is expected to be written by
        // the viewer when it opens.
        assertTrue(thumbnail.getParentFile().mkdir());

        // The arguments are the file name and its folder, given with a trailing slash.
        ActivityController<ShowImageActivity> viewer = UnityHost.start(UnityHost.call("OpenImage", "photo.jpg", folder + "/"));
        assertNotNull(((ImageView) viewer.get().findViewById(R.id.image)).getDrawable());
        assertTrue(thumbnail.exists());

        viewer.get().findViewById(R.id.btn_share).performClick();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse("file://" + photo.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.get().findViewById(R.id.btn_delete).performClick();
        // Delete removes both the photo and its thumbnail, and closes the viewer.
        assertFalse(photo.exists() || thumbnail.exists());
        assertTrue(viewer.get().isFinishing());
        viewer.pause().stop().destroy();
        // Closing after a delete is expected to produce these two UnityHost messages, in this
        // order.
        assertEquals(Arrays.asList("Quad.GetDataFromAndroid(Cancel)", "Quad.GetDataFromAndroid(GoogleAnalyticLogScreen)"),
                UnityHost.unityMessages());
    }

    @Test
    public void backClosesTheViewerAndKeepsTheImage() throws Exception {
        UnityHost.setUpHelper("http://127.0.0.1:1/");
        File photo = GalleryTest.jpg(new File(Helper.ApplicationMediaFolder), "photo.jpg");
        ShowImageActivity viewer = UnityHost.<ShowImageActivity>start(
                UnityHost.call("OpenImage", "photo.jpg", Helper.ApplicationMediaFolder + "/")).get();
        // Back only closes the viewer; the file stays on disk.
        viewer.findViewById(R.id.btn_back).performClick();
        assertTrue(viewer.isFinishing());
        assertTrue(photo.exists());
    }
}

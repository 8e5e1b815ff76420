/*
 * Tests the content list screen against a MockWebServer whose dispatcher serves list.json, PNG
 * thumbnails under /Images/, model files under /Data/ and check_file.php replies, recording every
 * requested path in asked. The screen is opened through UnityHost with the "OpenList" call, and
 * each item is worked through its thumbnail view. The tests cover a free download followed by the
 * hand-off through UnityHost, an item that waits for an ad, a download cut off mid-body, replies
 * with unknown ids or too few fields, a tap while offline, and reuse of a saved list.json.
 */
package com.galvovel.limoo_torsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.galvovel.limoo_torsh.General.Helper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ListContentTest {
    /**
     * Two categories: the first lists items 1, 3, 4 and 5, and the second starts empty; the tests
     * expect each finished download to be added to the second.
     */
    private static final String LIST = "{\"categories\":[{\"objects\":[{\"id\":\"1\",\"name\":\"A\"},{\"id\":\"3\",\"name\":\"C\"},"
            + "{\"id\":\"4\",\"name\":\"D\"},{\"id\":\"5\",\"name\":\"E\"}]},{\"objects\":[]}]}";
    private final MockWebServer server = new MockWebServer();
    /**
     * Synchronized because the dispatcher appends on server threads while the test thread reads
     * the list.
     */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private ListContentActivity list;
    private GridView grid;
    /**
     * Volatile because it is set on the test thread and read by the dispatcher on a server thread.
     */
    private volatile boolean cutShort;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real PNG, so the thumbnails served under /Images/ decode into a drawable.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] thumbnail = png.toByteArray();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                asked.add(path);
                // Built from the server's own address, so the download URL in each check reply
                // points back to this server.
                String data = server.url("/Data/").toString();
                if (path.equals("/list.json")) {
                    return new MockResponse().setBody(LIST);
                } else if (path.startsWith("/Images/")) {
                    return new MockResponse().setBody(new Buffer().write(thumbnail));
                } else if (path.startsWith("/Data/") && cutShort) {
                    // Starts a 64 KiB body and drops the connection partway through it, so the
                    // download fails before completing.
                    return new MockResponse().setBody(new Buffer().write(new byte[65536])).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
                } else if (path.startsWith("/Data/")) {
                    // The 300 ms delay keeps the download running long enough for the progress
                    // ring to be seen.
                    return new MockResponse().setBody("v 0 0 0\n").setBodyDelay(300, TimeUnit.MILLISECONDS);
                } else if (path.equals("/check_file.php?id=1")) {
                    // Replies are three fields joined by "##"; the tests treat id 1 ("free",
                    // false) as a plain download and id 3 (true) as one that waits for an ad.
                    return new MockResponse().setBody("free##" + data + "1.obj##false");
                } else if (path.equals("/check_file.php?id=3")) {
                    return new MockResponse().setBody("zone-7##" + data + "3.obj##true");
                } else if (path.equals("/check_file.php?id=5")) {
                    // Id 5 gets only two fields and id 4 falls through to 404; the tests expect
                    // neither to change anything.
                    return new MockResponse().setBody("free##" + data + "5.obj");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        UnityHost.setUpHelper(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void openList(int items) throws Exception {
        list = UnityHost.<ListContentActivity>start(UnityHost.call("OpenList")).get();
        grid = (GridView) list.findViewById(R.id.gridView);
        // Waits until the grid has laid out the expected number of item views.
        assertTrue(UnityHost.idleUntil(() -> grid.getChildCount() == items));
    }

    private View view(int position, int id) {
        return grid.getChildAt(position).findViewById(id);
    }

    private File data(String id) {
        return new File(Helper.ApplicationDataFolder + "Data/" + id + ".obj");
    }

    @Test
    public void openListShowsThumbnailsDownloadsAFreeItemAndHandsItToUnity() throws Exception {
        openList(4);
        final ImageView thumbnail = (ImageView) view(0, R.id.iv_image);
        // Waits until the fetched thumbnail is set and laid out; it is expected to be saved as
        // Images/1.png.
        assertTrue(UnityHost.idleUntil(() -> thumbnail.getDrawable() != null && !thumbnail.isLayoutRequested()));
        assertTrue(new File(Helper.ApplicationDataFolder + "Images/1.png").exists());
        assertEquals(View.VISIBLE, view(0, R.id.iv_image_download_remove).getVisibility());

        thumbnail.performClick();
        // The first tap downloads: the ring shows, then hides once Data/1.obj exists, and the item
        // is copied into the second category.
        assertTrue(UnityHost.idleUntil(() -> view(0, R.id.donut_progress).getVisibility() == View.VISIBLE));
        assertTrue(UnityHost.idleUntil(() -> data("1").exists() && view(0, R.id.donut_progress).getVisibility() == View.GONE));
        assertEquals("1", Helper.FaceObjectCategoryList.get(1).getObjects().get(0).getId());
        assertEquals(View.GONE, view(0, R.id.iv_image_download_remove).getVisibility());

        // A second tap on a downloaded item selects it, logs it, sends the messages below and
        // finishes the screen.
        thumbnail.performClick();
        assertEquals("1", Helper.GetSelectedFaceObject());
        assertTrue(Helper.GetSelectedFaceObjectJson().contains("\"name\": \"A\""));
        assertTrue(Helper.GoogleAnalyticLogScreen.containsAll(Arrays.asList("OpenList", "FreeItem:1 - A", "OpenItem:1 - A")));
        assertEquals(Arrays.asList("Quad.GetDataFromAndroid(GoogleAnalyticLogScreen)", "Quad.GetDataFromAndroid(GetSelectedFaceObject)"),
                UnityHost.unityMessages());
        assertTrue(list.isFinishing());
    }

    @Test
    public void adItemWaitsForTheWatchedAdThenDownloads() throws Exception {
        openList(4);
        view(1, R.id.iv_image).performClick();
        assertTrue(UnityHost.idleUntil(() -> data("3").exists() && view(1, R.id.donut_progress).getVisibility() == View.GONE));
        // The wait dialog is expected to have its submit button hidden and to be closed once the
        // ad counts as watched.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, wait.findViewById(R.id.btn_submit).getVisibility());
        assertFalse(wait.isShowing());
        assertTrue(Helper.GoogleAnalyticLogScreen.containsAll(Arrays.asList("ShowAdsForItem:3 - C", "CompeleteAdsForItem:3 - C")));
        assertEquals("3", Helper.FaceObjectCategoryList.get(1).getObjects().get(0).getId());
    }

    @Test
    public void aDownloadCutShortLeavesNoFileAndTheItemCanBeTappedAgain() throws Exception {
        cutShort = true;
        openList(4);
        view(0, R.id.iv_image).performClick();
        view(1, R.id.iv_image).performClick();
        // Waits until both downloads have been requested and both progress overlays are hidden
        // again.
        assertTrue(UnityHost.idleUntil(() -> asked.containsAll(Arrays.asList("/Data/1.obj", "/Data/3.obj"))
                && view(0, R.id.rl_download_progress).getVisibility() == View.GONE && view(1, R.id.rl_download_progress).getVisibility() == View.GONE));
        for (int position = 0; position < 2; position++) {
            assertEquals(View.GONE, view(position, R.id.donut_progress).getVisibility());
            assertEquals(View.VISIBLE, view(position, R.id.iv_image_download_remove).getVisibility());
        }
        // A cut-off download must leave no partial file, and the item can be retried; the retry
        // writes the full body.
        assertFalse(data("1").exists() || data("3").exists());
        cutShort = false;
        view(0, R.id.iv_image).performClick();
        assertTrue(UnityHost.idleUntil(() -> data("1").exists() && view(0, R.id.donut_progress).getVisibility() == View.GONE));
        assertEquals("v 0 0 0\n", new String(Files.readAllBytes(data("1").toPath())));
    }

    @Test
    public void unknownIdsAndShortRepliesChangeNothing() throws Exception {
        openList(4);
        view(2, R.id.iv_image).performClick();
        view(3, R.id.iv_image).performClick();
        // Expected: two entries under the "rest" tag and one under "ActNoti", with no files
        // written and nothing added.
        assertTrue(UnityHost.idleUntil(() -> ShadowLog.getLogsForTag("rest").size() == 2 && ShadowLog.getLogsForTag("ActNoti").size() == 1));
        assertFalse(data("4").exists() || data("5").exists());
        assertTrue(Helper.FaceObjectCategoryList.get(1).getObjects().isEmpty());
        assertEquals(View.GONE, view(3, R.id.donut_progress).getVisibility());
        assertEquals(View.VISIBLE, view(3, R.id.iv_image_download_remove).getVisibility());
    }

    @Test
    public void offlineTapShowsTheNoInternetDialogAndAsksNothing() throws Exception {
        openList(4);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the device counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        view(0, R.id.iv_image).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Idles for one second so that any request the tap might start would have time to arrive.
        final long end = System.currentTimeMillis() + 1000;
        UnityHost.idleUntil(() -> System.currentTimeMillis() > end);
        assertFalse(asked.contains("/check_file.php?id=1"));
    }

    @Test
    public void savedListIsKeptUnlessANewOneIsAsked() throws Exception {
        // A saved one-item list: with NewJsonFile false, the screen must use it without asking the
        // server.
        FileWriter saved = new FileWriter(Helper.ApplicationDataFolder + "list.json");
        saved.write("{\"categories\":[{\"objects\":[{\"id\":\"9\",\"name\":\"Z\"}]},{\"objects\":[]}]}");
        saved.close();
        Helper.SetNewJsonFileFalse();
        openList(1);
        assertFalse(asked.contains("/list.json"));
        // A thumbnail fetched alone is laid out only when it is set on the UI thread.
        final ImageView thumbnail = (ImageView) view(0, R.id.iv_image);
        assertTrue(UnityHost.idleUntil(() -> thumbnail.getDrawable() != null && !thumbnail.isLayoutRequested()));
        // Clearing the held list and asking for a new one makes the next opening fetch the
        // four-item list.
        Helper.SetEmptyFaceObjectList();
        Helper.SetNewJsonFileTrue();
        openList(4);
    }
}

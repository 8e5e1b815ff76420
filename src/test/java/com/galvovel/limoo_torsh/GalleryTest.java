/*
 * Robolectric tests of the gallery screen, opened through UnityHost with the "OpenGallery" call.
 * Each test writes JPEG files into Helper.ApplicationMediaFolder, opens the gallery, then works
 * the grid through tap and longPress and reads items back from ListGalleryActivity's static
 * adapter. The checks cover which files are listed and get a Tmp thumbnail, the viewer intent that
 * a tap starts, selection mode and bulk deletion, deletion from the viewer, the ad banner, and the
 * messages UnityHost records when the screen closes.
 */
package com.galvovel.limoo_torsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovel.limoo_torsh.General.Helper;
import com.galvovel.limoo_torsh.Models.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private File media;
    private ActivityController<ListGalleryActivity> gallery;
    private GridView grid;

    @Before
    public void setUp() {
        // A loopback base URL keeps every request these tests might make on this machine.
        UnityHost.setUpHelper("http://127.0.0.1:1/");
        media = new File(Helper.ApplicationMediaFolder);
    }

    /** A real JPEG, as the game's camera writes them. */
    static File jpg(File folder, String name) throws IOException {
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        // The gallery decodes these files for thumbnails, so each must be a real 100x80 image
        // rather than an empty file.
        Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private void openGallery(String... names) throws Exception {
        for (String name : names) {
            jpg(media, name);
        }
        gallery = UnityHost.start(UnityHost.call("OpenGallery"));
        // Runs queued main-thread work so the grid is filled before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        grid = (GridView) gallery.get().findViewById(R.id.gridView);
    }

    private void tap(int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private void longPress(int position) {
        // The long-click listener is called directly, passing the position as both the position
        // and the id, as tap does.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
    }

    private ImageItem item(int position) {
        return ListGalleryActivity.gridAdapter.data.get(position);
    }

    private int visibility(int id) {
        return gallery.get().findViewById(id).getVisibility();
    }

    @Test
    public void openGalleryListsTheJpgsAndTapOpensTheViewer() throws Exception {
        // A PNG sits beside three JPEGs; only the JPEGs are expected in the grid, so the count is
        // 3, not 4.
        assertTrue(new File(media, "notes.png").createNewFile());
        openGallery("a.jpg", "b.jpg", "c.jpg");
        assertEquals(3, grid.getCount());
        for (String name : new String[]{"a", "b", "c"}) {
            // Each listed file such as a.jpg is expected to get a thumbnail at Tmp/a.tmp, named
            // without its extension.
            assertTrue(name, new File(media, "Tmp/" + name + ".tmp").exists());
        }
        assertNotNull(((ImageView) grid.getChildAt(2).findViewById(R.id.image_gallery)).getDrawable());
        assertEquals(View.GONE, visibility(R.id.tv_please_wait));
        assertEquals(View.VISIBLE, visibility(R.id.banner_ad_view));

        tap(1);
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(item(1).getMainPath(), viewer.getStringExtra("imageMainPath"));
        assertEquals(1, viewer.getIntExtra("imagePosition", -1));

        gallery.get().findViewById(R.id.btn_back).performClick();
        assertTrue(gallery.get().isFinishing());
        gallery.pause().stop().destroy();
        // Back and the activity's teardown are expected to produce exactly these two messages, in
        // this order.
        assertEquals(Arrays.asList("Quad.GetDataFromAndroid(Cancel)", "Quad.GetDataFromAndroid(GoogleAnalyticLogScreen)"),
                UnityHost.unityMessages());
    }

    @Test
    public void emptyFolderSaysThereIsNothingToShow() throws Exception {
        openGallery();
        assertEquals(View.VISIBLE, visibility(R.id.tv_please_wait));
        assertEquals("تصویری جهت نمایش وجود ندارد!", ((TextView) gallery.get().findViewById(R.id.tv_please_wait)).getText());
    }

    @Test
    public void deleteSelectedRemovesBothNeighboursAndTheirThumbnails() throws Exception {
        openGallery("a.jpg", "b.jpg", "c.jpg", "d.jpg");
        // The paths are read before deletion, since deletion shifts the later items down.
        String first = item(1).getMainPath(), second = item(2).getMainPath(), tmp = item(2).getTempPath();
        // The long press starts selection with item 1; the tap then adds item 2 instead of opening
        // the viewer.
        longPress(1);
        tap(2);
        assertEquals(View.VISIBLE, visibility(R.id.rl_gallery_btn));
        gallery.get().findViewById(R.id.btn_delete_selected_image).performClick();
        // Four items less the two selected leave 2.
        assertEquals(2, grid.getCount());
        assertFalse(new File(first).exists() || new File(second).exists() || new File(tmp).exists());
        assertEquals(View.GONE, visibility(R.id.rl_gallery_btn));
    }

    @Test
    public void deselectingLeavesSelectionModeAndTapsOpenTheViewerAgain() throws Exception {
        openGallery("a.jpg", "b.jpg", "c.jpg");
        longPress(0);
        tap(2);
        gallery.get().findViewById(R.id.btn_de_selected_image).performClick();
        assertFalse(item(0).isSelected() || item(2).isSelected());
        assertEquals(View.GONE, visibility(R.id.rl_gallery_btn));

        // Tapping the only selected item deselects it, and with nothing selected the screen leaves
        // selection mode, so the next tap opens the viewer.
        longPress(1);
        tap(1);
        assertFalse(item(1).isSelected());
        assertEquals(View.GONE, visibility(R.id.rl_gallery_btn));
        tap(0);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void deleteInTheViewerRemovesTheGridItem() throws Exception {
        openGallery("a.jpg", "b.jpg");
        String deleted = item(0).getMainPath(), kept = item(1).getMainPath();
        tap(0);
        // The viewer is started from the very intent the tap produced, so its delete acts on item
        // 0.
        ShowImageActivity viewer = UnityHost.<ShowImageActivity>start(
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        viewer.findViewById(R.id.btn_delete).performClick();
        assertTrue(viewer.isFinishing());
        assertFalse(new File(deleted).exists());
        // The grid drops the deleted item, and the kept one moves up to position 0.
        assertEquals(1, grid.getCount());
        assertEquals(kept, item(0).getMainPath());
    }

    @Test
    public void bannerIsHiddenUnlessAdadIsOn() throws Exception {
        Helper.SetAdadPlugin("false");
        openGallery("a.jpg");
        assertEquals(View.GONE, visibility(R.id.banner_ad_view));
    }
}

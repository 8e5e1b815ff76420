/*
 * Tests the functions that UnityHost.call reaches by name, checking each through the intent it
 * returns or the state it leaves in Helper. The functions covered are copying the version, sharing
 * the app or a text, telling the media scanner of a file, and opening a video. MediaProvider
 * records what the scan asks of the media provider.
 */
package com.galvovel.limoo_torsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galvovel.limoo_torsh.General.Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // A loopback base URL, so nothing here reaches another machine.
        UnityHost.setUpHelper("http://127.0.0.1:1/");
    }

    @Test
    public void unknownFunctionOnlyClosesMainActivity() {
        // An unknown name is expected to return no intent.
        assertNull(UnityHost.call("NoSuchFunction", "a"));
    }

    @Test
    public void initialCopiesThePackageVersionIntoHelper() {
        // The version code is reset first, so a "3" afterwards can only come from the Initial
        // call.
        Helper.SetVersionCode("0");
        UnityHost.call("Initial");
        assertEquals("3", Helper.GetVersionCode());
        assertEquals("1.0.2", Helper.GetVersionName());
    }

    @Test
    public void shareAppOffersTheInstalledApk() {
        Intent chooser = UnityHost.call("ShareApp", "Share with");
        // The chooser wraps the send intent, which carries the installed APK file as its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir)),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareTextOffersTheText() {
        Intent chooser = UnityHost.call("ShareText", "Title", "Subject", "Body");
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Title", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("text/plain", send.getType());
        assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void scanMediaTellsTheScannerOfThatFile() throws Exception {
        final List<String> scanned = new ArrayList<String>();
        // Registers MediaProvider under the media store's authority and hands it the list, so each
        // argument passed to its call() lands in scanned.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY).get().calls = scanned;
        File photo = new File(Helper.ApplicationMediaFolder, "photo.jpg");
        assertTrue(photo.createNewFile());
        UnityHost.call("ScanMedia", photo.getPath());
        assertTrue(UnityHost.idleUntil(() -> !scanned.isEmpty()));
        // The recorded argument is expected to be the file's canonical path, not the path as it
        // was passed.
        assertEquals(photo.getCanonicalPath(), scanned.get(0));
    }

    @Test
    public void openVideoAsksForAVideoViewer() {
        Intent view = UnityHost.call("OpenVideo", "/sdcard/DCIM/clip.mp4");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("file:///sdcard/DCIM/clip.mp4"), view.getData());
        assertEquals("video/*", view.getType());
    }

    /** The phone's media provider: records what it is asked. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Must be set before any call() arrives, because call() adds to it without a null check.
         */
        List<String> calls;

        /**
         * Records only the argument; the other operations are not used and return empty results.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            calls.add(arg);
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

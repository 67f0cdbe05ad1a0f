/*
 * Robolectric tests of sharing a photo: from an index tile's context menu, from the viewer's share
 * action and its photo's context menu, and through the provider that serves assets by URI. Each
 * share must be a chooser wrapping an ACTION_SEND of image/jpeg whose stream is the provider URI
 * of the second photo. The provider tests compare the served bytes with the asset, and check the
 * type, display name and size, and a missing asset.
 */
package com.mivorio.dev697128.app805934;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    static final String PHOTO = "Gallery153958/gallery_805934_697128_153958/owl_2.jpg";
    /**
     * The provider URI is its authority followed by the asset path.
     */
    static final Uri PHOTO_URI = Uri.parse("content://com.mivorio.dev697128.app805934.provider.FileAssetProvider/" + PHOTO);

    /** Long-presses the view and picks the context menu's item of the given group (1 wallpaper, 3 share). */
    static boolean pickFromContextMenu(Activity activity, View view, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // createContextMenu fills the menu the same way a long press would, from the view and the
        // activity it is registered with.
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == group) {
                // The first item in the group is sent to the activity, and its handled result is
                // returned.
                return activity.onContextItemSelected(item);
            }
        }
        throw new AssertionError("no item of group " + group);
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4096-byte chunks until read returns -1, then closes the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static void assertSharedSecondPhoto(Activity activity) {
        // getNextStartedActivity takes the next recorded start, so back-to-back calls each check a
        // new share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(PHOTO_URI, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareFromIndexTile() throws Exception {
        Gallery153958 index = Robolectric.buildActivity(Gallery153958.class).setup().get();
        // Tile 1 is the second photo, owl_2.
        assertTrue(pickFromContextMenu(index, PhotoIndexTest.showIndex(index).getChildAt(1), 3));
        assertSharedSecondPhoto(index);
    }

    @Test
    public void shareFromViewerActionAndContextMenu() {
        Gallery153958_Content viewer = PhotoViewerTest.openViewer(1).get();
        // The share action in the options menu.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        assertSharedSecondPhoto(viewer);

        // The long press on page 1's photo must share the same photo as the action did.
        assertTrue(pickFromContextMenu(viewer, PhotoViewerTest.page(viewer, 1).findViewById(R.id.photo), 3));
        assertSharedSecondPhoto(viewer);
    }

    @Test
    public void providerServesSharedPhoto() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        byte[] photo = read(RuntimeEnvironment.getApplication().getAssets().open(PHOTO));
        AssetFileDescriptor file = resolver.openAssetFileDescriptor(PHOTO_URI, "r");
        // The provider must serve the asset byte for byte.
        assertArrayEquals(photo, read(file.createInputStream()));
        assertEquals("image/jpeg", resolver.getType(PHOTO_URI));

        Cursor cursor = resolver.query(PHOTO_URI, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // The display name is the last segment of the asset path.
        assertEquals("owl_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        // The size is the asset's full length in bytes.
        assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        cursor.close();
    }

    @Test
    public void providerReportsMissingAsset() {
        Uri missing = Uri.parse("content://com.mivorio.dev697128.app805934.provider.FileAssetProvider/none.jpg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor cursor = resolver.query(missing, null, null, null, null);
        // For a missing asset the cursor has no SIZE column.
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        cursor.close();
        try {
            // Opening a missing asset must throw FileNotFoundException instead of returning a
            // descriptor.
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message is "Unable to open " followed by the URI.
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }
}

/*
 * Robolectric tests of saving a photo as wallpaper from the Gallery153958 index and the
 * Gallery153958_Content viewer. Before each test, a provider is registered under MediaStore's
 * authority so that an insert there returns a content uri. Each save is checked on disk under
 * Pictures/Cute Owl Wallpapers, then through the chooser the activity starts next, or through the
 * WallpaperManager shadow. Permission tests check request code 2 and that nothing is written
 * before a grant arrives.
 */
package com.mivorio.dev697128.app805934;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * The only permission these tests grant or expect to be requested; tests that never grant it
     * see the save path ask for it instead.
     */
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** The device's media store as an app targeting API 28 sees it: it takes a row by file path. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Only insert answers: query gives null, and delete and update report zero rows.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Appends id 1 to the uri it was given, so a row inserted under EXTERNAL_CONTENT_URI gets
         * a uri that passes the prefix check in assertSavedSecondPhoto.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUpMediaStore() {
        // Runs before every test, so activities built later resolve MediaStore.AUTHORITY to this
        // provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /**
     * Repeated saves are expected to get new names here, wallpaper.jpg and then wallpaper1.jpg.
     */
    static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Cute Owl Wallpapers/" + name);
    }

    static void assertSavedSecondPhoto(Activity activity, String name) throws Exception {
        // The saved file must match the asset ShareTest.PHOTO byte for byte.
        assertArrayEquals(ShareTest.read(activity.getAssets().open(ShareTest.PHOTO)),
                ShareTest.read(new FileInputStream(saved(name))));
        // getNextStartedActivity removes the intent it returns, so each call checks the chooser
        // from the latest save.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void indexTileSavesCopyAndOffersIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        Gallery153958 index = Robolectric.buildActivity(Gallery153958.class).setup().get();
        android.view.View tile = PhotoIndexTest.showIndex(index).getChildAt(1);

        assertTrue(ShareTest.pickFromContextMenu(index, tile, 1));
        assertSavedSecondPhoto(index, "wallpaper.jpg");
        // Saving the same tile again must not overwrite the first copy.
        assertTrue(ShareTest.pickFromContextMenu(index, tile, 1));
        assertSavedSecondPhoto(index, "wallpaper1.jpg");
    }

    @Test
    public void viewerSetsPhotoWhenNoAppTakesItAndToastsOnChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(WRITE);
        // With activity checking on, an intent that no activity resolves makes startActivity
        // throw, so no app takes ATTACH_DATA and the viewer must set the wallpaper itself.
        shadowOf(app).checkActivities(true);
        Gallery153958_Content viewer = PhotoViewerTest.openViewer(1).get();

        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        assertTrue(saved("wallpaper.jpg").exists());
        assertEquals(128, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The broadcast is delivered on the main looper, so the toast exists only after idling it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionIsAskedAndGrantResumesWithSamePhoto() throws Exception {
        // The permission is not granted, and rationale is on, so a dialog must come before any
        // request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Gallery153958 index = Robolectric.buildActivity(Gallery153958.class).setup().get();
        assertTrue(ShareTest.pickFromContextMenu(index, PhotoIndexTest.showIndex(index).getChildAt(1), 1));

        Dialog rationale = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) rationale).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog's positive button queued.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        // No file may be written while the request is pending.
        assertFalse(saved("wallpaper.jpg").exists());

        // A denied result must still write nothing.
        index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(saved("wallpaper.jpg").exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // A grant with the same code 2 must finish the save of the tile picked earlier.
        index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertSavedSecondPhoto(index, "wallpaper.jpg");
    }

    @Test
    public void viewerContextMenuAsksPermissionWithoutRationale() {
        // Rationale keeps its default of false here, so the request goes out with no dialog.
        Gallery153958_Content viewer = PhotoViewerTest.openViewer(1).get();
        assertTrue(ShareTest.pickFromContextMenu(viewer, PhotoViewerTest.page(viewer, 1).findViewById(R.id.photo), 1));
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        assertNull(ShadowDialog.getLatestDialog());
    }
}

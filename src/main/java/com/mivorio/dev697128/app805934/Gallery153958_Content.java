/*
 * Shows a gallery's photos, stored as app assets and described by parallel string arrays of files,
 * titles and captions, in a swipeable pager with one PhotoViewerFragment per page. The adapter
 * builds each page from those arrays and keeps weak references to live pages, so the caption
 * toggle can reach pages other than the current one. Set-as-wallpaper first passes a storage
 * permission check. It then either streams the asset into WallpaperManager or copies it into the
 * public pictures folder, finds or inserts its MediaStore row and offers an ATTACH_DATA chooser. A
 * receiver for wallpaper changes shows a success toast only while wallpaperPending is set, and the
 * caption state survives recreation through the saved bundle.
 */
package com.mivorio.dev697128.app805934;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev697128.app805934.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery153958_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this activity uses the one checker; isParentReachable asks it
     * whether the parent screen can be reached.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED and unregistered in onDestroy, so it
     * lives exactly as long as the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before an asset stream is handed to WallpaperManager and cleared on failure or once
     * the receiver has shown its toast; a wallpaper change made elsewhere while this is false
     * shows nothing.
     */
    private boolean wallpaperPending = false;


    /**
     * Builds pages on demand from the photo arrays; the base class destroys off-screen pages and
     * keeps only their saved state, so fragmentRefs is how the activity reaches the pages that are
     * live.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps a page position to the fragment last instantiated there. Cleared references stay in
         * the map and return null from get(), which onOptionsItemSelected skips.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public final Fragment getItem(int position) {
            // The three arrays are read at the same index, so titles and captions must follow the
            // files array's order and have at least as many entries, since the files array alone
            // sets the page count.
            Resources resources = Gallery153958_Content.this.getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery153958_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery153958_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery153958_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // The asset path is the gallery folder plus the file name, the same form
                    // photoFilePath builds; each new page also gets the current caption state and
                    // the activity's image cache.
                    return PhotoViewerFragment.newInstance("Gallery153958/gallery_805934_697128_153958/" + files[position],
                            titles[position], captions[position], Gallery153958_Content.this.captionsShown,
                            Gallery153958_Content.this.imageCache);
                }
            }
            return null;
        }

        @Override
        public final int getCount() {
            // Re-reads the files array on each call rather than caching its length.
            return Gallery153958_Content.this.getResources().getStringArray(R.array.Gallery153958_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // For a position whose page is still live the base class hands back the existing
            // fragment, which is how updateFragment reaches a page without building a second one.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                // Any older reference for this position is cleared before the new one replaces it.
                WeakReference<Fragment> reference = fragmentRefs.get(position);
                if (reference != null) {
                    reference.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object item) {
            super.destroyItem(container, position, item);
            // The page's reference is cleared but its map entry is kept, so later lookups see a
            // reference whose get() returns null.
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            if (reference != null) {
                reference.clear();
            }
        }
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a change this activity started, marked by wallpaperPending, produces the toast.
            if (Gallery153958_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Reset so that a later change from another app does not repeat the toast.
                Gallery153958_Content.this.wallpaperPending = false;
            }

        }
    }


    /**
     * Obtained in onCreate and passed to every page fragment that getItem builds.
     */
    private ImageCache imageCache = null;

    private void updateFragment(int position, boolean showCaption, boolean animate) {
        // Out-of-range positions are ignored, which lets onPageScrolled pass position + 1 while on
        // the last page.
        if (position >= 0 && position < this.photoAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.photoAdapter.instantiateItem(this.viewPager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(showCaption, animate);
            }
        }

    }

    // Copies the photo asset into the public pictures folder and returns the file URI of the copy.
    private Uri copyPhotoToPictures(int position, boolean asWallpaper) {
        // An empty path from photoFilePath means there is no file for the position, and the method
        // returns null.
        String assetPath = this.photoFilePath(position);
        File targetFile = null;
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String baseName = assetUri.getLastPathSegment();
                String extension = baseName.substring(baseName.lastIndexOf("."));
                // For a wallpaper copy the name becomes wallpaper plus the asset's extension: an
                // asset named photo7.png gives extension .png and the file wallpaper.png, or
                // wallpaper1.png if that one exists.
                if (asWallpaper) {
                    if (baseName != null && !"".equals(baseName)) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (baseName == null || "".equals(baseName)) {
                    baseName = "image";
                    extension = ".jpg";
                }

                File directory;
                // From API level 8 the platform's public Pictures directory is used; older
                // versions build a Pictures path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cute Owl Wallpapers");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Owl Wallpapers");
                }

                if (!directory.exists()) {
                    // Creates any missing parent folders as well.
                    directory.mkdirs();
                }

                String path = directory.getAbsolutePath();
                if (path != null) {
                    path = uniqueFileUri(path, baseName, extension);
                }

                Uri fileUri;
                if (path != null) {
                    fileUri = Uri.parse(path);
                    if (fileUri != null) {
                        targetFile = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }

                if (targetFile != null) {
                    try {
                        copyToFile(this.getResources().getAssets().openFd(assetPath), targetFile);
                        // Asks the media scanner to index the new file so it appears in MediaStore
                        // and gallery apps.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        return fileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The URI is returned whether or not the copy succeeded, but a failed copy
                        // is deleted.
                        targetFile.delete();
                        return fileUri;
                    }
                }

                return fileUri;
            }
        }
        return null;
    }

    // Appends a counter to the file name until no existing file has that name.
    private static String uniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int suffix = 0;
        for (; file.exists(); file = new File(directory, fileName)) {
            suffix++;
            fileName = baseName + suffix + extension;
        }
        return "file://" + directory + File.separator + fileName;
    }

    private void checkStoragePermission() {
        // Request code 2 is the one onRequestPermissionsResult matches to resume setting the
        // wallpaper.
        this.pendingRequestCode = 2;
        // When the permission is already held, the current page is set as wallpaper at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // After an earlier denial an explanation dialog comes first, and only its OK button
            // sends the request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Any button but the positive one closes the dialog without asking for
                        // the permission.
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }

                        ActivityCompat.requestPermissions(Gallery153958_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery153958_Content.this.pendingRequestCode);
                    }
                };
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                // Otherwise the system prompt appears at once and the answer arrives in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            this.setAsWallpaper(this.viewPager.getCurrentItem());
        }

    }

    /**
     * Shares the asset through the FileAssetProvider content URI, so nothing is copied to storage.
     * Returns null when shareEnabled is false or the position has no file.
     */
    private Intent createShareIntent(int position) {
        if (this.shareEnabled) {
            Intent intent = null;
            if (this.shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                // The type is always image/jpeg, whatever the asset's extension.
                intent.setType("image/jpeg");
                String path = this.photoFilePath(position);
                if (path != "") {
                    // The asset path is appended unchanged after the provider authority, so the
                    // provider receives the same relative path that photoFilePath returned.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev697128.app805934.provider.FileAssetProvider/" + path));
                } else {
                    intent = null;
                }
            }

            if (intent != null) {
                // Wrapped in a chooser titled with share_using, so the user picks the target app
                // each time.
                return Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Does nothing unless wallpaperEnabled is set. When it is, the wallpaper is either set straight
     * from the asset stream or handed to an ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int position) {
        if (this.wallpaperEnabled) {
            // On API levels below 9, when WallpaperHelper.isChooserRequired() is false, the asset
            // stream goes straight to WallpaperManager.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserRequired()) {
                String path = this.photoFilePath(position);
                if (path != "") {
                    try {
                        // Set before the stream is opened so the receiver can recognise the
                        // broadcast that follows.
                        this.wallpaperPending = true;
                        InputStream stream = this.getResources().getAssets().open(path);
                        try {
                            // An IOException from opening the asset or from setStream lands in the
                            // catch below, which clears the flag and shows the failure toast.
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                        this.getActivityTitleForAnalytics();
                        return;
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            if (this.wallpaperEnabled) {
                String path = this.photoFilePath(position);
                if (path != "") {
                    // Always makes a fresh, uniquely named copy in the public pictures folder; the
                    // file behind the returned URI is then looked up in MediaStore by path.
                    Uri fileUri = this.copyPhotoToPictures(position, this.wallpaperEnabled);
                    File file = new File(fileUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
                    Uri mediaUri;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absolutePath);
                        mediaUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        // With no copy on disk there is no URI to share, and the failure toast
                        // below is shown.
                        mediaUri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (mediaUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the receiving app open the image.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chosen app in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();
                        try {
                            this.startActivity(chooser);
                            return;
                        } catch (ActivityNotFoundException e) {
                            // Some devices get a prompt from WallpaperHelper instead of the direct
                            // fallback below.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.runFallback(this);
                                return;
                            }
                            // No app handles ATTACH_DATA: set the wallpaper directly.
                            try {
                                // Same direct WallpaperManager route as the branch for API levels
                                // below 9, with the same flag and toast handling.
                                if (path != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        InputStream stream = this.getResources().getAssets().open(path);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                        this.getActivityTitleForAnalytics();
                                        return;
                                    } catch (IOException e2) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                return;
                            } catch (NullPointerException e2) {
                                return;
                            }
                        }
                    } else {
                        // Shown when no MediaStore row could be found or inserted for the copy.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // Both the page being left and the one sliding in from the right get the current caption
        // state without animation, so a page revealed mid-swipe already matches.
        this.updateFragment(position, this.captionsShown, false);
        this.updateFragment(position + 1, this.captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.viewPager.pendingPage = null;
        // Reapplies the caption state to the page that has just become current.
        this.updateFragment(position, this.captionsShown, false);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery153958_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        // Maps each unpinned detail style to its pinned counterpart; any other style passes
        // through unchanged, so DetailOverrides_UnpinnedNoImage becomes
        // DetailOverrides_PinnedNoImage.
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return resId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    private String photoFilePath(int position) {
        String[] files = this.getResources().getStringArray(R.array.Gallery153958_photo_files);
        // Both an out-of-range position and a blank entry give an empty string, which every caller
        // tests before using the path.
        if (position >= 0 && position < files.length && !"".equals(files[position])) {
            return "Gallery153958/gallery_805934_697128_153958/" + files[position];
        }
        return "";
    }

    private static void copyToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            // Copies in 8 KB chunks until read returns -1; FileOutputStream creates the file or
            // truncates an existing one.
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));

            for (int read = input.read(buffer); read != -1; read = input.read(buffer)) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output writes its last chunk, so an IOException there is
            // rethrown just like a read or write failure.
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Set in onCreate, with this activity as its page change listener.
     */
    PhotoViewPager viewPager;
    PhotoPagerAdapter photoAdapter;
    /**
     * Request code sent from the explanation dialog; checkStoragePermission sets it to 2 before
     * any request.
     */
    private int pendingRequestCode;
    int themeColor = -1;
    /**
     * When true, onCreate opens the pager at the index_position extra from the launching intent.
     */
    private boolean openAtIndexPosition = true;
    /**
     * Controls every set-as-wallpaper menu item and action.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
    /**
     * Controls the share menu items and createShareIntent.
     */
    private boolean shareEnabled = true;
    /**
     * Keeps the captions menu item and is the default caption state.
     */
    private boolean captionsEnabled = true;

    /**
     * Whether captions are currently shown; passed to each new page.
     */
    private boolean captionsShown = captionsEnabled;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Items for disabled features are removed from the inflated menu rather than hidden.
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // The share item is added in code and always shown as an action.
        if (this.shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Saved under CaptionState and read back in onCreate and onRestoreInstanceState.
            bundle.putBoolean("CaptionState", this.captionsShown);
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setToolbarTitle(R.string.Gallery153958_activity_title);
        // A restored bundle without the key means captions shown; a fresh start uses
        // captionsEnabled.
        this.captionsShown = bundle != null ? bundle.getBoolean("CaptionState", true) : this.captionsEnabled;

        this.imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Every registration here is paired with the unregisterReceiver call in onDestroy, which
        // throws if the receiver was never registered.
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.photoAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.viewPager = this.findViewById(R.id.pager);
        // 16 dp between pages, for example 32 px at density 2.0.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.photoAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if (this.openAtIndexPosition) {
            Bundle extras = this.getIntent().getExtras();
            // -1 stands for no index given, and the pager then stays on its first page.
            int position = extras != null ? extras.getInt("index_position", -1) : -1;
            if (position != -1) {
                // false jumps straight to the page without a scroll animation.
                this.viewPager.setCurrentItem(position, false);
            }
        }

        AdHelper.loadAd(this, this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // Overwrites the value onCreate already restored, using the same key and default,
            // before the base class restores its state.
            this.captionsShown = bundle.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.captions:
            // Flips the caption state; only the current page animates the change.
            this.captionsShown ^= true;
            int current = this.viewPager.getCurrentItem();
            this.updateFragment(current, this.captionsShown, true);

            // Every other live page switches without animation; positions with no reference or a
            // cleared one are skipped, and pages built later pick up the state through getItem.
            for (int position = 0; position < this.photoAdapter.getCount(); ++position) {
                Fragment fragment = null;
                WeakReference<Fragment> reference = this.photoAdapter.fragmentRefs.get(position);
                if (reference != null) {
                    fragment = reference.get();
                }
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                if (position != current && photoFragment != null) {
                    photoFragment.setCaptionVisible(this.captionsShown, false);
                }
            }

            return true;
        case R.id.set_as_wallpaper:
            // The wallpaper is only set after the storage permission check passes, either at once
            // or from the permission result.
            this.checkStoragePermission();
            return true;
        case R.id.share:
            this.startActivity(this.createShareIntent(this.viewPager.getCurrentItem()));
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu, view, info);
        // Entries are told apart by group id rather than item id: 1 for wallpaper and 3 for share,
        // as read back in onContextItemSelected.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int current = this.viewPager.getCurrentItem();
        if (current != -1) {
            switch (item.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    this.checkStoragePermission();
                }
                break;
            // Group 2 is accepted and consumed but does nothing.
            case 2:
                break;
            case 3:
                if (this.shareEnabled) {
                    Intent intent = this.createShareIntent(current);
                    if (intent != null) {
                        this.startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
            }
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2, sent by checkStoragePermission, is handled here; every other code
        // goes to the base activity.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // A denied or empty result does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the page that is current when the answer arrives, which can differ from the
                // one shown when the request began.
                this.setAsWallpaper(this.viewPager.getCurrentItem());
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Runs the same content ad load as onCreate, after the base class's own delayed-load
        // handling.
        AdHelper.loadAd(this, this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }
}

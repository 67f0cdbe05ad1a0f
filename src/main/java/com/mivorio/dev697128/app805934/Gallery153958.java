/*
 * Shows a scrollable grid of thumbnails for images packed in the app's assets, and lets the user
 * open, share or set one as wallpaper. onCreate sizes square thumbnails from the display and
 * builds the layout manager. It hands PhotoAdapter that size and this activity as click listener,
 * so each ThumbnailHolder forwards taps to onPhotoClick and builds a context menu whose item id is
 * the adapter position. onContextItemSelected routes that position either to sharing through a
 * content Uri or to setAsWallpaper once storage-write permission is held, and
 * onRequestPermissionsResult resumes the saved position. setAsWallpaper exports the asset,
 * registers it with MediaStore and offers an attach-data chooser, falling back to
 * WallpaperManager, while WallpaperReceiver confirms success only while wallpaperPending is set.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery153958 extends MivorioActivity implements OnPhotoClickListener {
    /**
     * Static because the static nested ThumbnailHolder reads these flags to decide whether to
     * attach a context menu and which entries to add.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; when false the wallpaper menu entry is never added and
     * setAsWallpaper returns at once.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    /**
     * -1 means not resolved yet; onCreate asks ThemeResolver only in that case.
     */
    int themeColor = -1;
    private int spareIndex = -1;
    /**
     * Set just before a WallpaperManager stream write and cleared on failure or once
     * WallpaperReceiver has shown the success toast, so wallpaper changes made outside this
     * activity produce no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * VERTICAL selects the column grid with spacing in onCreate; any other value gives a
     * single-column LinearLayoutManager without decoration.
     */
    private int layoutType = LinearLayoutManager.VERTICAL;
    /**
     * Position chosen from the context menu, kept so onRequestPermissionsResult can resume the
     * wallpaper action after the permission dialog.
     */
    private int selectedPosition;
    private Uri exportPhoto(final int position, final boolean forWallpaper) {
        final String photoSrc = getPhotoPath(position);
        Uri dest = null;
        File destFile = null;
        if (photoSrc != "") {
            Uri src = Uri.parse(photoSrc);
            if (src != null) {
                String filename = src.getLastPathSegment();

                // The extension includes the dot, taken from the last dot in the name.
                String ext = filename.substring(filename.lastIndexOf("."));
                String dir = "image";

                if (forWallpaper) {
                    dir = "wallpaper";

                    if ((filename == null) || ("".equals(filename))) {
                        filename = dir;
                        ext = ".jpg";
                    } else {
                        ext = filename.substring(filename.lastIndexOf("."));

                        filename = dir;
                    }
                } else {
                    if ((filename == null) || ("".equals(filename))) {
                        filename = dir;
                        ext = ".jpg";
                    }
                }

                File outputDir = null;
                // API 8 added getExternalStoragePublicDirectory; older devices build the same
                // Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDir = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Cute Owl Wallpapers");
                } else {
                    outputDir = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator + "Cute Owl Wallpapers");
                }

                // mkdirs also creates any missing parent folders.
                if (!outputDir.exists()) outputDir.mkdirs();

                String destPath = outputDir.getAbsolutePath();
                if (destPath != null) {
                    destPath = uniqueFilePath(destPath, filename, ext);
                }

                if (destPath != null) {
                    dest = Uri.parse(destPath);
                    if (dest != null) {
                        destFile = new File(dest.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws an IOException. The Uri is returned even when the
                        // copy fails, but a failed copy is deleted, so callers must check that the
                        // file exists.
                        copyAsset(this.getResources().getAssets().openFd(photoSrc), destFile);

                        // The media scanner broadcast asks the system to index the new file so
                        // other gallery apps can list it.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest);
                        this.sendBroadcast(scanIntent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        destFile.delete();
                    }
                }
            }
        }
        return dest;
    }

    private static String uniqueFilePath(final String dirPath, final String filename, final String ext) {
        int index = 0;
        String filePath = null;
        String saveName = filename + ext;

        File f = new File(dirPath, saveName);
        while (f.exists()) {
            index++;
            saveName = filename + index + ext;
            f = new File(dirPath, saveName);
        }

        filePath = "file://" + dirPath + File.separator + saveName;
        return filePath;
    }

    /**
     * Streams the asset into dstFile in 8192-byte chunks through buffered streams; closing the
     * output in finally flushes the buffer to disk. Any IOException is logged and rethrown so
     * exportPhoto can delete the partial file.
     */
    private static void copyAsset( AssetFileDescriptor afd, File dstFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Supplies one thumbnail per entry of the index-files array. Its positions are the same
     * indices later passed to getPhotoPath, which reads a separate full-size array, so the two
     * arrays must list photos in the same order.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private int thumbnailSize;
        private OnPhotoClickListener clickListener;

        Resources resources;
        int photoArrayRes = R.array.Gallery153958_photo_index_files;
        String[] photoFiles;

        public PhotoAdapter(Context context, int thumbnailSize, OnPhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);

            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // Loaded once at construction; binding and getItemCount both read this array, so its
            // length fixes the item count.
            photoFiles = resources.getStringArray(photoArrayRes);

            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if ( (thumbnailHolder != null) && (thumbnailHolder.thumbnail != null) ) {
                // Thumbnails live in the same asset folder as the full-size photos, named by the
                // index-files array.
                String imgPath = "Gallery153958/gallery_805934_697128_153958/" + photoFiles[position];

                ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, imgPath);
                // The tag stays set only while the image is not yet cached; on an immediate cache
                // hit the drawable is shown and the tag is cleared.
                thumbnailHolder.thumbnail.setTag(imgPath);
                BitmapDrawable bitmapDrawable = imageCache.getDrawable(imgPath, task);
                if ( bitmapDrawable != null ) {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell inflates the grid-entry layout; the holder then sizes its thumbnail.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbnailSize, clickListener);
        }

        /**
         * Holds one grid cell; its click and context-menu callbacks ask getAdapterPosition for the
         * current position instead of storing one at bind time.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener = null;

            public ThumbnailHolder(final View view, int thumbnailSize, OnPhotoClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // With both features off no context menu is attached, so a long press opens
                // nothing.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Width and height are both thumbnailSize, so every cell is the square
                    // computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
                    // updating; it is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the feature the group id, 1 for
                // wallpaper and 3 for share, which onContextItemSelected switches on.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Request code for the storage-permission request; only 2 is ever assigned, matching the case
     * handled in onRequestPermissionsResult.
     */
    int pendingRequestCode;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole life so a wallpaper change arriving after setStream
        // is seen.
        this.registerReceiver(wallpaperReceiver, filter);

        if (themeColor == -1) {
            themeColor = ThemeResolver.resolveColor(this);
        }

        setToolbarTitle(R.string.Gallery153958_activity_title);
        recyclerView = this.findViewById(R.id.recycler);

        if ( recyclerView != null ) {
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter side, then widens columns to fill the width
            // exactly. A 1080x1920 display gives 360, 3 columns and 360 pixels; a 1920x1080
            // display gives 360, then 1920/360 = 5 with a remainder so 6 columns, then 1920/6 =
            // 320 pixels.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up whenever the width is not an exact multiple, so the final
            // size never exceeds the first estimate.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                ++columnCount;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // setHasFixedSize lets RecyclerView skip re-measuring itself when adapter contents
            // change.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case LinearLayoutManager.HORIZONTAL:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LinearLayoutManager.VERTICAL:
                    layoutManager = new ColumnGridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);
            // The activity is the click listener, so taps reach onPhotoClick.
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == LinearLayoutManager.VERTICAL) {
                recyclerView.addItemDecoration(
                        new SpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad repeats this same call on the same container.
        AdHelper.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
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

        // Pairs with registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Activity names treated as parents, read from a string-array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Item ids are adapter positions and group ids select the action, both set in
     * ThumbnailHolder.onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // -1 is RecyclerView.NO_POSITION, meaning the cell had no adapter position when the menu
        // was built, so the superclass handles the item.
        if (itemId == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    /* See if we have permission to save images. If not, then we request permission. */
                    final Gallery153958 self = this;
                    // Both are stored before the permission check so the asynchronous permission
                    // result can redo the action for the same photo.
                    pendingRequestCode = 2;
                    selectedPosition = itemId;
                    if (ContextCompat.checkSelfPermission(
                            self,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // True when the user has denied the request before; a dialog explains why
                        // first. Cancel also reaches retryListener, but only BUTTON_POSITIVE
                        // requests the permission.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                self,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(
                                                    self,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };

                            new AlertDialog.Builder(self)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, retryListener)
                                    .setNegativeButton(android.R.string.cancel, retryListener)
                                    .create()
                                    .show();
                        } else {
                        /* No need to show explanation */
                            ActivityCompat.requestPermissions(
                                    self,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }

                        // Returns now; the wallpaper is set later from onRequestPermissionsResult
                        // if the permission is granted.
                        return true;
                    }

                    // Reached only when the permission is already held.
                    setAsWallpaper(selectedPosition);
                }
                /* Fall through intended! */
            case 2:
                // Group 2 items are consumed without action, and group 1 ends here as well after
                // its work.
                return true;
            case 3:
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        // The type is fixed to image/jpeg whatever the asset's extension.
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");

                        String imgPath = getPhotoPath(itemId);
                        if (imgPath != "") {
                        /* The path within the assets follows the authority as it is, without hierarchical encoding. */
                            intent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.mivorio.dev697128.app805934.provider.FileAssetProvider" +
                                            "/" + imgPath));

                            // Wrapping in a chooser makes the user pick the receiving app each
                            // time.
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }

                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }
                // When the path is empty no activity starts, and the final return still reports
                // the item as handled.
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Maps a position to the full-size asset path from the photo-files array; an empty array entry
     * yields an empty string, which callers test for. The position must be a valid index, or the
     * array access throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath( final int selectedPosition ) {
        String photoPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery153958_photo_files);

        String path = photoFiles[selectedPosition];

        if (!"".equals(path)) {
            photoPath = "Gallery153958/gallery_805934_697128_153958/" + path;
        }

        return photoPath;
    }

    /**
     * On API 9 and later, or whenever WallpaperHelper requires a chooser, the photo is exported,
     * given a MediaStore content Uri and offered through an ACTION_ATTACH_DATA chooser; otherwise
     * the asset is streamed straight into WallpaperManager. On both direct-stream paths
     * wallpaperPending is raised first so WallpaperReceiver can confirm success.
     */
    private void setAsWallpaper(final int selectedPosition) {
        if (!wallpaperEnabled) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserRequired()) {
            if (wallpaperEnabled) {
                String path = getPhotoPath(selectedPosition);

                if (path != "") {
                    Uri newFile = exportPhoto(selectedPosition, wallpaperEnabled);
                    File destFile = new File(newFile.getPath());
                    String filePath = destFile.getAbsolutePath();
                    Uri uri = null;

                    // Looks for a MediaStore row whose DATA column equals the exported file's
                    // absolute path, so a file the media store already knows reuses its id.
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { filePath },
                            null);

                    if (c != null && c.moveToFirst()) {
                        int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (destFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (c != null) c.close();

                    if (uri != null) {
                        Intent attachData = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachData.setDataAndType(uri, "image/*");
                        attachData.putExtra("mimeType", "image/*");
                        // The grant flags let the chosen app open the content Uri.
                        attachData.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(
                                attachData, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException err) {
                            // Reached when no app handles ACTION_ATTACH_DATA.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.runFallback(this);
                            } else {
                                try {
                                    if (path != "") {
                                        try {
                                            wallpaperPending = true;
                                            // The asset path is opened directly, so this fallback
                                            // does not depend on the exported copy.
                                            InputStream is = this.getResources().getAssets().open(path);

                                            WallpaperManager manager = WallpaperManager.getInstance(this);

                                            try {
                                                manager.setStream(is);
                                            } finally {
                                                // Closing in finally releases the asset stream even
                                                // when setStream throws; the IOException still
                                                // reaches the catch below.
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            // Cleared so a later, unrelated wallpaper change does
                                            // not show the success toast.
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException err2) {
                                }
                            }
                        }
                    } else {
                        // Shown when neither the lookup nor the insert produced a content Uri, for
                        // example when no exported file exists.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            // Older devices without a chooser requirement take the same direct WallpaperManager
            // write as the fallback above.
            String imgPath = getPhotoPath(selectedPosition);

            if (imgPath != "") {
                try {
                    wallpaperPending = true;
                    InputStream is = this.getResources().getAssets().open(imgPath);

                    WallpaperManager manager = WallpaperManager.getInstance(this);

                    try {
                        manager.setStream(is);
                    } finally {
                        is.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e2) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery153958_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label reported for analytics, independent of the title.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes with the position saved in onContextItemSelected; a denial or an
                    // empty result array does nothing.
                    setAsWallpaper(selectedPosition);

                }

                break;
            default:
                // Other request codes are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability is decided by the shared static ParentChecker, given this activity and the
        // string "material".
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayout);
    }

    /**
     * Opens the detail screen by loading its class by name at run time; if the class cannot be
     * found, the tap is ignored. CLEAR_TOP means that if the detail screen already runs in this
     * task, the activities above it are closed rather than a copy being added, and index_position
     * tells it which photo to show.
     */
    @Override
    public void onPhotoClick(int position) {
        Class classObject = null;
        try {
            classObject = Class.forName("com.mivorio.dev697128.app805934.Gallery153958_Content");
            Intent intent = new Intent(this, classObject);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            return;
        }
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED; being an inner class, it reads and clears the
     * activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a change that follows this activity's own setStream call shows the toast, and
            // the flag is cleared afterwards so one change gives one toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}

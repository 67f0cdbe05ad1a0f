package com.mivorio.dev697128.app805934;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A file provider from assets directory. Note, since assets cannot be opened as a ParcelFileDescriptor
 * it only provides an asset file descriptor.
 *
 * NOTE: Does not support writing data!
 */
public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate and used by every open and query.
     */
    private AssetManager assets;

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    /**
     * Provides a file from assets
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        //Always ignore the first character since this will be the leading slash
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            // openFd works only for assets stored uncompressed in the package. A compressed asset
            // throws IOException here.
            return assets.openFd(path);
        }
        catch (IOException e) {
            // Every IOException is reported as FileNotFoundException, the only checked exception
            // this method may throw.
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    /**
     * Not supported
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Assets have no ParcelFileDescriptor, so callers must open through openAssetFile.
        return null;
    }

    /**
     * Other parts of the URI are ignored, this URI can only contain the directory and filename to load
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts) throws FileNotFoundException {
        //Always ignore the first character since this will be the leading slash
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            return assets.openFd(path);
        }
        catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @SuppressWarnings({"TryFinallyCanBeTryWithResources", "TryWithIdenticalCatches"})
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        //Always ignore the first character since this will be the leading slash
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        // A size of 0 stands for unknown, so the SIZE column is left out rather than reported as
        // 0. A genuinely empty asset is treated the same.
        long size = 0L;
        if (path != null) {
            AssetFileDescriptor afd = null;
            try {
                afd = assets.openFd(path);
                if (afd != null) {
                    size = afd.getLength();
                }
            }
            catch (IOException e) {
                // no asset found, the size stays unknown
            }
            finally {
                // Closed in finally so the descriptor is released whether or not the length was
                // read. Only the length is needed.
                try {
                    if (afd != null) {
                        afd.close();
                    }
                }
                catch (IOException e) {
                    // the size is already known
                }
            }
        }

        // return query result
        String[] columns = size == 0L ?
                new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} :
                new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

        final MatrixCursor result = new MatrixCursor(columns);
        // Values must match the order of the columns chosen above. The display name and _data are
        // both the last path segment.
        result.addRow(size == 0L ?
                new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} :
                new Object[] { uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()}
        );
        return result;
    }

    @Override
    public String getType(Uri uri) {
        //NOTE: We only support JPEG files in this implementation
        return "image/jpeg";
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

    private static String buildOpenErrorMessage(Uri uri) {
        // Uses the application instance rather than this provider's context.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}

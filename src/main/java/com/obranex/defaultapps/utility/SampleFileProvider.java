/*
 * Serves the app's asset files through content URIs. getType maps the extension at the end of the
 * URI to a MIME type with MimeTypeMap, and openAssetFile opens the asset named by the URI's last
 * path segment. A failed open becomes a FileNotFoundException for the caller. The query, insert,
 * delete and update methods only return null or zero.
 */
package com.obranex.defaultapps.utility;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the sample files from the assets under content://com.obranex.defaultapps/<file name>,
 * the URIs that DefaultAppHandler hands to the app chosen for a file type.
 */
public class SampleFileProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing is prepared here; each open reads from the context's assets at the time of the
        // call.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // For ".../sample_txt.txt" the extension is "txt", which MimeTypeMap maps to "text/plain",
        // the type SampleFilesTest expects.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // Only the last segment is used, so "/a/b.txt" opens the asset "b.txt".
            return getContext().getAssets().openFd(uri.getLastPathSegment());
        } catch (IOException e) {
            // A missing asset reaches the resolver's caller as FileNotFoundException.
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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

/*
 * Gives the camera somewhere to write when there is no external storage: whatever URI is passed,
 * openFile opens the one temp photo file in the app's private files directory. The proxy then
 * reads the photo back from that file. The table operations are empty answers, because only
 * openFile is used.
 */
package com.melvodor.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Where the camera writes when external storage is not mounted: every URI opens UtilProxyActivity's
 * temp photo file in internal storage, for reading and writing.
 */
public class InternalStorageContentProvider extends ContentProvider {
    /**
     * Passed to the camera as its output target (PhotoTest checks this), which routes its write
     * into openFile.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.melvodor.util.internalstorage/");

    @Override
    public boolean onCreate() {
        // Nothing needs setting up, since the file is opened on each request.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The URI is not examined, so every URI maps to this single file, and each new photo
        // replaces the last.
        File file = new File(getContext().getFilesDir(), UtilProxyActivity.TEMP_PHOTO_FILE_NAME);
        // Opened read-write whatever mode is asked for; MODE_CREATE makes the file if it does not
        // exist yet.
        return ParcelFileDescriptor.open(file,
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No table exists: queries return null and inserts return null, and deletes and updates
        // report 0 rows.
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

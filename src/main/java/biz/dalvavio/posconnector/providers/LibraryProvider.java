/*
 * Captures the application Context when Android creates this content provider, and exposes its
 * private files directory to code that has no Context of its own; every data operation is a no-op
 * that returns 0 or null.
 */
package biz.dalvavio.posconnector.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public class LibraryProvider extends ContentProvider {
    /**
     * Stays null until onCreate runs, so getProtectedFilesPath returns null before then.
     */
    public static Context CONTEXT = null;

    public static File getProtectedFilesPath() {
        return (CONTEXT == null) ? null : CONTEXT.getFilesDir();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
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
    public boolean onCreate() {
        CONTEXT = getContext();
        // True tells Android the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

/*
 * A FileProvider that builds content URIs for local files under the package's ".v4file" authority,
 * guesses file names from URLs, and wraps query results in LegacyCompatCursorWrapper.
 */
package ru.solvidor.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import com.commonsware.cwac.provider.LegacyCompatCursorWrapper;

import java.io.File;

public class LegacyCompatFileProvider extends FileProvider {

    public static Uri getLocalFileUri(Context context, File file) {
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths.
        return getUriForFile(context, context.getPackageName() + ".v4file", file);
    }

    public static String getFileName(String url) {
        return getFileName(url, null);
    }

    public static String getFileName(String url, String mimeType) {
        // No Content-Disposition is passed, so the name comes from the URL and mimeType.
        return URLUtil.guessFileName(url, null, mimeType);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return new LegacyCompatCursorWrapper(super.query(uri, projection, selection,
                selectionArgs, sortOrder));
    }
}

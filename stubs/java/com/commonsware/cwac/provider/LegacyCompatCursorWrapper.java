// Stand-in for the CWAC-Provider library (com.commonsware.cwac.provider), which no registry serves: a cursor with the columns legacy callers look for.
package com.commonsware.cwac.provider;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.util.Arrays;

/**
 * Wraps a provider's cursor and adds, when missing, the _data column (null) and the mime_type
 * column (guessed from the display name's extension), which legacy callers ask for.
 */
public class LegacyCompatCursorWrapper extends CursorWrapper {

    private static final String[] EXTRA_COLUMNS = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};

    private final String[] mColumns;
    private final int mOwnCount;

    /**
     * @param cursor the provider's cursor
     */
    public LegacyCompatCursorWrapper(Cursor cursor) {
        super(cursor);
        String[] own = cursor.getColumnNames();
        mOwnCount = own.length;
        String[] columns = Arrays.copyOf(own, own.length + EXTRA_COLUMNS.length);
        int count = own.length;
        for (String extra : EXTRA_COLUMNS) {
            if (cursor.getColumnIndex(extra) < 0) columns[count++] = extra;
        }
        mColumns = Arrays.copyOf(columns, count);
    }

    @Override
    public int getColumnCount() {
        return mColumns.length;
    }

    @Override
    public String[] getColumnNames() {
        return mColumns.clone();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return mColumns[columnIndex];
    }

    @Override
    public int getColumnIndex(String columnName) {
        for (int i = 0; i < mColumns.length; i++) {
            if (mColumns[i].equalsIgnoreCase(columnName)) return i;
        }
        return -1;
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        int index = getColumnIndex(columnName);
        if (index < 0) throw new IllegalArgumentException("column '" + columnName + "' does not exist");
        return index;
    }

    @Override
    public String getString(int columnIndex) {
        if (columnIndex < mOwnCount) return super.getString(columnIndex);
        if (!MediaStore.MediaColumns.MIME_TYPE.equals(mColumns[columnIndex])) return null;
        int nameIndex = super.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        String name = nameIndex < 0 ? null : super.getString(nameIndex);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
    }

    @Override
    public int getType(int columnIndex) {
        if (columnIndex < mOwnCount) return super.getType(columnIndex);
        return getString(columnIndex) == null ? FIELD_TYPE_NULL : FIELD_TYPE_STRING;
    }

    @Override
    public boolean isNull(int columnIndex) {
        return columnIndex < mOwnCount ? super.isNull(columnIndex) : getString(columnIndex) == null;
    }
}

/*
 * Writes the bytes of an IndividualDocumentFile to a file of the same name in the app's private
 * files directory and returns that File.
 */
package ru.solvidor.app.data;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

import ru.solvidor.app.model.IndividualDocumentFile;

public class FileCreator {

    private final Context mContext;

    public FileCreator(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces an existing file with the same name. On IOException, the error is reported to
     * Crashlytics and null is returned.
     */
    public File createFile(IndividualDocumentFile documentFile) {
        try {
            File file = createFile(mContext, documentFile.getFileName());
            // Try-with-resources closes the sink and flushes the buffer before the file is
            // returned, so callers get the complete data.
            try (BufferedSink buffer = Okio.buffer(Okio.sink(file))) {
                buffer.write(documentFile.getData());
            }
            return file;
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return null;
    }

    private File createFile(Context context, String fileName) {
        // The name is resolved against the app's internal files directory; no directories are
        // created here.
        return new File(context.getFilesDir(), fileName);
    }
}

/*
 * Starts external activities: a phone dialer for a number given as text or as a string resource,
 * and a viewer for a PDF shared through a FileProvider. When no app can handle the intent, each
 * path shows a message dialog from AlertDialogUtils instead of failing.
 */
package ru.solvidor.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Класс вспомогательных методов для работы с интентами
 */
public class IntentUtils {

    private static final String TELEPHONE_SCHEME = "tel:";
    private static final String PDF_INTENT_TYPE = "application/pdf";

    private static final String AUTHORITY = "ru.solvidor.app.v4file";

    /**
     * Интент для звонка по переданному номеру
     */
    public static void startCallActivity(final @Nullable Context context, int callNumberId) {
        if (context == null) {
            return;
        }
        startCallActivity(context, context.getString(callNumberId));
    }

    /**
     * Интент для звонка по переданному номеру
     */
    public static void startCallActivity(final @Nullable Context context, final @Nullable String phone) {
        if (context == null || phone == null) {
            return;
        }
        // Every non-digit is stripped, a leading plus included, so "+1 (23) 45-6" dials 123456.
        String telephoneNumber = phone.replaceAll("[^0-9]", "");
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(TELEPHONE_SCHEME + telephoneNumber));
        // Checks for a handler before starting, since startActivity throws when no activity
        // matches.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            AlertDialogUtils.showCallNotSupportDialog(context);
        }
    }

    public static void startOpenPdfActivity(Context context, File pdf) {
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        // The authority has to match a FileProvider declared in the manifest, and the file has to
        // lie under one of its configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(context, AUTHORITY, pdf);
        pdfIntent.setDataAndType(fileUri, PDF_INTENT_TYPE);
        // NO_HISTORY keeps the viewer off the back stack once the user leaves it, and the read
        // grant lets the viewer open the content URI without file permissions.
        pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(pdfIntent);
        } catch (ActivityNotFoundException e) {
            AlertDialogUtils.showNoPdfOpenProgrammDialog(context);
        }
    }
}

package ru.solvidor.app.data.database;

import android.content.Context;

import java.io.File;

import ru.solvidor.app.keystore.KeyStoreIcs;

/**
 * Holds the one DatabaseHelper of the process.
 */
public class HelperFactory {

    private static DatabaseHelper sHelper;

    /**
     * Creates the helper on the application context; called once, before the object graph is
     * built. It also gives the pre-4.3 key store its private folder, since this is the first
     * start-up step with a Context.
     */
    public static void setHelper(Context context) {
        sHelper = new DatabaseHelper(context.getApplicationContext());
        KeyStoreIcs.setDirectory(new File(context.getFilesDir(), "keystore"));
    }

    /**
     * Returns null until setHelper has run.
     */
    public static DatabaseHelper getHelper() {
        return sHelper;
    }
}

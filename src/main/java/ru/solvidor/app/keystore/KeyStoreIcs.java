package ru.solvidor.app.keystore;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Key store of releases before Android 4.3, which have no AndroidKeyStore provider: each value is
 * a file named after its alias in a folder of the app's private storage. The folder is set once by
 * setDirectory (HelperFactory.setHelper does it at start-up); until then the store is
 * UNINITIALIZED and every operation fails.
 */
public class KeyStoreIcs {

    public static final int NO_ERROR = 1;
    public static final int UNINITIALIZED = 3;
    public static final int SYSTEM_ERROR = 4;
    public static final int KEY_NOT_FOUND = 7;

    /**
     * State of the store.
     */
    public enum State {
        UNLOCKED, LOCKED, UNINITIALIZED
    }

    private static final KeyStoreIcs sInstance = new KeyStoreIcs();
    private static File sDirectory;

    private int mError = NO_ERROR;

    public static KeyStoreIcs getInstance() {
        return sInstance;
    }

    /**
     * Sets the private folder the values are kept in; it is created when missing.
     */
    public static void setDirectory(File directory) {
        sDirectory = directory;
    }

    public State state() {
        return sDirectory == null ? State.UNINITIALIZED : State.UNLOCKED;
    }

    /**
     * Stores the value under the alias, replacing an old one.
     */
    public boolean put(String alias, byte[] value) {
        File file = file(alias);
        if (file == null) return false;
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(value);
            return ok();
        } catch (IOException e) {
            return fail(SYSTEM_ERROR);
        }
    }

    /**
     * Returns the value of the alias, or null when there is none.
     */
    public byte[] get(String alias) {
        File file = file(alias);
        if (file == null) return null;
        if (!file.exists()) {
            fail(KEY_NOT_FOUND);
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
            ok();
            return out.toByteArray();
        } catch (IOException e) {
            fail(SYSTEM_ERROR);
            return null;
        }
    }

    public boolean contains(String alias) {
        File file = file(alias);
        return file != null && file.exists() && ok();
    }

    public boolean delete(String alias) {
        File file = file(alias);
        if (file == null) return false;
        return file.exists() ? (file.delete() ? ok() : fail(SYSTEM_ERROR)) : fail(KEY_NOT_FOUND);
    }

    /**
     * The code of the last operation: NO_ERROR, UNINITIALIZED, SYSTEM_ERROR or KEY_NOT_FOUND.
     */
    public int getLastError() {
        return mError;
    }

    private File file(String alias) {
        if (sDirectory == null) {
            fail(UNINITIALIZED);
            return null;
        }
        return new File(sDirectory, Base64.encodeToString(alias.getBytes(),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
    }

    private boolean ok() {
        mError = NO_ERROR;
        return true;
    }

    private boolean fail(int error) {
        mError = error;
        return false;
    }
}

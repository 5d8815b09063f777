package ru.solvidor.app.keystore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible for handling encryption and decryption of strings using OS {@link java.security.KeyStore}
 */
public abstract class KeyStoreManager {

    //--==Tags==---------------------------------------------------------------------------

    private static final String TAG = KeyStoreManager.class.getSimpleName();


    //--==Nested classes==-----------------------------------------------------------------

    /**
     * Interface containing aliases of keys used for encryption.
     */
    public interface Alias {
        String FAST_MONEY = "FastMoney";
    }


    //--==Interface==---------------------------------------------------------------------
    public static KeyStoreManager createInstance(Context context) {
        // The AndroidKeyStore provider with key pair generation exists from API 18 (JB MR2) on, so
        // older releases fall back to the AES implementation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return new KeyStoreManagerJbMr2Impl(context);
        } else {
            return new KeyStoreManagerIcsImpl();
        }
    }

    /**
     * Display OS unlock screen prompting user to unlock the KeyStoreIcs
     */
    public static void unlockKeyStore(Context context) {
        // Uses the same Intent action which the system settings use to unlock the credential storage.
        try {
            Intent intent = new Intent("com.android.credentials.UNLOCK");
            // Needed because the context may not be an Activity; without this flag startActivity
            // throws for non-activity contexts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The unlock activity is not available on all devices.
            Log.e(TAG, "No keystore unlock activity found");
        }
    }

    /**
     * Returns true if operations on android keystore can be performed.
     */
    public abstract boolean isKeyStoreUnlocked();

    /**
     * Create a new key in the KeyStoreIcs, using the supplied {@code alias}
     *
     * @param alias Store the newly-generated key using this alias
     */
    public abstract void createNewKey(String alias);

    /**
     * Delete a key from the KeyStoreIcs that matches {@code alias}.
     *
     * @param alias Delete a key matching this alias
     */
    public abstract void deleteKey(String alias);

    /**
     * Encrypts the supplied plain text, using a key from the KeyStoreIcs
     * that matches the supplied {@code alias}. If the key does not exist, then this
     * will create a new key, with the supplied {@code alias}.
     *
     * @param clearText Text to encrypt
     * @param alias     Metadata of the key to use in the AndroidKeyStore
     * @return Encoded, encrypted text
     */
    public abstract String encryptString(String clearText, String alias);

    /**
     * Decrypts the supplied encrypted text, using a key from the KeyStoreIcs that matches
     * the supplied {@code alias}.
     *
     * @param encryptedText Text to decrypt
     * @param alias         Metadata of the key to use in the AndroidKeyStore
     * @return The decrypted text
     * @throws IOException
     * @throws GeneralSecurityException
     */
    public abstract String decryptString(String encryptedText, String alias)
            throws IOException, GeneralSecurityException;

    /**
     * Converts string arrayList to encrypted form, encrypting each element separately
     *
     * @param list - array with desired text
     * @return Encoded, encrypted text
     */
    public ArrayList<String> encryptBigString(List<String> list) {
        ArrayList<String> encryptedList = new ArrayList<>();
        // The loop iterates a copy, so later changes to the caller's list do not affect it. The
        // output keeps input order, one entry per element, and empty input gives an empty list.
        ArrayList<String> copy = new ArrayList<>(list);
        for (int i = 0; i < copy.size(); i++) {
            // Every element uses the FAST_MONEY key, whatever alias other callers use;
            // decryptBigString must match this.
            encryptedList.add(encryptString(copy.get(i), Alias.FAST_MONEY));
        }
        return encryptedList;
    }

    /**
     * Converts encrypted array to decrypted string array, decrypting each element separately
     *
     * @param list - array with encrypted text
     * @return array with decrypted text
     * @throws IOException
     * @throws GeneralSecurityException
     */
    public ArrayList<String> decryptBigString(List<String> list) throws IOException, GeneralSecurityException {
        ArrayList<String> decryptedList = new ArrayList<>();
        // The loop iterates a copy so the caller's list is not read while being changed. One
        // element that fails to decrypt aborts the whole call and drops the results gathered so
        // far.
        ArrayList<String> copy = new ArrayList<>(list);
        for (int i = 0; i < copy.size(); i++) {
            decryptedList.add(decryptString(copy.get(i), Alias.FAST_MONEY));
        }
        return decryptedList;
    }
}

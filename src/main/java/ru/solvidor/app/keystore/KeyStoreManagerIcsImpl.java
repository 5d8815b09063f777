/*
 * Encrypts and decrypts strings with AES-256 in CBC mode, keeping each raw key in KeyStoreIcs
 * under its alias. encryptString creates the key on first use, draws a fresh random IV from the
 * shared SecureRandom, and returns the Base64 IV and the Base64 cipher text joined by the
 * delimiter. decryptString splits that string, rebuilds the key from the stored bytes and reverses
 * the steps. The Base64, hex, key and IV helpers keep no state beyond the shared random source.
 */
package ru.solvidor.app.keystore;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * KeyStore Manager class implementation that uses old KeyStore method with AES for encryption
 * Uses methods of given class to encrypt and decrypt data using generated key with AES encryption algorithm for all Android versions before JellyBeanMR2.
 */

public class KeyStoreManagerIcsImpl extends KeyStoreManager {

    //--==Constants==---------------------------------------------------------------------

    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    /**
     * Key size in bits, so each stored key is 32 raw bytes.
     */
    private static final int KEY_LENGTH = 256;

    /**
     * Separates the two Base64 parts of the output; the Base64 alphabet has no ']', so output from
     * encryptString splits into exactly two pieces.
     */
    private static final String DELIMITER = "]";

    //--==Tags==---------------------------------------------------------------------------

    private static final String TAG = KeyStoreManagerIcsImpl.class.getSimpleName();


    //--==Constructors==-------------------------------------------------------------------

    private KeyStoreIcs mKeyStore;
    /**
     * Shared by every instance and used only to fill IVs.
     */
    private static final SecureRandom sRandom = new SecureRandom();

    public KeyStoreManagerIcsImpl() {
        mKeyStore = KeyStoreIcs.getInstance();
    }

    @Override
    public boolean isKeyStoreUnlocked() {
        // Key operations work only when the legacy key store reports the UNLOCKED state; otherwise
        // callers can prompt the user with unlockKeyStore.
        return mKeyStore.state() == KeyStoreIcs.State.UNLOCKED;
    }


    //--==KeyStore Manager methods==-------------------------------------------------------

    @Override
    public void createNewKey(String alias) {
        SecretKey key = generateAesKey();
        // Raw key bytes are stored. A failed put is logged and reported as a key-store failure.
        boolean isSaved = mKeyStore.put(alias, key.getEncoded());
        // Unlike deleteKey, a failed store throws here, because encryptString reads the key back
        // straight after creating it.
        if (!isSaved) {
            int lastError = mKeyStore.getLastError();
            Log.e(TAG, "Unable to create KeyStoreIcs key; error: " + lastError);
            throw new IllegalStateException("Unable to create KeyStoreIcs key; error: " + lastError);
        }
    }

    @Override
    public void deleteKey(String alias) {
        boolean isDeleted = mKeyStore.delete(alias);
        // A failed delete is only logged, and the method returns normally.
        if (!isDeleted) {
            int lastError = mKeyStore.getLastError();
            Log.e(TAG, "Unable to delete KeyStoreIcs key; error: " + lastError);
        }
    }

    @Override
    public String encryptString(String clearText, String alias) {
        // The key is created lazily on the first encryption for an alias; decryptString makes no
        // such check.
        if (!mKeyStore.contains(alias)) {
            createNewKey(alias);
        }
        SecretKey key = getKeyFromKeyStore(alias);
        try {
            // When you need to use the IV (e.g. to decrypt), use {@code cipher.getIV()}
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);

            // Generate a random IV that's suited for the cipher
            byte[] constantIv = generateIv(cipher.getBlockSize());
            Log.d(TAG, "IV: " + toHex(constantIv));

            // The IV is passed in explicitly, so the cipher uses it rather than making its own; it
            // has to travel with the output for decryption.
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(constantIv));
            Log.d(TAG, "Cipher IV: " + (cipher.getIV() == null ? null : toHex(cipher.getIV())));

            // For example, 3 bytes of UTF-8 text pad to one 16-byte block, so a 16-byte IV and 16
            // bytes of cipher text become two 24-character Base64 parts, 49 characters with the
            // delimiter.
            byte[] encryptedText = cipher.doFinal(clearText.getBytes("UTF-8"));
            return String.format("%s%s%s", toBase64(constantIv), DELIMITER, toBase64(encryptedText));
        } catch (UnsupportedEncodingException | GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String decryptString(String encryptedText, String alias)
    {
        SecretKey key = getKeyFromKeyStore(alias);
        try {
            // Text with no delimiter, or with more than one, gives a part count other than 2 and
            // is rejected before any decoding.
            String[] bits = encryptedText.split(DELIMITER);
            if (bits.length != 2) {
                throw new IllegalArgumentException("Invalid encypted text format");
            }
            // The first part is the IV written by encryptString; decrypting with a different IV
            // corrupts the first block of clear text.
            byte[] constantIv = fromBase64(bits[0]);
            byte[] encryptedBytes = fromBase64(bits[1]);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(constantIv));
            Log.d(TAG, "Cipher IV: " + toHex(cipher.getIV()));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            String decryptedText = new String(decryptedBytes, "UTF-8");
            return decryptedText;
        } catch (UnsupportedEncodingException | GeneralSecurityException e) {
            // Cipher failures, such as bad padding from a wrong key or altered text, surface as
            // unchecked exceptions, although the base method declares checked ones.
            throw new RuntimeException(e);
        }
    }

    private SecretKey getKeyFromKeyStore(String alias) {
        byte[] keyBytes = mKeyStore.get(alias);
        // Rebuilds the AES key from the raw bytes saved by createNewKey.
        SecretKey key = new SecretKeySpec(keyBytes, "AES");
        return key;
    }

    /**
     * Renders each byte as two uppercase hex digits, so a byte of -1 becomes FF; in this class it
     * only feeds debug logging.
     */
    public String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * NO_WRAP keeps the Base64 on one line, so the delimited output contains no line breaks.
     */
    public String toBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public byte[] fromBase64(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /**
     * Generates a fresh 256-bit AES key; a missing AES algorithm is rethrown unchecked.
     */
    public SecretKey generateAesKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(KEY_LENGTH);
            SecretKey key = keyGen.generateKey();
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fills a new array of the requested length, the cipher block size (16 bytes for AES), from
     * the shared random source.
     */
    public byte[] generateIv(int length) {
        byte[] bytes = new byte[length];
        sRandom.nextBytes(bytes);
        return bytes;
    }

}

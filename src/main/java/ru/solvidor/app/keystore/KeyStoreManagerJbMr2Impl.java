/*
 * Encrypts and decrypts strings with an RSA key pair held in the AndroidKeyStore. Encryption uses
 * the certificate's public key and decryption uses the private key. The key store is loaded once
 * in the constructor. createNewKey generates a pair only for an alias that is absent, and both
 * encryptString and the private-entry lookup call it, so keys appear on first use. How each key is
 * fetched depends on whether the device runs Android P or later. Output is the Base64 of the RSA
 * cipher text, and encryption failures are rethrown with the last tracked screen name prepended to
 * the message.
 */
package ru.solvidor.app.keystore;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.ScreenNames;

/**
 * KeyStore Manager implementation for Android JB MR2 and later; encrypts and decrypts
 * data with an RSA key pair stored in the AndroidKeyStore.
 */

public class KeyStoreManagerJbMr2Impl extends KeyStoreManager {

    //--==Constants==-----------------------------------------------------------------------

    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";


    //--==Logging==-------------------------------------------------------------------------

    private static final String UNABLE_ENCRYPT = "Unable to encrypt text";
    private static final String UNABLE_DECRYPT = "Unable to decrypt text";
    private static final String TAG = KeyStoreManagerJbMr2Impl.class.getSimpleName();


    //--==Instance vars==-------------------------------------------------------------------

    private KeyStore mKeyStore; // Device keystore holding the RSA key pairs
    /**
     * Needed by the key pair spec builder in createNewKey.
     */
    private Context mContext;

    public KeyStoreManagerJbMr2Impl(Context context) {
        mContext = context;
        try {
            // Loading with null initializes the AndroidKeyStore without an input stream; any
            // failure here makes the constructor throw.
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            mKeyStore.load(null);
        } catch (Exception e) {
            Log.e(TAG, "Unable to instantiate KeyStoreIcs");
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean isKeyStoreUnlocked() {
        // The AndroidKeyStore needs no user unlock in this implementation, so this always reports
        // true.
        return true;
    }


    //--==KeyStore Manager methods==---------------------------------------------------------

    @Override
    public void createNewKey(String alias) {
        try {
            // Create new key if needed
            if (!mKeyStore.containsAlias(alias)) {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The self-signed certificate is valid from the moment of creation for 30 years.
                end.add(Calendar.YEAR, 30);
                // Subject and serial number are fixed, so only the alias differs between generated
                // keys.
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(mContext)
                        .setAlias(alias)
                        .setSubject(new X500Principal("CN=Fast Money, O=Android Authority"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                generator.initialize(spec);
                // Generating the pair stores it under the alias inside the AndroidKeyStore, so the
                // returned pair object is not kept.
                generator.generateKeyPair();
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to create new KeyStoreIcs key");
            // Any failure, including one from containsAlias, is logged and rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deleteKey(String alias) {
        try {
            // Unlike the legacy implementation, a failed delete throws instead of only logging.
            mKeyStore.deleteEntry(alias);
        } catch (KeyStoreException e) {
            Log.e(TAG, "Unable to delete KeyStoreIcs key");
            throw new RuntimeException(e);
        }
    }

    @Override
    public String encryptString(String clearText, String alias) {
        try {
            // If there is not an alias with a certificate/key-pair for it, create one
            if (!mKeyStore.containsAlias(alias)) {
                createNewKey(alias);
            }

            RSAPublicKey publicKey;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // Before Android P the public key is taken from the private key entry.
                @SuppressWarnings("deprecation")
                KeyStore.PrivateKeyEntry privateKeyEntry = getKeyStorePrivateKeyEntry(alias);
                // The alias has to hold an RSA key pair, like the one createNewKey makes, for this
                // cast to succeed.
                publicKey = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();
            } else {
                // Starting with Android P, the public key is taken from the stored certificate.
                publicKey = (RSAPublicKey) mKeyStore.getCertificate(alias).getPublicKey();
            }

            // Encrypt the text
            Cipher inputCipher = Cipher.getInstance(CIPHER_ALGORITHM, "AndroidOpenSSL");
            // Encryption names the AndroidOpenSSL provider, while decryptString takes the default
            // provider for the same transformation.
            inputCipher.init(Cipher.ENCRYPT_MODE, publicKey);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, inputCipher);
            cipherOutputStream.write(clearText.getBytes("UTF-8"));
            // Closing the stream runs the cipher's final step, which is where the RSA output is
            // produced and written; reading the buffer before close would yield no cipher text.
            cipherOutputStream.close();

            byte[] vals = outputStream.toByteArray();
            // Base64.DEFAULT may insert line breaks, and decryptString decodes with the same flag,
            // which accepts them.
            String encriptedData = Base64.encodeToString(vals, Base64.DEFAULT);
            return encriptedData;
        } catch (Exception e) {
            Log.e(TAG, UNABLE_ENCRYPT);
            // The exception message gets the last tracked screen prepended, while the log line
            // keeps the bare text.
            throw new RuntimeException(generateErrorText(UNABLE_ENCRYPT), e);
        }
    }

    @Override
    public String decryptString(String encryptedText, String alias)
            throws IOException, GeneralSecurityException {
        Key privateKey;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Before Android P the private key is taken from the private key entry.
            privateKey = getKeyStorePrivateKeyEntry(alias).getPrivateKey();
        } else {
            // Starting with Android P, the private key is fetched directly from the keystore.
            privateKey = mKeyStore.getKey(alias, null);
        }

        Cipher inputCipher = Cipher.getInstance(CIPHER_ALGORITHM);
        inputCipher.init(Cipher.DECRYPT_MODE, privateKey);

        // The decoded cipher text is read through the cipher one byte at a time until end of
        // stream, and the clear bytes are collected in a list.
        InputStream inputStream = new ByteArrayInputStream(Base64.decode(encryptedText, Base64.DEFAULT));
        CipherInputStream cipherInputStream = new CipherInputStream(inputStream, inputCipher);
        ArrayList<Byte> values = new ArrayList<Byte>();
        int nextByte;
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }

        // The boxed byte list is copied into a primitive array so it can be decoded as UTF-8.
        byte[] bytes = new byte[values.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }

        String decriptedData = new String(bytes, 0, bytes.length, "UTF-8");
        return decriptedData;
    }

    // Returns the private key entry for the alias, creating the key pair if it is missing.
    private KeyStore.PrivateKeyEntry getKeyStorePrivateKeyEntry(String alias)
            throws UnrecoverableEntryException, NoSuchAlgorithmException, KeyStoreException {
        KeyStore.PrivateKeyEntry privateKeyEntry =
                (KeyStore.PrivateKeyEntry) mKeyStore.getEntry(alias, null);
        // A null entry means the alias is missing, so the pair is generated and the entry read
        // again; an entry of another kind under the alias would fail the cast.
        if (privateKeyEntry == null) {
            createNewKey(alias);
            privateKeyEntry = (KeyStore.PrivateKeyEntry) mKeyStore.getEntry(alias, null);
        }
        return privateKeyEntry;
    }

    /**
     * Prefixes the message with the last screen from the app tracker when there is one, so a
     * screen named Main gives "Screen name: Main; Unable to encrypt text"; otherwise the error
     * text is returned unchanged.
     */
    private String generateErrorText(String error) {
        StringBuilder sb = new StringBuilder();
        ScreenNames lastScreen = FastMoneyApplication.getAppTracker().getLastScreenName();
        if (lastScreen != null) {
            sb.append("Screen name: ");
            sb.append(lastScreen.getScreenName());
            sb.append("; ");
        }
        sb.append(error);
        return sb.toString();
    }

}

// Stand-in for the device key store "AndroidKeyStore" and the "AndroidOpenSSL" cipher, which the JVM under Robolectric lacks.
package ru.solvidor.app.stub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.security.auth.x500.X500Principal;

/**
 * JVM stand-ins for Android's "AndroidKeyStore" (KeyStore + RSA KeyPairGenerator, in memory, self-signed
 * certificate) and the "AndroidOpenSSL" RSA/ECB/PKCS1Padding cipher, backed by the JDK's own RSA.
 * Uses no android.* type: the key spec (KeyPairGeneratorSpec or KeyGenParameterSpec) is read by reflection.
 */
public final class FakeAndroidKeyStore {
    private static final Map<String, KeyStore.PrivateKeyEntry> ENTRIES = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, Date> CREATED = Collections.synchronizedMap(new LinkedHashMap<>());

    private FakeAndroidKeyStore() {}

    /** (Re)registers both providers with an empty store; java.security.Security is JVM-wide. */
    public static synchronized void install() {
        // Entries live only in these static maps and are dropped on each install, unlike the
        // device key store, whose keys persist across app restarts.
        ENTRIES.clear();
        CREATED.clear();
        Security.removeProvider("AndroidKeyStore");
        Security.removeProvider("AndroidOpenSSL");
        Security.addProvider(new Provider("AndroidKeyStore", 1.0, "test stand-in") {{
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyPairGenerator.RSA", Generator.class.getName());
        }});
        Security.addProvider(new Provider("AndroidOpenSSL", 1.0, "test stand-in") {{
            put("Cipher.RSA/ECB/PKCS1Padding", RsaCipher.class.getName());
        }});
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            KeyStore.PrivateKeyEntry e = ENTRIES.get(alias);
            return e == null ? null : e.getPrivateKey();
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) {
            KeyStore.PrivateKeyEntry e = ENTRIES.get(alias);
            return e == null ? null : e.getCertificateChain();
        }
        @Override public Certificate engineGetCertificate(String alias) {
            KeyStore.PrivateKeyEntry e = ENTRIES.get(alias);
            return e == null ? null : e.getCertificate();
        }
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            return ENTRIES.get(alias); // the JDK's default wants a password for key entries
        }
        @Override public Date engineGetCreationDate(String alias) { return CREATED.get(alias); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            // Only private keys are accepted here, while the real AndroidKeyStore also stores
            // secret keys such as AES keys.
            if (!(key instanceof PrivateKey)) throw new KeyStoreException("only private keys are supported");
            ENTRIES.put(alias, new KeyStore.PrivateKeyEntry((PrivateKey) key, chain));
            CREATED.put(alias, new Date());
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("not supported");
        }
        /**
         * Trusted certificate entries are refused in this stub, although the real AndroidKeyStore
         * can hold them; engineIsCertificateEntry accordingly always answers false.
         */
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("not supported");
        }
        @Override public void engineDeleteEntry(String alias) { ENTRIES.remove(alias); CREATED.remove(alias); }
        @Override public Enumeration<String> engineAliases() {
            synchronized (ENTRIES) { return Collections.enumeration(new ArrayList<>(ENTRIES.keySet())); }
        }
        @Override public boolean engineContainsAlias(String alias) { return ENTRIES.containsKey(alias); }
        @Override public int engineSize() { return ENTRIES.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return ENTRIES.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) {
            synchronized (ENTRIES) {
                for (Map.Entry<String, KeyStore.PrivateKeyEntry> e : ENTRIES.entrySet()) {
                    if (e.getValue().getCertificate().equals(cert)) return e.getKey();
                }
            }
            return null;
        }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
        @Override public void engineLoad(InputStream stream, char[] password) {}
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private AlgorithmParameterSpec spec;

        @Override public void initialize(int keySize, SecureRandom random) {
            throw new IllegalArgumentException("AndroidKeyStore needs a KeyPairGeneratorSpec / KeyGenParameterSpec");
        }
        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (params == null) throw new InvalidAlgorithmParameterException("spec is null");
            spec = params;
        }
        @Override public KeyPair generateKeyPair() {
            try {
                String alias = (String) get("getKeystoreAlias");
                int keySize = (Integer) get("getKeySize");
                // The pair comes from the JDK, so its private key can be exported through
                // getEncoded, unlike an AndroidKeyStore key, whose getEncoded gives null.
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(keySize > 0 ? keySize : 2048);
                KeyPair pair = rsa.generateKeyPair();
                // Only alias, key size, subject, serial and validity dates are read from the spec.
                // Purposes, paddings, digests and user-authentication settings are ignored, so the
                // stub never rejects a use that the real store would forbid.
                Certificate cert = selfSigned(pair, (X500Principal) get("getSubjectDN", "getCertificateSubject"),
                        (BigInteger) get("getSerialNumber", "getCertificateSerialNumber"),
                        (Date) get("getStartDate", "getCertificateNotBefore"), (Date) get("getEndDate", "getCertificateNotAfter"));
                ENTRIES.put(alias, new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[] {cert}));
                CREATED.put(alias, new Date());
                return pair;
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        private Object get(String... getters) {
            if (spec == null) throw new IllegalStateException("not initialized");
            for (String getter : getters) {
                try {
                    return spec.getClass().getMethod(getter).invoke(spec);
                } catch (NoSuchMethodException e) {
                    // try the KeyGenParameterSpec name
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            throw new IllegalStateException(spec.getClass().getName() + " has none of " + String.join(", ", getters));
        }
    }

    /** A v1 X.509 certificate signed with its own key (DER written by hand: the JDK has no public builder). */
    static Certificate selfSigned(KeyPair pair, X500Principal subject, BigInteger serial, Date from, Date to)
            throws GeneralSecurityException {
        byte[] sha256WithRsa = {0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x01, 0x0b, 0x05, 0x00};
        byte[] name = subject.getEncoded();
        byte[] tbs = der(0x30, der(0x02, serial.toByteArray()), sha256WithRsa, name,
                der(0x30, time(from), time(to)), name, pair.getPublic().getEncoded());
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(pair.getPrivate());
        signature.update(tbs);
        byte[] sig = signature.sign();
        byte[] bits = new byte[sig.length + 1]; // leading 0: no unused bits
        System.arraycopy(sig, 0, bits, 1, sig.length);
        byte[] cert = der(0x30, tbs, sha256WithRsa, der(0x03, bits));
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
    }

    private static byte[] time(Date date) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTime(date);
        boolean utcTime = utc.get(Calendar.YEAR) < 2050; // RFC 5280: UTCTime up to 2049
        SimpleDateFormat format = new SimpleDateFormat(utcTime ? "yyMMddHHmmss'Z'" : "yyyyMMddHHmmss'Z'", Locale.US);
        format.setTimeZone(utc.getTimeZone());
        return der(utcTime ? 0x17 : 0x18, format.format(date).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) body.write(part, 0, part.length);
        int n = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (n < 0x80) {
            out.write(n);
        } else {
            int bytes = n < 0x100 ? 1 : n < 0x10000 ? 2 : 3;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) out.write(n >>> (8 * i));
        }
        out.write(body.toByteArray(), 0, n);
        return out.toByteArray();
    }

    /** "AndroidOpenSSL" RSA/ECB/PKCS1Padding: forwards to the JDK's SunJCE cipher. */
    public static final class RsaCipher extends CipherSpi {
        private final Cipher jdk;

        public RsaCipher() throws GeneralSecurityException { jdk = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE"); }

        @Override protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
            if (!"ECB".equalsIgnoreCase(mode)) throw new NoSuchAlgorithmException(mode);
        }
        @Override protected void engineSetPadding(String padding) throws NoSuchPaddingException {
            if (!"PKCS1Padding".equalsIgnoreCase(padding)) throw new NoSuchPaddingException(padding);
        }
        @Override protected int engineGetBlockSize() { return jdk.getBlockSize(); }
        @Override protected int engineGetOutputSize(int inputLen) { return jdk.getOutputSize(inputLen); }
        @Override protected byte[] engineGetIV() { return jdk.getIV(); }
        @Override protected AlgorithmParameters engineGetParameters() { return jdk.getParameters(); }
        @Override protected void engineInit(int mode, Key key, SecureRandom random) throws InvalidKeyException {
            jdk.init(mode, key, random);
        }
        @Override protected void engineInit(int mode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            jdk.init(mode, key, params, random);
        }
        @Override protected void engineInit(int mode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            jdk.init(mode, key, params, random);
        }
        @Override protected byte[] engineUpdate(byte[] in, int offset, int len) { return jdk.update(in, offset, len); }
        @Override protected int engineUpdate(byte[] in, int offset, int len, byte[] out, int outOffset) throws ShortBufferException {
            return jdk.update(in, offset, len, out, outOffset);
        }
        @Override protected byte[] engineDoFinal(byte[] in, int offset, int len) throws IllegalBlockSizeException, BadPaddingException {
            return in == null ? jdk.doFinal() : jdk.doFinal(in, offset, len); // Cipher.doFinal() passes null
        }
        @Override protected int engineDoFinal(byte[] in, int offset, int len, byte[] out, int outOffset)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            return in == null ? jdk.doFinal(out, outOffset) : jdk.doFinal(in, offset, len, out, outOffset);
        }
    }
}

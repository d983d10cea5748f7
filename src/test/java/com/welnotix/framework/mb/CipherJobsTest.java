/*
 * Exercises the symmetric, RSA, PIN, password and key-derivation jobs of TransSecureSrv against
 * the vault reached through the srv, sessionId and url that VaultTestBase provides, and checks
 * most results byte for byte against the JDK's own Cipher. Each job is called first and its result
 * is then read back from srv through a getter such as getCipher or GetDiversedKey, so every getter
 * assertion depends on the call just before it. The private helpers at the end build
 * RsaKeyCipherParam objects, widen two-key triple-DES keys and run the JDK encryption used for
 * comparison.
 */
package com.welnotix.framework.mb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.welnotix.vap.encoder.Base64;
import com.welnotix.vap.param.RsaKeyCipherParam;
import com.welnotix.vap.response.ByteArrayResp;
import com.welnotix.vap.service.VACipher;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CipherJobsTest extends VaultTestBase {

    /**
     * AES_KEY and IV are 16 bytes each; DES2_KEY is a 16-byte two-key triple-DES key that des2
     * widens before the JDK can use it.
     */
    private static final byte[] AES_KEY = "0123456789abcdef".getBytes();
    private static final byte[] DES2_KEY = "01234567ABCDEFGH".getBytes();
    private static final byte[] IV = "fedcba9876543210".getBytes();

    @Test
    public void symEncryptThenDecryptGivesTextBackAndMac() throws Exception {
        String text = "帳號 0123-456 金額 1000";

        // The IV is cut to its first 8 bytes, the same size as the MAC block checked below.
        assertEquals(0, srv.SymEncrypt(sessionId, "tx", "tdesKey", text, TransSecureSrv.CIPHER_MODE_CBC,
                TransSecureSrv.CIPHER_PADDING_P5, Arrays.copyOf(IV, 8)));
        byte[] cipher = srv.getCipher();
        // The MAC is the last 8 bytes of the CBC cipher text, its final block, and the Base64 MAC
        // getter returns that same value encoded as a UTF-8 string.
        assertArrayEquals(Arrays.copyOfRange(cipher, cipher.length - 8, cipher.length), srv.GetCipherMAC());
        assertEquals(Base64.encode(srv.GetCipherMAC(), "UTF-8"), srv.GetBase64CipherMAC());

        // The string overload of SymEncrypt encrypted the text as UTF-16 little-endian without a
        // byte-order mark, so the plain data is read back with UnicodeLittleUnmarked.
        assertEquals(0, srv.SymDecrypt(sessionId, "tx", "tdesKey", srv.getBase64Cipher(),
                TransSecureSrv.CIPHER_MODE_CBC, TransSecureSrv.CIPHER_PADDING_P5, Arrays.copyOf(IV, 8)));
        assertEquals(text, srv.getDecryptData("UnicodeLittleUnmarked"));
        // An unknown key name makes the job return non-zero whatever mode, padding or IV is given.
        assertNotEquals(0, srv.SymEncrypt(sessionId, "tx", "noSuchKey", text, 0, 0, null));
    }

    @Test
    public void loadSymKeyIsUsedByLaterSymEncrypt() throws Exception {
        byte[] data = "12345".getBytes();
        // The 16 raw bytes are stored under the name loadedDes2, so the SymEncrypt below can refer
        // to them by name.
        assertEquals(0, srv.loadSymKey(sessionId, "tx", "loadedDes2", 128, TransSecureSrv.CIPHER_ALG_DES2, DES2_KEY));

        assertEquals(0, srv.SymEncrypt(sessionId, "tx", "loadedDes2", data, TransSecureSrv.CIPHER_MODE_ECB,
                TransSecureSrv.CIPHER_PADDING_ZERO, null));

        // Zero padding fills the 5 bytes of 12345 with 3 zero bytes to one 8-byte block, so the
        // vault's output must equal unpadded JDK DESede ECB over Arrays.copyOf(data, 8).
        assertArrayEquals(jdk("DESede/ECB/NoPadding", des2(DES2_KEY), null, Arrays.copyOf(data, 8)), srv.getCipher());
        // Null key bytes return -1, even for a name that is already loaded.
        assertEquals(-1, srv.loadSymKey(sessionId, "tx", "loadedDes2", 128, TransSecureSrv.CIPHER_ALG_DES2, null));
    }

    @Test
    public void genSymKeyMakesNewKey() throws Exception {
        // The name madeAes does not exist yet, so encryption fails until genSymKey creates a
        // 192-bit AES key under it.
        assertNotEquals(0, srv.SymEncrypt(sessionId, "tx", "madeAes", "data", 0, 0, null));
        assertEquals(0, srv.genSymKey(sessionId, "tx", "madeAes", 192, TransSecureSrv.CIPHER_ALG_AES));

        // Mode 1 with padding 0 is the ECB and PKCS5 pairing that the JDK comparison in
        // genEncryptedKeyWithRandomBothModesAgree confirms, so no IV is passed; SymDecrypt here
        // takes the raw cipher bytes instead of Base64.
        assertEquals(0, srv.SymEncrypt(sessionId, "tx", "madeAes", "data", 1, 0, null));
        assertEquals(0, srv.SymDecrypt(sessionId, "tx", "madeAes", srv.getCipher(), 1, 0, null));
        assertEquals("data", srv.getDecryptData("UnicodeLittleUnmarked"));
    }

    @Test
    public void explicitKeyEncryptsAndDecrypts() throws Exception {
        byte[] data = "explicit key data".getBytes();

        // With mode 0 and padding 0 the explicit-key job matches JDK AES/CBC/PKCS5Padding using
        // the 16-byte IV, and no session ID is passed.
        assertEquals(0, srv.encryptByExplictKey("tx", "AES", AES_KEY, 0, 0, IV, data));
        assertArrayEquals(jdk("AES/CBC/PKCS5Padding", AES_KEY, IV, data), srv.getCipher());
        assertEquals(0, srv.decryptByExplictKey("tx", "AES", AES_KEY, 0, 0, IV, srv.getCipher()));
        assertArrayEquals(data, srv.getDecryptData());

        // A null key or null cipher text returns -1 and sets a fixed error message that
        // GetErrorMsg reads back.
        assertEquals(-1, srv.encryptByExplictKey("tx", "AES", null, 0, 0, IV, data));
        assertEquals("未提供密鑰", srv.GetErrorMsg());
        assertEquals(-1, srv.decryptByExplictKey("tx", "AES", AES_KEY, 0, 0, IV, null));
        assertEquals("未提供密文", srv.GetErrorMsg());
    }

    @Test
    public void rsaKeyCipherUsesGivenKeys() throws Exception {
        // A fresh 2048-bit pair is made locally, and its X.509-encoded public key and
        // PKCS#8-encoded private key are sent with each call, so no vault key name is involved.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        VACipher vaCipher = new VACipher(url, "javaProxy");

        // Both the PKCS#1 and the zero padding constants must round-trip to exactly the 8 input
        // bytes.
        for (String padding : new String[] {RsaKeyCipherParam.PADDING_P1, RsaKeyCipherParam.PADDING_ZERO}) {
            ByteArrayResp encrypted = vaCipher.rsaKeyCipher(rsaParam(true, pair.getPublic().getEncoded(), padding,
                    "rsa data".getBytes()));
            assertEquals(0, encrypted.getErrorCode());
            ByteArrayResp decrypted = vaCipher.rsaKeyCipher(rsaParam(false, pair.getPrivate().getEncoded(), padding,
                    encrypted.getData()));
            assertArrayEquals("rsa data".getBytes(), decrypted.getData());
        }
    }

    @Test
    public void encryptByRsaThenDecryptByRsa() throws Exception {
        RSAPublicKey publicKey = srv.getPublicKey(sessionId, "tx", "signKey");
        assertEquals(2048, publicKey.getKeyLength());

        // The PKCS form takes the public key as an object and needs no session; decryption uses
        // the private key held under signKey.
        assertEquals(0, srv.encryptByRSA("tx", "PKCS", publicKey, "pkcs data".getBytes()));
        assertEquals(0, srv.decryptByRSA(sessionId, "tx", "PKCS", "signKey", srv.getCipher()));
        assertEquals("pkcs data", srv.getDecryptData("UTF-8"));

        // The X509 form names the key and session instead of passing a key object.
        assertEquals(0, srv.encryptByRSA(sessionId, "tx", "X509", "signKey", "raw data".getBytes()));
        assertEquals(0, srv.decryptByRSA(sessionId, "tx", "X509", "signKey", srv.getCipher()));
        assertEquals("raw data", srv.getDecryptData("UTF-8"));
        // custKey is a different key, so it must fail to decrypt signKey's cipher text.
        assertNotEquals(0, srv.decryptByRSA(sessionId, "tx", "PKCS", "custKey", srv.getCipher()));
    }

    @Test
    public void genRandomGivesWholeBytesOnly() throws Exception {
        // 128 bits give 16 bytes and two draws must differ; 100 bits is not a multiple of 8 and
        // gives null with error code -1.
        byte[] first = srv.genRandom(sessionId, "tx", 128);
        assertEquals(0, srv.GetErrorCode());

        assertEquals(16, first.length);
        assertFalse(Arrays.equals(first, srv.genRandom(sessionId, "tx", 128)));
        assertNull(srv.genRandom(sessionId, "tx", 100));
        assertEquals(-1, srv.GetErrorCode());
    }

    @Test
    public void encryptPinTranslateReencryptsUnderSymmetricKey() throws Exception {
        byte[] pin = "123456".getBytes();
        // The PIN block is built as RSA PKCS#1 under signKey's public key and then Base64, and
        // pinKey receives the 16 AES key bytes.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, srv.getPublicKey(sessionId, "tx", "signKey").getPublicKey());
        String block = Base64.encode(rsa.doFinal(pin), "UTF-8");
        assertEquals(0, srv.loadSymKey(sessionId, "tx", "pinKey", 128, "AES", AES_KEY));

        // Format 1 re-encrypts the 6 PIN bytes with AES ECB PKCS5; format 0 pads them with 10 zero
        // bytes to one 16-byte block and uses no padding; format 2 returns -1.
        assertEquals(0, srv.encryptPINTranslate(sessionId, "tx", block, "signKey", "pinKey", 1));
        assertArrayEquals(jdk("AES/ECB/PKCS5Padding", AES_KEY, null, pin), srv.GetEncryptedPinBlock());
        assertEquals(0, srv.encryptPINTranslate(sessionId, "tx", block, "signKey", "pinKey", 0));
        assertArrayEquals(jdk("AES/ECB/NoPadding", AES_KEY, null, Arrays.copyOf(pin, 16)), srv.GetEncryptedPinBlock());
        assertEquals(-1, srv.encryptPINTranslate(sessionId, "tx", block, "signKey", "pinKey", 2));
    }

    @Test
    public void genPasswordGivesPasswordAndItsCipher() throws Exception {
        assertEquals(0, srv.loadSymKey(sessionId, "tx", "pwdKey", 128, "AES", AES_KEY));

        // The 12-character password comes back in clear and also encrypted with AES ECB PKCS5 over
        // its UTF-8 bytes under pwdKey; a length of 0 returns -1.
        assertEquals(0, srv.genPassword(sessionId, "tx", 12, "pwdKey"));

        assertEquals(12, srv.GetPassword().length());
        assertArrayEquals(jdk("AES/ECB/PKCS5Padding", AES_KEY, null, srv.GetPassword().getBytes("UTF-8")),
                srv.GetEncryptedPassword());
        assertEquals(-1, srv.genPassword(sessionId, "tx", 0, "pwdKey"));
    }

    @Test
    public void genDiverseKeyDependsOnData() throws Exception {
        // The same key and data give the same 16 bytes, so card0001 twice matches while card0002
        // differs, and a length of 12 returns -1.
        assertEquals(0, srv.genDiverseKey(sessionId, "tx", "desKey", "card0001".getBytes(), 16));
        byte[] first = srv.GetDiversedKey();
        assertEquals(0, srv.genDiverseKey(sessionId, "tx", "desKey", "card0002".getBytes(), 16));
        byte[] second = srv.GetDiversedKey();
        assertEquals(0, srv.genDiverseKey(sessionId, "tx", "desKey", "card0001".getBytes(), 16));

        assertEquals(16, first.length);
        assertFalse(Arrays.equals(first, second));
        assertArrayEquals(first, srv.GetDiversedKey());
        assertEquals(-1, srv.genDiverseKey(sessionId, "tx", "desKey", "card0001".getBytes(), 12));
    }

    @Test
    public void genEncryptedKeyWithRandomBothModesAgree() throws Exception {
        // The new key and the random are both returned AES ECB PKCS5 encrypted under kekAes, so
        // jdkDecrypt with AES_KEY recovers them.
        assertEquals(0, srv.loadSymKey(sessionId, "tx", "kekAes", 128, "AES", AES_KEY));

        assertEquals(0, srv.genEncryptedKeyWithRandom(sessionId, "tx", "workKey", 128, "DES2", "kekAes"));
        byte[] key = jdkDecrypt(AES_KEY, srv.GetEncryptedKey());
        byte[] rnd = jdkDecrypt(AES_KEY, srv.GetEncryptedRND());
        byte[] rnd1 = srv.GetEncryptedRND1();
        byte[] rnd2 = srv.GetEncryptedRND2();
        // RND1 is the first 8 random bytes encrypted with DESede ECB PKCS5 under the new key;
        // PKCS5 adds a full block, making RND1 16 bytes long.
        assertEquals(16, rnd.length);
        assertArrayEquals(jdk("DESede/ECB/PKCS5Padding", des2(key), null, Arrays.copyOf(rnd, 8)), rnd1);
        // The new key is also stored as workKey, so encrypting by that name matches the JDK using
        // the decrypted key on the UTF-16LE bytes of data.
        assertEquals(0, srv.SymEncrypt(sessionId, "tx", "workKey", "data", 1, 0, null));
        assertArrayEquals(jdk("DESede/ECB/PKCS5Padding", des2(key), null, "data".getBytes("UnicodeLittleUnmarked")),
                srv.getCipher());

        // The second form takes the encrypted key and random back under workKey2 and must give the
        // same RND1 and RND2; a 100-bit length is refused with -1.
        assertEquals(0, srv.genEncryptedKeyWithRandom(sessionId, "tx", "workKey2", "DES2", "kekAes",
                srv.GetEncryptedKey(), srv.GetEncryptedRND()));
        assertArrayEquals(rnd1, srv.GetEncryptedRND1());
        assertArrayEquals(rnd2, srv.GetEncryptedRND2());
        assertEquals(-1, srv.genEncryptedKeyWithRandom(sessionId, "tx", "workKey3", 100, "DES2", "kekAes"));
    }

    private static RsaKeyCipherParam rsaParam(boolean encrypt, byte[] key, String padding, byte[] data) {
        RsaKeyCipherParam param = new RsaKeyCipherParam();
        param.setIsEncrypt(encrypt);
        param.setKey(key);
        param.setPadding(padding);
        param.setData(data);
        return param;
    }

    /**
     * Widens a K1K2 key to the 24-byte K1K2K1 form that JDK DESede needs, so DES2_KEY becomes
     * 01234567ABCDEFGH01234567.
     */
    private static byte[] des2(byte[] key) {
        byte[] tripleKey = Arrays.copyOf(key, 24);
        System.arraycopy(key, 0, tripleKey, 16, 8);
        return tripleKey;
    }

    /**
     * Reverses the AES ECB PKCS5 wrapping the vault applies under kekAes.
     */
    private static byte[] jdkDecrypt(byte[] aesKey, byte[] data) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, "AES/ECB/PKCS5Padding", aesKey, null, data);
    }

    private static byte[] jdk(String transformation, byte[] key, byte[] iv, byte[] data) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, transformation, key, iv, data);
    }

    /**
     * The JCE algorithm is the text before the first slash, so AES/CBC/PKCS5Padding yields AES,
     * and the transformation must contain a slash; a null IV initialises without one, as ECB
     * requires.
     */
    private static byte[] crypt(int mode, String transformation, byte[] key, byte[] iv, byte[] data)
            throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        SecretKeySpec secret = new SecretKeySpec(key, transformation.substring(0, transformation.indexOf('/')));
        if (iv == null) {
            cipher.init(mode, secret);
        } else {
            cipher.init(mode, secret, new IvParameterSpec(iv));
        }
        return cipher.doFinal(data);
    }
}

/*
 * Holds an RSA public key as modulus, public exponent and modulus bit length, and converts between
 * that form and JCA PublicKey objects. Values come in through the three-value constructor, the
 * PublicKey constructor, or setPublicKey from X.509-encoded bytes. The last two both pass through
 * init, which derives the length. getPublicKey rebuilds a PublicKey from the stored modulus and
 * exponent through an RSA KeyFactory.
 */
package com.welnotix.framework.mb;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA公開金鑰
 */
public class RSAPublicKey {

    /**
     * 金鑰長度
     */
    private int keyLength = 0;

    /**
     * 模數
     */
    private BigInteger modulus = null;

    /**
     * 指數
     */
    private BigInteger exponent = null;

    /**
     * 建構子
     */
    public RSAPublicKey(){
    }

    /**
     * 建構子
     * @param keyLength 金鑰長度
     * @param modulus 模數
     * @param exponent 指數
     */
    public RSAPublicKey(int keyLength, BigInteger modulus,BigInteger exponent){
        // The given length is stored as is and is not checked against the modulus, so getKeyLength
        // returns whatever the caller passed.
        this.keyLength = keyLength;
        this.modulus = modulus;
        this.exponent = exponent;
    }

    /**
     * 建構子
     * @param publicKey 公開金鑰
     */
    public RSAPublicKey(PublicKey publicKey){
        init(publicKey);
    }

    /**
     * 取得公開金鑰
     * @return <code>PublicKey</code>
     */
    public PublicKey getPublicKey() {
        // Any exception while building the key makes this return null instead of throwing.
        try {
            RSAPublicKeySpec rsaPublicKeySpec = 
                    new RSAPublicKeySpec(modulus, exponent);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(rsaPublicKeySpec);
            return publicKey;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 設定公開金鑰
     * @param encodedKey 編碼金鑰
     * @return <code>PublicKey</code>
     */
    public PublicKey setPublicKey(byte[] encodedKey){
        try {
            // On a parse failure null is returned and the stored fields keep their earlier values,
            // because init runs only after generatePublic succeeds.
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(encodedKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
            init(publicKey);
            return publicKey;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 初始化
     * @param publicKey 公開金鑰
     */
    private void init(PublicKey publicKey){
        // The cast requires an RSA key; any other PublicKey throws ClassCastException, which
        // reaches callers of the PublicKey constructor.
        java.security.interfaces.RSAPublicKey rsaPublicKey = 
            (java.security.interfaces.RSAPublicKey)publicKey;
        modulus = rsaPublicKey.getModulus();
        exponent = rsaPublicKey.getPublicExponent();
        // The length is derived from the modulus, so a 2048-bit modulus gives 2048.
        keyLength = modulus.bitLength();
    }

    /**
     * 取得金鑰長度
     * @return int 
     */
    public int getKeyLength() {
        return keyLength;
    }

    /**
     * 取得模數
     * @return <code>BigInteger</code>
     */
    public BigInteger getModulus() {
        return modulus;
    }

    /**
     * 取得指數
     * @return <code>BigInteger</code>
     */
    public BigInteger getExponent() {
        return exponent;
    }
}

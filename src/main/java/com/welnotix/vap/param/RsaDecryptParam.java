/*
 * Holds a decryption request (padding mode, key name and encrypted bytes) and turns it into JSON
 * after checking each input. The XML form throws UnsupportedOperationException.
 */
package com.welnotix.vap.param;

import com.welnotix.vap.encoder.Hex;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class RsaDecryptParam extends VAParam {

    public static String PADDING_PKCS = "PKCS";
    public static String PADDING_X509 = "X509";

    /**
     * Defaults to "PKCS", one of the two values getJsonParamObject accepts.
     */
    private String padding = "PKCS";
    private String keyName = null;
    private byte[] encryptedData = null;

    @Override
    public Document getXmlParamDoc() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The checks run in order and throw at the first failure. padding must be exactly "PKCS" or
     * "X509" (case-sensitive, null rejected). keyName must be non-blank after trimming.
     * encryptedData must be non-null, though an empty array passes.
     */
    @Override
    public JSONObject getJsonParamObject() throws Exception {
        if (!"PKCS".equals(padding) && !"X509".equals(padding)) {
            throw new Exception("Padding模式錯誤");
        } else if (this.getKeyName() == null || "".equals(this.getKeyName().trim())) {
            throw new Exception("未提供RSA私鑰keyName");
        } else if (this.getEncryptedData() == null) {
            throw new Exception("未提供密文");
        }

        // The cipher bytes are encoded with Hex.encode and sent as hexCipher. The key name is sent
        // as given, untrimmed.
        String hexCipher = new String(Hex.encode(encryptedData), "UTF-8");

        JSONObject jsonParam = new JSONObject();
        jsonParam.put("apName", this.apName);
        jsonParam.put("sessionId", this.sessionId);
        jsonParam.put("transactionId", this.transactionId);

        jsonParam.put("padding", this.padding);
        jsonParam.put("keyName", this.keyName);
        jsonParam.put("hexCipher", hexCipher);

        return jsonParam;
    }

    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public byte[] getEncryptedData() {
        return encryptedData;
    }

    public void setEncryptedData(byte[] encryptedData) {
        this.encryptedData = encryptedData;
    }

}

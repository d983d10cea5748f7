/*
 * Holds an encryption request with a padding mode, data bytes, and a key given either as a
 * public-key object or as a key name. getJsonParamObject turns it into JSON after basic checks.
 * The XML form throws UnsupportedOperationException.
 */
package com.welnotix.vap.param;

import com.welnotix.framework.mb.RSAPublicKey;
import com.welnotix.vap.encoder.Hex;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class RsaEncryptParam extends VAParam {

    public static String PADDING_PKCS = "PKCS";
    public static String PADDING_X509 = "X509";

    /**
     * Defaults to the empty string. getJsonParamObject rejects only null, so any other value is
     * passed through, including "" or a string that matches neither constant.
     */
    private String padding = "";
    private RSAPublicKey publicKey = null;
    private byte[] data = null;
    private String keyName = "";

    @Override
    public Document getXmlParamDoc() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * A key is required in one of two forms: publicKey is set, or keyName is non-empty. If both
     * are present, hexKey and keyName are both sent.
     */
    @Override
    public JSONObject getJsonParamObject() throws Exception {

        if (padding == null) {
            throw new Exception("Padding模式錯誤");
        } else if (publicKey == null && (keyName == null || keyName.length() == 0)) {
            throw new Exception("未提供RSA公鑰或keyName");
        } else if (data == null) {
            throw new Exception("未提供本文");
        }

        String hexKey = "";
        // hexKey carries the bytes from publicKey.getPublicKey().getEncoded(), encoded with
        // Hex.encode. With no publicKey it stays empty, and the request relies on keyName.
        if (publicKey != null) {
            hexKey = new String(Hex.encode(publicKey.getPublicKey().getEncoded()), "UTF-8");
        }
        // An empty data array passes the null check above. Only null data is rejected.
        String hexData = new String(Hex.encode(this.getData()), "UTF-8");

        JSONObject jsonParam = new JSONObject();
        jsonParam.put("apName", this.apName);
        jsonParam.put("sessionId", this.sessionId);
        jsonParam.put("transactionId", this.transactionId);

        jsonParam.put("padding", this.getPadding());
        jsonParam.put("hexKey", hexKey);
        jsonParam.put("hexData", hexData);

        jsonParam.put("keyName", keyName);
        return jsonParam;
    }

    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public RSAPublicKey getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(RSAPublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

}

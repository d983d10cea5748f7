/*
 * Validates the key name, key type, key length and encKeyName, then serializes them with the
 * inherited identifiers into a JSON request. Two optional byte arrays are sent as hex text. XML
 * output is not supported. The type-name constants select which length rule applies when mode is
 * 0.
 */
package com.welnotix.vap.param;

import com.welnotix.vap.encoder.Hex;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * GenEncryptedKeyWithRandom參數
 *
 */
public class GenEncryptedKeyWithRandomParam extends VAParam {

    /**
     * Type names are matched with case-sensitive equals, so "aes" matches no rule and passes with
     * any length.
     */
    public static String TYPE_DES = "DES";
    public static String TYPE_DES2 = "DES2";
    public static String TYPE_3DES = "3DES";
    public static String TYPE_AES = "AES";
    /**
     * Only mode 0 triggers the type and length check; any other value skips it.
     */
    private int mode = 0;
    private String keyName = "";
    private int keyLength = 0;
    private String keyType = "";
    private String encKeyName = "";
    private byte[] encKeyValue = null;
    private byte[] encRnd = null;

    @Override
    public Document getXmlParamDoc() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public JSONObject getJsonParamObject() throws Exception {
        // Checks run in order keyName, keyType, the length rule, then encKeyName; the first
        // failure throws and nothing is built.
        if (keyName == null || keyName.length() == 0) {
            throw new Exception("未提供keyName");
        }
        if (keyType == null || keyType.length() == 0) {
            throw new Exception("未提供keyType");
        }

        if (mode == 0) {
            // check keyType & keyLength
            if (keyType.equals(TYPE_DES) && keyLength != 64) {
                throw new Exception("DES keyLength錯誤");
            } else if (keyType.equals(TYPE_DES2) && keyLength != 128) {
                throw new Exception("DES2 keyLength錯誤");
            } else if (keyType.equals(TYPE_3DES) && keyLength != 192) {
                throw new Exception("3DES keyLength錯誤");
            } else if (keyType.equals(TYPE_AES) && keyLength != 128 && keyLength != 192) {
                throw new Exception("AES keyLength錯誤");
            }
        }

        if (encKeyName == null || encKeyName.length() == 0) {
            throw new Exception("未提供encKeyName");
        }

        // encKeyValue and encRnd are optional. A null array sends an empty string under its hex
        // key; otherwise the key holds the Hex encoder's output read as UTF-8.
        String hexEncKeyValue = "";
        if (getEncKeyValue() != null) {
            hexEncKeyValue = new String(Hex.encode(getEncKeyValue()), "UTF-8");
        }

        String hexEncRnd = "";
        if (getEncRnd() != null) {
            hexEncRnd = new String(Hex.encode(getEncRnd()), "UTF-8");
        }

        JSONObject jsonParam = new JSONObject();
        jsonParam.put("apName", apName);
        jsonParam.put("sessionId", sessionId);
        jsonParam.put("transactionId", transactionId);
        // mode and keyLength go out as JSON numbers, the other fields as strings.
        jsonParam.put("mode", mode);
        jsonParam.put("keyName", keyName);
        jsonParam.put("keyLength", keyLength);
        jsonParam.put("keyType", keyType);
        jsonParam.put("encKeyName", encKeyName);
        jsonParam.put("hexEncKeyValue", hexEncKeyValue);
        jsonParam.put("hexEncRnd", hexEncRnd);

        return jsonParam;
    }

    /**
     * 取得模式
     *
     * @return 模式
     */
    public int getMode() {
        return mode;
    }

    /**
     * 設定模式
     *
     * @param mode 模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 取得金鑰名稱
     *
     * @return 金鑰名稱
     */
    public String getKeyName() {
        return keyName;
    }

    /**
     * 設定金鑰名稱
     *
     * @param keyName 金鑰名稱
     */
    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /**
     * 取得金鑰長度
     *
     * @return 金鑰長度
     */
    public int getKeyLength() {
        return keyLength;
    }

    /**
     * 設定金鑰長度
     *
     * @param keyLength 金鑰長度
     */
    public void setKeyLength(int keyLength) {
        this.keyLength = keyLength;
    }

    /**
     * 取得金鑰類型
     *
     * @return 金鑰類型
     */
    public String getKeyType() {
        return keyType;
    }

    /**
     * 設定金鑰類型
     *
     * @param keyType 金鑰類型
     */
    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    /**
     * 取得加密金鑰名稱
     *
     * @return 加密金鑰名稱
     */
    public String getEncKeyName() {
        return encKeyName;
    }

    /**
     * 設定加密金鑰名稱
     *
     * @param encKeyName 加密金鑰名稱
     */
    public void setEncKeyName(String encKeyName) {
        this.encKeyName = encKeyName;
    }

    /**
     * 取得加密金鑰內容
     *
     * @return 加密金鑰內容
     */
    public byte[] getEncKeyValue() {
        return encKeyValue;
    }

    /**
     * 設定加密金鑰內容
     *
     * @param encKeyValue 加密金鑰內容
     */
    public void setEncKeyValue(byte[] encKeyValue) {
        this.encKeyValue = encKeyValue;
    }

    /**
     * 取得亂數
     *
     * @return 亂數
     */
    public byte[] getEncRnd() {
        return encRnd;
    }

    /**
     * 設定亂數
     *
     * @param encRnd 亂數
     */
    public void setEncRnd(byte[] encRnd) {
        this.encRnd = encRnd;
    }
}

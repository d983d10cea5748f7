/*
 * Holds a symmetric key renewal request (key name, type, bit length and optional key bytes) and
 * turns it into a flat JSON object after validating it. The XML form throws
 * UnsupportedOperationException. getJsonParamObject checks first that keyName and keyType are
 * present, then the length allowed for each known type, then that any key bytes match that length.
 * It throws a plain Exception at the first failure.
 */
package com.welnotix.vap.param;

import com.welnotix.vap.encoder.Hex;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class RenewSymKeyParam extends VAParam {

    /**
     * Known type names, compared with equals in getJsonParamObject. Any other keyType string skips
     * the length rules.
     */
    public static String TYPE_DES = "DES";
    public static String TYPE_DES2 = "DES2";
    public static String TYPE_3DES = "3DES";
    public static String TYPE_AES = "AES";

    private String keyName = "";
    /**
     * Length in bits, not bytes.
     */
    private int keyLength = 0;
    private String keyType = "";
    private byte[] keyValue = null;

    @Override
    public Document getXmlParamDoc() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Allowed lengths are DES 64, DES2 128, 3DES 192, and AES 128 or 192.
     */
    @Override
    public JSONObject getJsonParamObject() throws Exception {

        if ( keyName == null || keyName.length() == 0 ) {
            throw new Exception("未提供keyName");
        }
        if ( keyType == null || keyType.length() == 0 ) {
            throw new Exception("未提供keyType");
        }

        if (keyType.equals(TYPE_DES) && keyLength != 64) {
            throw new Exception("DES keyLength錯誤");
        }
        if (keyType.equals(TYPE_DES2) && keyLength != 128) {
            throw new Exception("DES2 keyLength錯誤");
        }
        if (keyType.equals(TYPE_3DES) && keyLength != 192) {
            throw new Exception("3DES keyLength錯誤");
        }
        if (keyType.equals(TYPE_AES) && keyLength != 128 && keyLength != 192) {
            throw new Exception("AES keyLength錯誤");
        }

        String hexKeyValue = "";
        // Key bytes are optional. Without them, hexKeyValue is sent as an empty string. With them,
        // the byte count times eight must equal keyLength, for example 24 bytes for 3DES at 192
        // bits.
        if (keyValue != null) {
            if (keyValue.length * 8 != keyLength) {
                throw new Exception("keyValue長度錯誤");
            }
            // The Hex.encode output is decoded as UTF-8 text so it can go into the JSON.
            hexKeyValue = new String(Hex.encode(keyValue), "UTF-8");
        }

        JSONObject jsonParam = new JSONObject();
        jsonParam.put("apName", apName);
        jsonParam.put("sessionId", sessionId);
        jsonParam.put("transactionId", transactionId);

        jsonParam.put("keyName", keyName);
        jsonParam.put("keyLength", keyLength);
        jsonParam.put("keyType", keyType);
        jsonParam.put("hexKeyValue", hexKeyValue);
        return jsonParam;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public void setKeyLength(int keyLength) {
        this.keyLength = keyLength;
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public byte[] getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(byte[] keyValue) {
        this.keyValue = keyValue;
    }
}

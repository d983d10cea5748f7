/*
 * Carries the inputs for an RSA key cipher request and turns them into a JSON parameter object;
 * asking for the XML form throws. The inputs are a direction flag, the key bytes, the data bytes
 * and a padding name. Callers fill the fields through the setters in any order. getJsonParamObject
 * then checks them, hex-encodes the two byte arrays, and places them next to the inherited apName,
 * sessionId and transactionId.
 */
package com.welnotix.vap.param;

import com.welnotix.vap.encoder.Hex;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class RsaKeyCipherParam extends VAParam {
    
    /**
     * Padding names go into the JSON padding field verbatim; PADDING_P1 is the default held in the
     * padding field.
     */
    public static final String PADDING_P1 = "PKCS1Padding";
    public static final String PADDING_ZERO = "NoPadding";
    
    /**
     * isEncrypt starts true and is sent as a JSON boolean; it also picks which missing-data
     * message is thrown.
     */
    private boolean isEncrypt = true;
    private byte[] key = null;
    private byte[] data = null;
    private String padding = PADDING_P1;

    @Override
    public Document getXmlParamDoc() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public JSONObject getJsonParamObject() throws Exception {
        // Checks run before any encoding, in this order: a null key fails first, then null data,
        // then a null or empty padding. An empty but non-null key or data array passes.
        if (key == null) {
            throw new Exception("未提供密鑰");
        }
        if (data == null) {
            if (isIsEncrypt()) {
                throw new Exception("未提供本文");
            } else {
                throw new Exception("未提供密文");
            }
        }
        if (padding == null || padding.length() == 0) {
            throw new Exception("Padding模式錯誤");
        }
                
        // Both byte arrays become hex text read back as UTF-8, so they can travel as JSON strings.
        String hexKey = new String(Hex.encode(getKey()), "UTF-8");
        String hexData = new String(Hex.encode(data), "UTF-8");
        
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("apName", apName);
        jsonParam.put("sessionId", sessionId);
        jsonParam.put("transactionId", transactionId);
        jsonParam.put("isEncrypt", isIsEncrypt());
        jsonParam.put("hexKey", hexKey);
        jsonParam.put("hexData", hexData);
        jsonParam.put("padding", getPadding());
        
        return jsonParam;
    }    

    /**
     * @return the isEncrypt
     */
    public boolean isIsEncrypt() {
        return isEncrypt;
    }

    /**
     * @param isEncrypt the isEncrypt to set
     */
    public void setIsEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    /**
     * @return the key
     */
    public byte[] getKey() {
        return key;
    }
    
    /**
     * @param key the key to set
     */
    public void setKey(byte[] key) {
        this.key = key;
    }    

    /**
     * @return the padding
     */
    public String getPadding() {
        return padding;
    }

    /**
     * @param padding the padding to set
     */
    public void setPadding(String padding) {
        this.padding = padding;
    }
    
    /**
     * @return the data
     */
    public byte[] getData() {
        return data;
    }
    
    /**
     * @param data the data to set
     */
    public void setData(byte[] data) {
        this.data = data;
    }
}

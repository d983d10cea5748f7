/*
 * Checks and serializes a diversified-key request into JSON: the inherited identifiers, a key
 * name, hex-encoded diversification data and the wanted key length. XML output is not supported.
 */
package com.welnotix.vap.param;

import com.welnotix.vap.encoder.Hex;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * GenDiverseKey參數
 *
 */
public class GenDiverseKeyParam extends VAParam {

    private String keyName = "";
    private byte[] diverseData = null;
    /**
     * Set by the caller as given; it is checked only when the JSON is built, not in the setter.
     */
    private int diverseKeyLength = 0;

    @Override
    public Document getXmlParamDoc() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public JSONObject getJsonParamObject() throws Exception {
        // Checks run in this order and the first failure throws its own message; nothing is built
        // until all pass.
        if (keyName == null || keyName.length() == 0) {
            throw new Exception("未提供keyName");
        }
        if (diverseData == null) {
            throw new Exception("未提供diverseData");
        }
        // The length must be a positive multiple of 8: 128 passes, while 0, 4 and 12 fail.
        if (diverseKeyLength < 8 || diverseKeyLength % 8 != 0) {
            throw new Exception("多樣化金鑰的長度錯誤");
        }

        String hexDiverseData = "";
        if (getDiverseData() != null) {
            // The bytes travel under hexDiverseData as the Hex encoder's output read as UTF-8
            // text.
            hexDiverseData = new String(Hex.encode(getDiverseData()), "UTF-8");
        }        
        
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("apName", apName);
        jsonParam.put("sessionId", sessionId);
        jsonParam.put("transactionId", transactionId);
        jsonParam.put("keyName", keyName);
        jsonParam.put("hexDiverseData", hexDiverseData);
        jsonParam.put("diverseKeyLength", diverseKeyLength);

        return jsonParam;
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
     * 取得亂數資料
     *
     * @return 亂數資料
     */
    public byte[] getDiverseData() {
        return diverseData;
    }

    /**
     * 設定亂數資料
     *
     * @param diverseData 亂數資料
     */
    public void setDiverseData(byte[] diverseData) {
        this.diverseData = diverseData;
    }

    /**
     * 取得多樣化金鑰長度
     *
     * @return 多樣化金鑰長度
     */
    public int getDiverseKeyLength() {
        return diverseKeyLength;
    }

    /**
     * 設定多樣化金鑰長度
     *
     * @param diverseKeyLength 多樣化金鑰長度
     */
    public void setDiverseKeyLength(int diverseKeyLength) {
        this.diverseKeyLength = diverseKeyLength;
    }
}

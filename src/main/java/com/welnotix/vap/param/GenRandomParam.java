/*
 * Turns a requested bit length into the byteLength field of a JSON request; XML output is not
 * supported.
 */
package com.welnotix.vap.param;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * GenRandom參數
 *
 */
public class GenRandomParam extends VAParam {

    /**
     * Kept in bits while the request carries bytes; validation ensures the division loses no
     * remainder.
     */
    private int bitLength = 0;

    @Override
    public Document getXmlParamDoc() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public JSONObject getJsonParamObject() throws Exception {
        // Only whole bytes are allowed: 0, 7 and 12 are rejected, and 256 becomes byteLength 32.
        if (bitLength < 8 || bitLength % 8 != 0) {
            throw new Exception("bitLength錯誤");
        }

        int byteLength = bitLength / 8;

        JSONObject jsonParam = new JSONObject();
        jsonParam.put("apName", apName);
        jsonParam.put("sessionId", sessionId);
        jsonParam.put("transactionId", transactionId);
        jsonParam.put("byteLength", byteLength);
        return jsonParam;
    }

    /**
     * 取得位元長度
     *
     * @return 位元長度
     */
    public int getBitLength() {
        return bitLength;
    }

    /**
     * 設定位元長度
     *
     * @param bitLength 位元長度
     */
    public void setBitLength(int bitLength) {
        this.bitLength = bitLength;
    }
}

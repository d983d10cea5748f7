/*
 * Validates a password length and key name and serializes them with the inherited identifiers into
 * a JSON request; XML output is not supported.
 */
package com.welnotix.vap.param;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * GenPassword參數
 *
 */
public class GenPasswordParam extends VAParam {

    /**
     * Stays 0 until set, so a request built without setTextLength fails the length check.
     */
    private int textLength = 0;
    private String keyName = "";

    @Override
    public Document getXmlParamDoc() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public JSONObject getJsonParamObject() throws Exception {
        // Length is checked before keyName, so when both are wrong the length message is thrown.
        // Any value of 1 or more passes, with no upper bound here.
        if (getTextLength() < 1) {
            throw new Exception("密碼長度錯誤");
        }
        if (keyName == null || keyName.length() == 0) {
            throw new Exception("未提供keyName");
        }

        JSONObject jsonParam = new JSONObject();
        jsonParam.put("apName", apName);
        jsonParam.put("sessionId", sessionId);
        jsonParam.put("transactionId", transactionId);
        jsonParam.put("textLength", getTextLength());
        jsonParam.put("keyName", keyName);
        return jsonParam;
    }

    /**
     * 取得密碼長度
     *
     * @return 密碼長度
     */
    public int getTextLength() {
        return textLength;
    }

    /**
     * 設定密碼長度
     *
     * @param textLength 密碼長度
     */
    public void setTextLength(int textLength) {
        this.textLength = textLength;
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
}

/*
 * Builds the JSON request for a client authorization call from the inherited apName, sessionId and
 * transactionId plus an authorization code; XML output is not supported.
 */
package com.welnotix.vap.param;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * ClientAuth參數
 *
 */
public class ClientAuthParam extends VAParam {

    private String authCode = "";

    @Override
    public Document getXmlParamDoc() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public JSONObject getJsonParamObject() throws Exception {
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("apName", apName);
        jsonParam.put("sessionId", sessionId);
        jsonParam.put("transactionId", transactionId);
        // A null code is replaced with "" and stored back, so the authCode key is always present;
        // org.json's put drops a key whose value is null.
        if (authCode == null) {
            authCode = "";
        }
        jsonParam.put("authCode", authCode);
        return jsonParam;
    }

    /**
     * 取得授權碼
     *
     * @return 授權碼
     */
    public String getAuthCode() {
        return authCode;
    }

    /**
     * 設定授權碼
     *
     * @param authCode 授權碼
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}

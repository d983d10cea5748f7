/*
 * Holds the inputs of a certificate verification request and renders them as a JSON object; asking
 * for XML throws. getJsonParamObject copies the inherited apName, sessionId and transactionId,
 * plus base64Cert, userId and isReturnCertInfo, into a new JSONObject with no validation.
 */
package com.welnotix.vap.param;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * 驗證憑證所需要的input參數，可用以產製xml的Document或json的JSONObject<br />
 * userId<br />
 * 可選 使用者ID<br />
 * base64Cert<br />
 * base64編碼後的憑證 <br />
 * isReturnCertInfo<br />
 * 是否要回傳憑證資訊
 */
public class IcsVerifyParam extends VAParam {

    /**
     * Defaults to empty text, so an unset userId is still sent as an empty string. If it is set to
     * null, org.json's put drops the userId key instead of sending a value.
     */
    private String userId = "";
    private String base64Cert = "";
    private boolean isReturnCertInfo = true;

    /**
     * 使用xml Document組成訊息，目前暫不支援
     */
    @Override
    public Document getXmlParamDoc() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * 使用json JSONObject組成訊息
     * @throws Exception
     */
    @Override
    public JSONObject getJsonParamObject() throws Exception {       
        final JSONObject jsonParam = new JSONObject();
        jsonParam.put("apName", apName);
        jsonParam.put("sessionId", sessionId);
        jsonParam.put("transactionId", transactionId);
        jsonParam.put("base64Cert",base64Cert);
        jsonParam.put("userId", userId);
        // Sent as a JSON boolean, not a string; true by default.
        jsonParam.put("isReturnCertInfo", isReturnCertInfo);
                
        return jsonParam;
    }

    /**
     * 取得 使用者ID
     * @return
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 設定 使用者ID
     * @param userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 取得 base64編碼後的憑證
     * @return
     */
    public String getBase64Cert() {
        return base64Cert;
    }

    /**
     * 設定 base64編碼後的憑證
     * @param base64Cert
     */
    public void setBase64Cert(String base64Cert) {
        this.base64Cert = base64Cert;
    }

    /**
     * 取得 是否要回傳憑證資訊
     * @return
     */
    public boolean isIsReturnCertInfo() {
        return isReturnCertInfo;
    }

    /**
     * 設定 是否要回傳憑證資訊
     * @param isReturnCertInfo
     */
    public void setIsReturnCertInfo(boolean isReturnCertInfo) {
        this.isReturnCertInfo = isReturnCertInfo;
    }
}

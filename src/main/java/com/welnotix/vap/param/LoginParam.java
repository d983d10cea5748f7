/*
 * Holds the login inputs (an account, a PIN code and a log message) and renders them, together
 * with the inherited apName, sessionId and transactionId, as a JSON object; asking for XML throws.
 * No field is checked, so empty defaults are sent as empty strings.
 */
package com.welnotix.vap.param;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * 登入所需要的input參數，可用以產製xml的Document或json的JSONObject
 */
public class LoginParam extends VAParam {

    /**
     * A null account would make org.json's put drop the account key instead of failing.
     */
    private String account = "";
    private String pinCode = "";
    private String logMsg = "";

    /**
     * 使用xml Document組成訊息，目前暫不支援
     * @throws Exception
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
        // A new object is built on each call, so changes made by setters appear only in objects
        // built afterwards.
        final JSONObject jsonParam = new JSONObject();
        jsonParam.put("apName", apName);
        jsonParam.put("sessionId", sessionId);
        jsonParam.put("transactionId", transactionId);
        jsonParam.put("account", account);
        jsonParam.put("pinCode", pinCode);
        jsonParam.put("logMsg", logMsg);

        return jsonParam;
    }
    
    /**
     * 取得帳號
     * @return
     */
    public String getAccount() {
        return account;
    }
    
    /**
     * 設定帳號
     * @param account
     */
    public void setAccount(String account) {
        this.account = account;
    }
    
    /**
     * 取得密碼
     * @return
     */
    public String getPinCode() {
        return pinCode;
    }
    
    /**
     * 設定密碼
     * @param pinCode
     */
    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }
    
    /**
     * 取得固定參數，目前為空值即可
     * @return
     */
    public String getLogMsg() {
        return logMsg;
    }
    
    /**
     * 設定固定參數，目前為空值即可
     * @param logMsg
     */
    public void setLogMsg(String logMsg) {
        this.logMsg = logMsg;
    }

    
    
}

/*
 * Builds the JSON request for fetching a public key: getJsonParamObject requires a key name, then
 * puts it into a new JSONObject along with the inherited apName, sessionId and transactionId.
 * Asking for XML output throws.
 */
package com.welnotix.vap.param;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * 取得公開金鑰所需要的input參數，可用以產製xml的Document或json的JSONObject<br />
 * keyName<br />
 * 金鑰名稱
 */
public class GetPublicKeyParam extends VAParam {

    private String keyName = "";
    /**
     * 使用xml Document組成訊息，目前暫不支援
     */
    @Override
    public Document getXmlParamDoc() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * 使用json JSONObject組成訊息
     */
    @Override
    public JSONObject getJsonParamObject() throws Exception {
        
        // Both null and the empty string are rejected. A name made only of spaces still passes,
        // because only the length is checked.
        if(getKeyName() == null || getKeyName().length() == 0){
            throw new Exception("未提供keyName");
        }
        
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("apName", apName);
        jsonParam.put("sessionId", sessionId);
        jsonParam.put("transactionId", transactionId);
        jsonParam.put("keyName", getKeyName());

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

    
}

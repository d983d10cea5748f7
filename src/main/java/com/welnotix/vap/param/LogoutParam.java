/*
 * Renders a logout request as a JSON object holding the inherited apName, sessionId and
 * transactionId plus logMsg; asking for XML throws.
 */
package com.welnotix.vap.param;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * 登出所需要的input參數，可用以產製xml的Document或json的JSONObject<br />
 * logMsg<br />
 * 固定參數，目前為空值即可
 */
public class LogoutParam extends VAParam {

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
        // A fresh JSONObject is built on each call, so it reflects the field values at the time of
        // the call.
        final JSONObject jsonParam = new JSONObject();
        jsonParam.put("apName", apName);
        jsonParam.put("sessionId", sessionId);
        jsonParam.put("transactionId", transactionId);   
        // logMsg defaults to empty text and is sent without checks. If it is set to null,
        // org.json's put leaves the key out.
        jsonParam.put("logMsg", logMsg);

        return jsonParam;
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

/*
 * Holds a record of one API call for transaction logging and renders it as JSON; asking for XML
 * throws. getJsonParamObject puts several fields into one JSONObject: the inherited apName,
 * sessionId and transactionId; the called API's name, return code and message; the key label; the
 * certificate's common name, issuer and serial; the signature; and the map of the call's input
 * parameters. No field is validated, and all string fields start as empty text.
 */
package com.welnotix.vap.param;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * LogTransation需要的輸入參數
 */
public class LogTransationParam extends VAParam {

    private String apiName = "";
    private String apiRetCode = "";
    private String apiRetMsg = "";
    private String keyLabel = "";
    private String certCN = "";
    private String certIssuer = "";
    private String certSerial = "";
    /**
     * The signature is passed through as text, with no encoding applied here.
     */
    private String signature = "";
    /**
     * Starts as an empty HashMap rather than null.
     */
    private Map<String, String> inputParam = new HashMap<String, String>();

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
        final JSONObject jsonParam = new JSONObject();
        jsonParam.put("apName", apName);
        jsonParam.put("sessionId", sessionId);
        jsonParam.put("transactionId", transactionId);
        jsonParam.put("apiName", apiName);
        jsonParam.put("apiRetCode", apiRetCode);
        jsonParam.put("apiRetMsg", apiRetMsg);
        // The certificate fields are plain strings taken as given; none of them is parsed or
        // checked here.
        jsonParam.put("certCN", certCN);   
        jsonParam.put("certIssuer", certIssuer);        
        jsonParam.put("certSerial", certSerial);
        jsonParam.put("keyLabel", keyLabel);        
        jsonParam.put("signature", signature);
        // The cast to Object selects JSONObject's put(String, Object) overload rather than any
        // overload that takes a Map. A null map would make org.json's put remove the key.
        jsonParam.put("inputParam", (Object) inputParam);

        return jsonParam;
    }

    /**
     * 取得API名稱
     *
     * @return API名稱
     */
    public String getApiName() {
        return apiName;
    }

    /**
     * 設定API名稱
     *
     * @param apiName API名稱
     */
    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    /**
     * 取得API回傳值
     *
     * @return API回傳值
     */
    public String getApiRetCode() {
        return apiRetCode;
    }

    /**
     * 設定API回傳值
     *
     * @param apiRetCode API回傳值
     */
    public void setApiRetCode(String apiRetCode) {
        this.apiRetCode = apiRetCode;
    }

    /**
     * 取得API回傳訊息
     *
     * @return API回傳訊息
     */
    public String getApiRetMsg() {
        return apiRetMsg;
    }

    /**
     * 設定API回傳訊息
     *
     * @param apiRetMsg API回傳訊息
     */
    public void setApiRetMsg(String apiRetMsg) {
        this.apiRetMsg = apiRetMsg;
    }

    /**
     * 取的憑證的Common Name
     *
     * @return 憑證的Common Name
     */
    public String getCertCN() {
        return certCN;
    }

    /**
     * 設定憑證的Common Name
     *
     * @param certCN 憑證的Common Name
     */
    public void setCertCN(String certCN) {
        this.certCN = certCN;
    }

    /**
     * 取得憑證Issuer Name
     *
     * @return 憑證Issuer Name
     */
    public String getCertIssuer() {
        return certIssuer;
    }

    /**
     * 設定憑證Issuer Name
     *
     * @param certIssuer 憑證Issuer Name
     */
    public void setCertIssuer(String certIssuer) {
        this.certIssuer = certIssuer;
    }

    /**
     * 取得憑證序號
     *
     * @return 憑證序號
     */
    public String getCertSerial() {
        return certSerial;
    }

    /**
     * 設定憑證序號
     *
     * @param certSerial 憑證序號
     */
    public void setCertSerial(String certSerial) {
        this.certSerial = certSerial;
    }

    /**
     * 取得金鑰名稱
     *
     * @return 金鑰名稱
     */
    public String getKeyLabel() {
        return keyLabel;
    }

    /**
     * 設定金鑰名稱
     *
     * @param keyLabel 金鑰名稱
     */
    public void setKeyLabel(String keyLabel) {
        this.keyLabel = keyLabel;
    }

    /**
     * 取得簽章值
     *
     * @return 簽章值
     */
    public String getSignature() {
        return signature;
    }

    /**
     * 設定簽章值
     *
     * @param signature 簽章值
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * 取得API輸入的參數
     *
     * @return API輸入的參數
     */
    public Map<String, String> getInputParam() {
        // Returns the live map, so callers can add entries to it directly before building the
        // JSON.
        return inputParam;
    }

    /**
     * 設定API輸入的參數
     *
     * @param inputParam API輸入的參數
     */
    public void setInputParam(Map<String, String> inputParam) {
        // Keeps the given map reference rather than copying it, so later changes by the caller
        // show up in JSON built afterwards.
        this.inputParam = inputParam;
    }

}

/*
 * Holds a base64 signature, base64 content and base64 certificate, two integer flags, a rule name
 * and a boolean, and turns them into a flat JSON request. The XML form throws
 * UnsupportedOperationException. Callers fill the fields through the setters and then call
 * getJsonParamObject, which copies the inherited apName, sessionId and transactionId and every
 * field of this class into one JSONObject.
 */
package com.welnotix.vap.param;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class Pkcs1VerifyParam extends VAParam {

    /**
     * The base64 fields default to the empty string, so an unset field is still sent as "".
     * Setting one to null makes JSONObject.put drop that key from the request.
     */
    private String base64Signature = "";
    private String base64Content = "";
    private String base64Cert = "";
    private int flag = 0;
    private int ssFlag = 0;
    /**
     * Rule name sent when the caller sets none.
     */
    private String ruleName = "VARule1";
    private boolean forEdi = false;

    /**
     * Builds a new JSONObject on each call and validates nothing. flag and ssFlag are stored as
     * JSON numbers and forEdi as a JSON boolean, not as the hex text the XML-based requests use.
     */
    @Override
    public Document getXmlParamDoc() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public JSONObject getJsonParamObject() throws Exception {
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("apName", this.apName);
        jsonParam.put("sessionId", this.sessionId);
        jsonParam.put("transactionId", this.transactionId);

        jsonParam.put("base64Signature", this.base64Signature);
        jsonParam.put("base64Content", this.base64Content);
        jsonParam.put("base64Cert", this.base64Cert);

        jsonParam.put("flag", this.flag);
        jsonParam.put("ssFlag", this.ssFlag);
        jsonParam.put("ruleName", this.ruleName);
        jsonParam.put("forEdi", this.forEdi);
        return jsonParam;
    }

    public String getBase64Signature() {
        return base64Signature;
    }

    public void setBase64Signature(String base64Signature) {
        this.base64Signature = base64Signature;
    }

    public String getBase64Content() {
        return base64Content;
    }

    public void setBase64Content(String base64Content) {
        this.base64Content = base64Content;
    }

    public String getBase64Cert() {
        return base64Cert;
    }

    public void setBase64Cert(String base64Cert) {
        this.base64Cert = base64Cert;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getSsFlag() {
        return ssFlag;
    }

    public void setSsFlag(int ssFlag) {
        this.ssFlag = ssFlag;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public boolean isForEdi() {
        return forEdi;
    }

    public void setForEdi(boolean forEdi) {
        this.forEdi = forEdi;
    }
    
}

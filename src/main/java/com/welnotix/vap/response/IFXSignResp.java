/*
 * Extracts a signature from an XML response. The Signature element's Base64 text is decoded and
 * the bytes are kept as a UTF-8 string.
 */
package com.welnotix.vap.response;

import com.welnotix.vap.common.xmlWrapper2;
import com.welnotix.vap.encoder.Base64;
import com.welnotix.vap.ret.VaRetObject;

public class IFXSignResp extends VAResp {
    private String signature = null;

    /***
    * 對消息字串進行解析
    * @param retObject
    */
    @Override
    public void processResponse(VaRetObject retObject) {
        super.processResponse(retObject);

        if(retObject.responseString == null || "".equals(retObject.responseString.trim()) )
            return;

        // An XML declaration naming Big5 is prepended to the raw response text before xmlWrapper2
        // parses it.
        String xmlString = "<?xml version=\"1.0\" encoding=\"Big5\"?>" + retObject.responseString;
        xmlWrapper2 xwo = new xmlWrapper2(xmlString);
        String base64Signature = xwo.getText("Signature");
        // Any exception while decoding or converting sets signature to null instead of
        // propagating.
        try {
            this.signature = new String(Base64.decode(base64Signature), "UTF-8");
        } catch (Exception e) {
            this.signature = null;
        }
    }

    /**
    * 回傳簽章值
    * @return
    */
    public String getSignature() {
        return signature;
    }
    
    /**
    * 設定簽章值
    * @param signature
    */
    public void setSignature(String signature) {
        this.signature = signature;
    }
}

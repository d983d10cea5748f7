/*
 * Reads a PKCS7 signing reply. After taking the error code, it wraps the payload with a
 * declaration, parses it as XML and pulls out the signature, certificate, subject and serial.
 */
package com.welnotix.vap.response;

import com.welnotix.vap.common.xmlWrapper2;
import com.welnotix.vap.ret.VaRetObject;

public class Pkcs7SignResp extends VAResp {
    private String signature = null;
    private String cert = null;
    private String subject = null;
    private String serial = null;

    @Override
    public void processResponse(VaRetObject retObject) {
        super.processResponse(retObject);
        if (retObject.responseString == null || "".equals(retObject.responseString.trim())) return;

        String xmlString = "<?xml version=\"1.0\" encoding=\"Big5\"?>" + retObject.responseString;
        xmlWrapper2 xwo = new xmlWrapper2(xmlString);
        // getText returns an empty string rather than null for a missing tag or a failed parse, so
        // trim never meets null. Signature and cert are trimmed, but subject and serial keep any
        // surrounding whitespace.
        this.signature = xwo.getText("Signature").trim();
        this.cert = xwo.getText("certificate").trim();
        this.subject = xwo.getText("subject");
        this.serial = xwo.getText("serial");
    }

    /**
     * 取得簽章值(Base64)
     * @return String
     */
    public String getSignature() {
        return signature;
    }

    public String getCert() {
        return cert;
    }

    public String getSubject() {
        return subject;
    }

    public String getSerial() {
        return serial;
    }
}

package com.welnotix.vap.response;

import com.welnotix.vap.common.xmlWrapper2;
import com.welnotix.vap.encoder.Base64;
import com.welnotix.vap.ret.VaRetObject;

/**
 * Parses the XML result of a verification into signer certificate fields and the signed content,
 * which is kept as Base64.
 */
public class IFXVerifyResp extends VAResp {
    
    private String raName = null;
    private String cert = null;
    private String subject = null;
    private String serial = null;
    private String certVersion = null;
    private String timeStamp = null;
    private String b64Content = null;
    private String notBefore = null;
    private String notAfter = null;
    private String email = null;
    private String citizenid = null;
    private String organizationid = null;
    
    @Override
    public void processResponse(VaRetObject retObject) {
        super.processResponse(retObject);

        if(retObject.responseString == null || "".equals(retObject.responseString.trim()) )
            return;
        
        // The body arrives without an XML declaration, so a Big5 declaration is prepended before
        // parsing.
        String xmlString = "<?xml version=\"1.0\" encoding=\"Big5\"?>" + retObject.responseString;
        xmlWrapper2 xwo = new xmlWrapper2(xmlString);
        // These four values and CertVersion are stored untrimmed. The values read below are
        // trimmed.
        this.raName = xwo.getText("RAName");
        this.cert = xwo.getText("certificate");
        this.subject = xwo.getText("subject");
        this.serial = xwo.getText("serial");
        
        this.certVersion = xwo.getText("CertVersion");
        
        // The content stays Base64-encoded here; getContent decodes it only when called.
        this.b64Content = xwo.getText("content").trim();
        this.timeStamp = xwo.getText("SignTime").trim();
        
        this.notBefore = xwo.getText("NotBefore").trim();
        this.notAfter = xwo.getText("NotAfter").trim();
        this.email = xwo.getText("Email").trim();
        // Element names differ from the field names: SignTime goes to timeStamp, tailcitizenid to
        // citizenid, and uniformorganizationid to organizationid.
        this.citizenid = xwo.getText("tailcitizenid").trim();
        this.organizationid = xwo.getText("uniformorganizationid").trim();
    }
    
    /**
     * Decodes the content as UTF-16 little-endian without a byte order mark, so bytes 41 00 read
     * as "A". Null or empty content gives "", and decode failures are rethrown as
     * IllegalArgumentException.
     */
    public String getContent() {
        if (this.b64Content == null || this.b64Content.length() == 0)
            return "";
        
        try {
            byte[] content = Base64.decode(b64Content);
            return new String(content, "UnicodeLittleUnmarked");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
    
    /**
     * Same as getContent() but with a charset chosen by the caller. An unknown charset name is
     * rethrown as IllegalArgumentException.
     */
    public String getContent(String encoding) {
        if (this.b64Content == null || this.b64Content.length() == 0)
            return "";
        
        try {
            byte[] content = Base64.decode(b64Content);
            return new String(content, encoding);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }   
    

    /**
     * @return the raName
     */
    public String getRaName() {
        return raName;
    }

    /**
     * @param raName the raName to set
     */
    public void setRaName(String raName) {
        this.raName = raName;
    }

    /**
     * @return the cert
     */
    public String getCert() {
        return cert;
    }

    /**
     * @param cert the cert to set
     */
    public void setCert(String cert) {
        this.cert = cert;
    }

    /**
     * @return the subject
     */
    public String getSubject() {
        return subject;
    }

    /**
     * @param subject the subject to set
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * @return the serial
     */
    public String getSerial() {
        return serial;
    }

    /**
     * @param serial the serial to set
     */
    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * @return the certVersion
     */
    public String getCertVersion() {
        return certVersion;
    }

    /**
     * @param certVersion the certVersion to set
     */
    public void setCertVersion(String certVersion) {
        this.certVersion = certVersion;
    }

    /**
     * @return the timeStamp
     */
    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * @param timeStamp the timeStamp to set
     */
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * @return the b64Content
     */
    public String getB64Content() {
        return b64Content;
    }

    /**
     * @param b64Content the b64Content to set
     */
    public void setB64Content(String b64Content) {
        this.b64Content = b64Content;
    }

    /**
     * @return the notBefore
     */
    public String getNotBefore() {
        return notBefore;
    }

    /**
     * @param notBefore the notBefore to set
     */
    public void setNotBefore(String notBefore) {
        this.notBefore = notBefore;
    }

    /**
     * @return the notAfter
     */
    public String getNotAfter() {
        return notAfter;
    }

    /**
     * @param notAfter the notAfter to set
     */
    public void setNotAfter(String notAfter) {
        this.notAfter = notAfter;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return the citizenid
     */
    public String getCitizenid() {
        return citizenid;
    }

    /**
     * @param citizenid the citizenid to set
     */
    public void setCitizenid(String citizenid) {
        this.citizenid = citizenid;
    }

    /**
     * @return the organizationid
     */
    public String getOrganizationid() {
        return organizationid;
    }

    /**
     * @param organizationid the organizationid to set
     */
    public void setOrganizationid(String organizationid) {
        this.organizationid = organizationid;
    }

}

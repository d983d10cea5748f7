/*
 * Carries the fields of an X509 check as plain strings on top of the inherited error code and
 * message. Nothing here parses or checks them, so each getter returns exactly what its setter last
 * stored, or null if it was never set.
 */
package com.welnotix.vap.response;

/**
 * X509憑證檢查回覆物件，憑證資訊由VAX509解析後設定
 */
public class X509VerifyResp extends VAResp {
    /**
     * processResponse is not overridden, so only the code and message come from the server result;
     * every field below is filled only through its setter.
     */
    private String cert = null;
    private String subject = null;
    private String issuer = null;
    private String serial = null;
    /**
     * Validity dates are kept as strings here, unlike the Date fields of CertInfo, so callers must
     * parse them themselves.
     */
    private String notBefore = null;
    private String notAfter = null;
    private String email = null;
    private String citizenid = null;
    private String organizationid = null;

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(String notBefore) {
        this.notBefore = notBefore;
    }

    public String getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(String notAfter) {
        this.notAfter = notAfter;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCitizenid() {
        return citizenid;
    }

    public void setCitizenid(String citizenid) {
        this.citizenid = citizenid;
    }

    public String getOrganizationid() {
        return organizationid;
    }

    public void setOrganizationid(String organizationid) {
        this.organizationid = organizationid;
    }
}

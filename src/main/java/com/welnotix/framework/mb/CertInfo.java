package com.welnotix.framework.mb;

import java.util.Date;

/**
 * 憑證查詢結果
 */
public class CertInfo {

    /**
     * 憑證種類
     */
    private int certType = 0;

    /**
     * 資料代碼
     */
    private String dataId = null;

    /**
     * 憑證序號(16進位)
     */
    private String serial = null;

    /**
     * 發行者
     */
    private String issuer = null;

    /**
     * 主體
     */
    private String subject = null;

    /**
     * 主體CN
     */
    private String cn = null;

    /**
     * 有效期限起
     */
    private Date notBefore = null;

    /**
     * 有效期限迄
     */
    private Date notAfter = null;

    /**
     * 銀行代碼
     */
    private String bankCode = null;

    /**
     * 分行代碼
     */
    private String branch = null;

    /**
     * 金鑰名稱
     */
    private String keyName = null;

    /**
     * 憑證(Base64)
     */
    private String cert = null;

    /**
     * 使用用途旗標
     */
    private int keyUsage = 0;

    /**
     * RSA公開金鑰
     */
    private RSAPublicKey publicKey = null;

    /**
     * 取得憑證種類
     * @return 憑證種類
     */
    public int getCertType() {
        return certType;
    }

    /**
     * 設定憑證種類
     * @param certType 憑證種類
     */
    public void setCertType(int certType) {
        this.certType = certType;
    }

    /**
     * 取得資料代碼
     * @return 資料代碼
     */
    public String getDataId() {
        return dataId;
    }

    /**
     * 設定資料代碼
     * @param dataId 資料代碼
     */
    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    /**
     * 取得憑證序號(16進位)
     * @return 憑證序號(16進位)
     */
    public String getSerial() {
        return serial;
    }

    /**
     * 設定憑證序號(16進位)
     * @param serial 憑證序號(16進位)
     */
    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * 取得發行者
     * @return 發行者
     */
    public String getIssuer() {
        return issuer;
    }

    /**
     * 設定發行者
     * @param issuer 發行者
     */
    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    /**
     * 取得主體
     * @return 主體
     */
    public String getSubject() {
        return subject;
    }

    /**
     * 設定主體
     * @param subject 主體
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * 取得主體CN
     * @return 主體CN
     */
    public String getCn() {
        return cn;
    }

    /**
     * 設定主體CN
     * @param cn 主體CN
     */
    public void setCn(String cn) {
        this.cn = cn;
    }

    /**
     * 取得有效期限起
     * @return 有效期限起
     */
    public Date getNotBefore() {
        return notBefore;
    }

    /**
     * 設定有效期限起
     * @param notBefore 有效期限起
     */
    public void setNotBefore(Date notBefore) {
        this.notBefore = notBefore;
    }

    /**
     * 取得有效期限迄
     * @return 有效期限迄
     */
    public Date getNotAfter() {
        return notAfter;
    }

    /**
     * 設定有效期限迄
     * @param notAfter 有效期限迄
     */
    public void setNotAfter(Date notAfter) {
        this.notAfter = notAfter;
    }

    /**
     * 取得銀行代碼
     * @return 銀行代碼
     */
    public String getBankCode() {
        return bankCode;
    }

    /**
     * 設定銀行代碼
     * @param bankCode 銀行代碼
     */
    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /**
     * 取得分行代碼
     * @return 分行代碼
     */
    public String getBranch() {
        return branch;
    }

    /**
     * 設定分行代碼
     * @param branch 分行代碼
     */
    public void setBranch(String branch) {
        this.branch = branch;
    }

    /**
     * 取得金鑰名稱
     * @return 金鑰名稱
     */
    public String getKeyName() {
        return keyName;
    }

    /**
     * 設定金鑰名稱
     * @param keyName 金鑰名稱
     */
    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /**
     * 取得憑證(Base64)
     * @return 憑證(Base64)
     */
    public String getCert() {
        return cert;
    }

    /**
     * 設定憑證(Base64)
     * @param cert 憑證(Base64)
     */
    public void setCert(String cert) {
        this.cert = cert;
    }

    /**
     * 取得使用用途旗標
     * @return 使用用途旗標
     */
    public int getKeyUsage() {
        return keyUsage;
    }

    /**
     * 設定使用用途旗標
     * @param keyUsage 使用用途旗標
     */
    public void setKeyUsage(int keyUsage) {
        this.keyUsage = keyUsage;
    }

    /**
     * 取得RSA公開金鑰
     * @return RSA公開金鑰
     */
    public RSAPublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * 設定RSA公開金鑰
     * @param publicKey RSA公開金鑰
     */
    public void setPublicKey(RSAPublicKey publicKey) {
        this.publicKey = publicKey;
    }
}

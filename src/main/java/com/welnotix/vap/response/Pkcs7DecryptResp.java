/*
 * Holds the result of a PKCS#7 decryption response, which arrives as Base64 text. Both the text
 * and its decoded bytes are kept. getDecryptData(String) turns the bytes into text in a charset
 * the caller chooses.
 */
package com.welnotix.vap.response;

import com.welnotix.vap.encoder.Base64;
import com.welnotix.vap.ret.VaRetObject;

public class Pkcs7DecryptResp extends VAResp {
    
    private String base64DecryptData = null;
    private byte[] decryptData = null;

    @Override
    public void processResponse(VaRetObject retObject) {
        
        super.processResponse(retObject);
        
        // A null or blank response skips both assignments. Otherwise the text is stored untrimmed
        // and decoded straight away.
        if(retObject.responseString == null || "".equals(retObject.responseString.trim()) )
            return;

        this.base64DecryptData = retObject.responseString;
        this.decryptData = Base64.decode(retObject.responseString);

    }

    /**
     * @return the base64DecryptData
     */
    public String getBase64DecryptData() {
        return base64DecryptData;
    }

    /**
     * @param base64DecryptData the base64DecryptData to set
     */
    public void setBase64DecryptData(String base64DecryptData) {
        this.base64DecryptData = base64DecryptData;
    }

    /**
     * @return the decryptData
     */
    public byte[] getDecryptData() {
        return decryptData;
    }

    /**
     * @param decryptData the decryptData to set
     */
    public void setDecryptData(byte[] decryptData) {
        this.decryptData = decryptData;
    }
    
    /**
     * 以特定字元編碼方式取得解密結果字串
     * @param encoding 字元編碼方式(e.g. "UTF-8"、"Big5")
     * @return 解密結果字串
     */
    public String getDecryptData(String encoding) {
            
        // Returns an empty string when the bytes are null or empty, and also when the conversion
        // throws, for example on an unknown charset name or a null encoding.
        if(this.decryptData == null || this.decryptData.length == 0) {
            return "";
        }
        
        try {
            return new String(this.decryptData, encoding);
        } catch (Exception e) {
            return "";
        }
    }
}

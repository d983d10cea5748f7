/*
 * Holds a PKCS#7 encryption result delivered as Base64 text. It stores the text exactly as
 * received together with its decoded bytes.
 */
package com.welnotix.vap.response;

import com.welnotix.vap.encoder.Base64;
import com.welnotix.vap.ret.VaRetObject;

public class Pkcs7EncryptResp extends VAResp {
    
    private byte[] cipher = null;
    private String base64Cipher = null;
    
    @Override
    public void processResponse(VaRetObject retObject) {
        
        super.processResponse(retObject);
        
        // A null or blank response leaves both fields at their current values, null unless a
        // setter ran, and nothing is decoded.
        if(retObject.responseString == null || "".equals(retObject.responseString.trim()) )
            return;
        
        this.base64Cipher = retObject.responseString;
        this.cipher = Base64.decode(retObject.responseString);

    }

    /**
     * @return the cipher
     */
    public byte[] getCipher() {
        return cipher;
    }

    /**
     * @param cipher the cipher to set
     */
    public void setCipher(byte[] cipher) {
        this.cipher = cipher;
    }

    /**
     * @return the base64Cipher
     */
    public String getBase64Cipher() {
        return base64Cipher;
    }

    /**
     * @param base64Cipher the base64Cipher to set
     */
    public void setBase64Cipher(String base64Cipher) {
        this.base64Cipher = base64Cipher;
    }
}

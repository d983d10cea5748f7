/*
 * Parses a JSON response holding a random plain-text value and its encrypted form in Base64. It
 * keeps the plain text, the Base64 text and the decoded bytes, after base response handling runs.
 */
package com.welnotix.vap.response;

import com.welnotix.vap.encoder.Base64;
import com.welnotix.vap.ret.VaRetObject;

import org.json.JSONObject;

public class GenPasswordResp extends VAResp {
    
    private String randomText = null;  // 明碼
    private byte[] encryptedText = null; // 密碼
    private String base64EncryptedText = null;  // Base64 密碼
    
    /*
    {
        "randomText":"XXXXXX", 
        "base64EncryptedText":"", 
    }
    */
    
    @Override
    public void processResponse(VaRetObject retObject){
        
        super.processResponse(retObject);        
        // A null or blank response returns before parsing, so all three fields keep their current
        // values.
        if(retObject.responseString == null || "".equals(retObject.responseString.trim()) )
            return;
        
        if(retObject.responseString.trim().length()==0)
            return;
        
        // The response is parsed untrimmed; org.json throws a JSONException when the text is not a
        // JSON object.
        JSONObject retJson = new JSONObject(retObject.responseString);

        // Both keys must be present, because getString throws a JSONException otherwise. The
        // Base64 text is then decoded with no blank check.
        this.randomText = retJson.getString("randomText");
        this.base64EncryptedText = retJson.getString("base64EncryptedText");
        
        this.encryptedText = Base64.decode(this.base64EncryptedText);
    }

    /**
     * @return the randomText
     */
    public String getRandomText() {
        return randomText;
    }

    /**
     * @param randomText the randomText to set
     */
    public void setRandomText(String randomText) {
        this.randomText = randomText;
    }

    /**
     * @return the encryptedText
     */
    public byte[] getEncryptedText() {
        return encryptedText;
    }

    /**
     * @param encryptedText the encryptedText to set
     */
    public void setEncryptedText(byte[] encryptedText) {
        this.encryptedText = encryptedText;
    }

    /**
     * @return the base64EncryptedText
     */
    public String getBase64EncryptedText() {
        return base64EncryptedText;
    }

    /**
     * @param base64EncryptedText the base64EncryptedText to set
     */
    public void setBase64EncryptedText(String base64EncryptedText) {
        this.base64EncryptedText = base64EncryptedText;
    }
   
    
}

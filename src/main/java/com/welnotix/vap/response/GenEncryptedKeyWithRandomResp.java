/*
 * Parses a JSON response that carries one encrypted key and three encrypted random values, each as
 * Base64 text. For every value it keeps both the text and the decoded bytes. processResponse runs
 * the base handling first and returns early on a null or blank response. It then reads all four
 * strings before decoding any of them. Fields that are never filled stay null. The setters change
 * the text and byte forms separately, so after a setter call the two forms of a value need not
 * match.
 */
package com.welnotix.vap.response;

import com.welnotix.vap.encoder.Base64;
import com.welnotix.vap.ret.VaRetObject;

import org.json.JSONObject;

public class GenEncryptedKeyWithRandomResp extends VAResp {

    /**
     * Each value is held in two fields: the Base64 string as received and its decoded bytes. The
     * bytes stay null when the string is blank.
     */
    private byte[] encryptedKey = null;
    private String base64EncryptedKey = null;
    private byte[] encryptedRnd = null;
    private String base64EncryptedRnd = null;
    private byte[] encryptedRnd1 = null;
    private String base64EncryptedRnd1 = null;
    private byte[] encryptedRnd2 = null;
    private String base64EncryptedRnd2 = null;
    
    /*
    {
        "base64EncKey":"", 
        "base64EncRnd":"", 
        "base64EncRnd1":"", 
        "base64EncRnd2":""
    }
    */
    
    @Override
    public void processResponse(VaRetObject retObject){
        
        super.processResponse(retObject);        
        // A null, empty or whitespace-only response returns before parsing, leaving every field at
        // its current value, which is null unless a setter ran.
        if(retObject.responseString == null || "".equals(retObject.responseString.trim()) ){
            return;
        }
        if(retObject.responseString.trim().length()==0)
            return;

        
        // The untrimmed response is parsed; org.json throws a JSONException if the text is not a
        // JSON object.
        JSONObject retJson = new JSONObject(retObject.responseString);

        // getString throws a JSONException when a key is missing. For example, a response without
        // base64EncRnd1 fails after the key and first random strings have already been assigned.
        this.base64EncryptedKey = retJson.getString("base64EncKey");
        this.base64EncryptedRnd = retJson.getString("base64EncRnd");
        this.base64EncryptedRnd1 = retJson.getString("base64EncRnd1");
        this.base64EncryptedRnd2 = retJson.getString("base64EncRnd2");
        
        
        // Each value is decoded only when its trimmed string is non-empty. A value such as "" or "
        // " is kept as text, and its byte array stays null.
        if(this.base64EncryptedKey.trim().length() != 0)
            this.encryptedKey = Base64.decode(this.base64EncryptedKey);
        if(this.base64EncryptedRnd.trim().length() != 0)
            this.encryptedRnd = Base64.decode(this.base64EncryptedRnd);
        if(this.base64EncryptedRnd1.trim().length() != 0)
            this.encryptedRnd1 = Base64.decode(this.base64EncryptedRnd1);
        if(this.base64EncryptedRnd2.trim().length() != 0)
            this.encryptedRnd2 = Base64.decode(this.base64EncryptedRnd2);
    }

    /**
     * @return the encryptedKey
     */
    public byte[] getEncryptedKey() {
        return encryptedKey;
    }

    /**
     * @param encryptedKey the encryptedKey to set
     */
    public void setEncryptedKey(byte[] encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    /**
     * @return the base64EncryptedKey
     */
    public String getBase64EncryptedKey() {
        return base64EncryptedKey;
    }

    /**
     * @param base64EncryptedKey the base64EncryptedKey to set
     */
    public void setBase64EncryptedKey(String base64EncryptedKey) {
        this.base64EncryptedKey = base64EncryptedKey;
    }

    /**
     * @return the encryptedRnd
     */
    public byte[] getEncryptedRnd() {
        return encryptedRnd;
    }

    /**
     * @param encryptedRnd the encryptedRnd to set
     */
    public void setEncryptedRnd(byte[] encryptedRnd) {
        this.encryptedRnd = encryptedRnd;
    }

    /**
     * @return the base64EncryptedRnd
     */
    public String getBase64EncryptedRnd() {
        return base64EncryptedRnd;
    }

    /**
     * @param base64EncryptedRnd the base64EncryptedRnd to set
     */
    public void setBase64EncryptedRnd(String base64EncryptedRnd) {
        this.base64EncryptedRnd = base64EncryptedRnd;
    }

    /**
     * @return the encryptedRnd1
     */
    public byte[] getEncryptedRnd1() {
        return encryptedRnd1;
    }

    /**
     * @param encryptedRnd1 the encryptedRnd1 to set
     */
    public void setEncryptedRnd1(byte[] encryptedRnd1) {
        this.encryptedRnd1 = encryptedRnd1;
    }

    /**
     * @return the base64EncryptedRnd1
     */
    public String getBase64EncryptedRnd1() {
        return base64EncryptedRnd1;
    }

    /**
     * @param base64EncryptedRnd1 the base64EncryptedRnd1 to set
     */
    public void setBase64EncryptedRnd1(String base64EncryptedRnd1) {
        this.base64EncryptedRnd1 = base64EncryptedRnd1;
    }

    /**
     * @return the encryptedRnd2
     */
    public byte[] getEncryptedRnd2() {
        return encryptedRnd2;
    }

    /**
     * @param encryptedRnd2 the encryptedRnd2 to set
     */
    public void setEncryptedRnd2(byte[] encryptedRnd2) {
        this.encryptedRnd2 = encryptedRnd2;
    }

    /**
     * @return the base64EncryptedRnd2
     */
    public String getBase64EncryptedRnd2() {
        return base64EncryptedRnd2;
    }

    /**
     * @param base64EncryptedRnd2 the base64EncryptedRnd2 to set
     */
    public void setBase64EncryptedRnd2(String base64EncryptedRnd2) {
        this.base64EncryptedRnd2 = base64EncryptedRnd2;
    }

    
}

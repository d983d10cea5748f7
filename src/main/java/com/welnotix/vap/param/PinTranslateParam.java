/*
 * Holds the inputs of a PIN translation request and renders them as JSON; asking for XML throws.
 * getJsonParamObject rejects a null encrypted block, a null RSA key name, a null encryption key
 * name and any padding other than 0 or 1. It then puts those four values and the inherited apName,
 * sessionId and transactionId into a new JSONObject.
 */
package com.welnotix.vap.param;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * PinTranslate所需要的input參數，可用以產製xml的Document或json的JSONObject<br />
 * encryptedBlock<br />
 * 加密電文 <br />
 * rsaKeyName<br />
 * RSA 金鑰名稱 <br />
 * encryptKeyName<br/>
 * 加密金鑰名稱 <br />
 * padding<br/>
 * Padding模式，0為ZeroPadding，1為PKCS5Padding 
 */
public class PinTranslateParam extends VAParam {
    
    /**
     * Static fields that name the two padding values. The check in getJsonParamObject compares
     * against the literals 0 and 1 rather than reading these fields.
     */
    public static int ZeroPadding = 0;
    public static int PKCS5Padding = 1;
    
    private String encryptedBlock = "";
    private String rsaKeyName = "";
    private String encryptKeyName = "";
    /**
     * Defaults to 1, the PKCS5Padding value.
     */
    private int padding = 1;
    
    /**
     * 使用xml Document組成訊息，目前暫不支援
     */
    @Override
    public Document getXmlParamDoc() throws Exception {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    /**
     * 使用json JSONObject組成訊息
     */
    @Override
    public JSONObject getJsonParamObject() throws Exception {
        
        // Only null is rejected here. An empty string, such as the default, passes all three
        // checks on the block and the key names.
        if(getEncryptedBlock() == null){
            throw new Exception("未提供加密電文");
        }
        
        if(getRsaKeyName() == null){
            throw new Exception("未提供RSA金鑰名稱");
        }
        
        if(getEncryptKeyName() == null){
            throw new Exception("未提供加密金鑰名稱");
        }    
        
        // For example, padding 2 or -1 fails here, while 0 and 1 pass.
        if(getPadding() != 0 && getPadding() != 1){
            throw new Exception("Padding模式錯誤");
        }
        
        final JSONObject jsonParam = new JSONObject();
        jsonParam.put("apName", apName);
        jsonParam.put("sessionId", sessionId);
        jsonParam.put("transactionId", transactionId);
        jsonParam.put("encryptedBlock",encryptedBlock);
        jsonParam.put("rsaKeyName", rsaKeyName);
        jsonParam.put("encryptKeyName",encryptKeyName);
        // Padding is sent as a JSON number.
        jsonParam.put("padding", padding);
        
        return jsonParam;
    }    

    /**
     * 取得加密電文
     * @return 加密電文
     */
    public String getEncryptedBlock() {
        return encryptedBlock;
    }

    /**
     * 設定加密電文
     * @param encryptedBlock 加密電文
     */
    public void setEncryptedBlock(String encryptedBlock) {
        this.encryptedBlock = encryptedBlock;
    }

    /**
     * 取得rsa金鑰名稱
     * @return rsa金鑰名稱
     */
    public String getRsaKeyName() {
        return rsaKeyName;
    }

    /**
     * 設定rsa金鑰名稱
     * @param rsaKeyName rsa金鑰名稱
     */
    public void setRsaKeyName(String rsaKeyName) {
        this.rsaKeyName = rsaKeyName;
    }

    /**
     * 取得密碼加密金鑰名稱
     * @return 密碼加密金鑰名稱
     */
    public String getEncryptKeyName() {
        return encryptKeyName;
    }

    /**
     * 設定密碼加密金鑰名稱
     * @param encryptKeyName 密碼加密金鑰名稱
     */
    public void setEncryptKeyName(String encryptKeyName) {
        this.encryptKeyName = encryptKeyName;
    }

    /**
     * 取得填補模式
     * @return 填補模式
     */
    public int getPadding() {
        return padding;
    }

    /**
     * 設定填補模式
     * @param padding 填補模式
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

}

/*
 * Carries a symmetric encrypt or decrypt request and renders it as JSON; asking for XML throws.
 * getJsonParamObject first checks that an algorithm, a key and input data are present. It then
 * hex-encodes the key, the input and the optional IV, and puts them into the object with the mode,
 * the padding, the encrypt flag and the inherited apName, sessionId and transactionId. isEncrypt
 * decides whether inputData is treated as plaintext or ciphertext.
 */
package com.welnotix.vap.param;

import com.welnotix.vap.encoder.Hex;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * 對稱式密碼解譯
 */
public class KeyCipherParam extends VAParam {
    
    /**
     * true selects encryption and false selects decryption; the default is encryption.
     */
    private boolean isEncrypt = true;
    private String algorithm = "";
    private byte[] key = null;
    private byte[] inputData = null;
    /**
     * Optional; null is sent as an empty hexIv string.
     */
    private byte[] iv = null;
    private int mode = 0;
    private int padding = 0;
        
    /**
     * 使用xml Document組成訊息，目前暫不支援
     */
    @Override
    public Document getXmlParamDoc() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * 使用json JSONObject組成訊息
     * @throws Exception
     */
    @Override
    public JSONObject getJsonParamObject() throws Exception {
        
        // A null algorithm, or one made only of whitespace, is rejected. The untrimmed value is
        // what gets sent.
        if(algorithm == null || "".equals(algorithm.trim())){
            throw new Exception("未指定演算法");
        }
        
        if(key == null){
            throw new Exception("未提供密鑰");
        }
        
        // The error message names plaintext or ciphertext according to isEncrypt.
        if(inputData == null){
            if(isEncrypt){
                throw new Exception("未提供本文");
            }else{
                throw new Exception("未提供密文");
            }
        }
        
        // Binary values are hex encoded before they go into JSON, which cannot carry raw bytes.
        // The encoder's output bytes are read back as UTF-8 text.
        final String hexKey = new String(Hex.encode(key), "UTF-8");
        final String hexInputData = new String(Hex.encode(inputData), "UTF-8");        
        // A null IV is allowed and is sent as empty text rather than leaving the key out.
        final String hexIv = iv == null ? "" : new String(Hex.encode(iv), "UTF-8");
        
        final JSONObject jsonParam = new JSONObject();
        jsonParam.put("apName", apName);
        jsonParam.put("sessionId", sessionId);
        jsonParam.put("transactionId", transactionId);        
        jsonParam.put("isEncrypt", isEncrypt);
        jsonParam.put("algorithm", algorithm);
        jsonParam.put("hexKey", hexKey);
        jsonParam.put("hexInputData", hexInputData);
        jsonParam.put("hexIv", hexIv);
        // mode and padding go out as JSON numbers with no range check here; both default to 0.
        jsonParam.put("mode", mode);
        jsonParam.put("padding", padding);
        
        return jsonParam;
    }


    /**
     * 取得加解密
     * @return 是否要加密
     */
    public boolean isIsEncrypt() {
        return isEncrypt;
    }

    /**
     * 設定加解密，true為加密，false為解密
     * @param isEncrypt 是否要加密
     */
    public void setIsEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    /**
     * 取得演算法
     * @return 演算法
     */
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * 設定演算法
     * @param algorithm 演算法
     */
    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * 取得密鑰
     * @return 密鑰
     */
    public byte[] getKey() {
        return key;
    }

    /**
     * 設定密鑰
     * @param key 密鑰
     */
    public void setKey(byte[] key) {
        this.key = key;
    }

    /**
     * 取得輸入資料(加密時為本文，解密時為密文)
     * @return 輸入資料
     */
    public byte[] getInputData() {
        return inputData;
    }

    /**
     * 設定輸入資料(加密時為本文，解密時為密文)
     * @param inputData 輸入資料
     */
    public void setInputData(byte[] inputData) {
        this.inputData = inputData;
    }

    /**
     * 取得IV
     * @return IV
     */
    public byte[] getIv() {
        return iv;
    }

    /**
     * 設定IV
     * @param iv IV
     */
    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    /**
     * 取得mode
     * @return mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * 設定mode
     * @param mode mode
     */
    public void setMode(int mode) {
        this.mode = mode;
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

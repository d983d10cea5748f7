package com.welnotix.vap.common;

/**
 * 編碼格式
 */
public class EncodeDefine {

    /**
     * URL
     */
    public static final String urlEncode = "UTF-8";

    /**
     * XML
     */
    public static final String xmlEncode = "UTF-8";

    /**
     * BASE64 String最後產出之編碼格式
     */
    public static final String base64StringEncode = "UTF-8";

    /**
     * HEX String最後產出之編碼格式
     */
    public static final String hexEncode = "UTF-8";
    
}

package com.welnotix.vap.encoder;

import com.welnotix.vap.common.EncodeDefine;

import java.io.UnsupportedEncodingException;

/**
 * Base64編碼
 */
public class Base64 {

    private static final byte[] LINE_SEPARATOR = {'\r', '\n'};

    /**
     * Base64編碼
     *
     * @param data 原始資料
     * @return Base64編碼(byte[])
     */
    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    /**
     * Base64編碼
     *
     * @param data 原始資料
     * @param charset 字串編碼，空值時使用EncodeDefine.base64StringEncode
     * @return Base64字串
     * @throws UnsupportedEncodingException
     */
    public static String encode(byte[] data, String charset) throws UnsupportedEncodingException {
        if (charset == null || charset.length() == 0) {
            charset = EncodeDefine.base64StringEncode;
        }
        return new String(encode(data), charset);
    }

    /**
     * Base64解碼，可含換行
     *
     * @param base64String Base64字串
     * @return 原始資料
     */
    public static byte[] decode(String base64String) {
        return java.util.Base64.getMimeDecoder().decode(base64String);
    }

    /**
     * Base64編碼，每64字元換行(PEM格式)
     *
     * @param data 原始資料
     * @return Base64字串
     */
    public static String genPEM(byte[] data) {
        return java.util.Base64.getMimeEncoder(64, LINE_SEPARATOR).encodeToString(data);
    }
}

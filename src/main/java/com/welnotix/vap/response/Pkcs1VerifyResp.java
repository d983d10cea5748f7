package com.welnotix.vap.response;

/**
 * PKCS1驗章回覆物件，憑證資訊由VAPkcs1解析後設定
 */
public class Pkcs1VerifyResp extends X509VerifyResp {
}

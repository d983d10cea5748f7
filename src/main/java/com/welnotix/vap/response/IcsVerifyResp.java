package com.welnotix.vap.response;

/**
 * IcsVerify回覆物件，憑證資訊由VAX509解析後設定
 */
public class IcsVerifyResp extends X509VerifyResp {
}

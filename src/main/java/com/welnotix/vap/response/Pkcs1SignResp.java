package com.welnotix.vap.response;

/**
 * PKCS1簽章回覆物件，回傳內容與PKCS7簽章相同
 */
public class Pkcs1SignResp extends Pkcs7SignResp {
}

/*
 * Takes the error code from the reply, then keeps the binary payload both as received and decoded.
 */
package com.welnotix.vap.response;

import com.welnotix.vap.encoder.Base64;
import com.welnotix.vap.ret.VaRetObject;

/**
 * 回傳結果為binary資料(Base64字串)的回覆物件
 */
public class ByteArrayResp extends VAResp {
    private byte[] data = null;
    private String base64Data = null;

    @Override
    public void processResponse(VaRetObject retObject) {
        super.processResponse(retObject);
        // A null or blank payload leaves both fields null.
        if (retObject.responseString == null || "".equals(retObject.responseString.trim())) return;
        base64Data = retObject.responseString;
        // The MIME decoder accepts line breaks in the text.
        data = Base64.decode(retObject.responseString);
    }

    public byte[] getData() {
        return data;
    }

    public String getBase64Data() {
        return base64Data;
    }
}

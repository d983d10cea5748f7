/*
 * Captures the server's authentication code by storing the raw response string unchanged, even
 * null or blank, after base response handling runs.
 */
package com.welnotix.vap.response;

import com.welnotix.vap.ret.VaRetObject;

public class ClientAuthResp extends VAResp {
    
    private String serverAuthCode = "";

    @Override
    public void processResponse(VaRetObject retObject) {
        super.processResponse(retObject);
        this.serverAuthCode = retObject.responseString;
    }
    
    /**
     * 取得Server端驗證碼
     * @return
     */
    public String getServerAuthCode() {
        return this.serverAuthCode;
    }
}

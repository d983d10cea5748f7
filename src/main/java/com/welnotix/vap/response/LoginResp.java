/*
 * Keeps the session identifier returned by login: the whole raw response string, stored unchanged
 * after base handling runs.
 */
package com.welnotix.vap.response;

import com.welnotix.vap.ret.VaRetObject;

public class LoginResp extends VAResp {
    
    private String sessionId = null;
    
    @Override
    public void processResponse(VaRetObject retObject) {
        super.processResponse(retObject);
        this.sessionId = retObject.responseString;
    }

    public String getSessionId() {
        return this.sessionId;
    }
}

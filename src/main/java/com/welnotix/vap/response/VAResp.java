/*
 * Holds a reply's error code and message, which read -1 and a default message until
 * processResponse copies them from the server result. The subclasses shown call it before parsing
 * their payload.
 */
package com.welnotix.vap.response;

import com.welnotix.vap.ret.VaRetObject;

/**
 * 所有回覆物件的基礎類別
 */
public class VAResp {

    private int errorCode = -1;
    private String errorMessage = "未知錯誤";

    /**
     * 由Server回傳內容取得錯誤碼及訊息
     * @param retObject
     */
    public void processResponse(VaRetObject retObject) {
        this.errorCode = retObject.code;
        this.errorMessage = retObject.message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

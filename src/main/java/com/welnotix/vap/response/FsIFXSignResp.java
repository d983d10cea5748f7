package com.welnotix.vap.response;

/**
 * FS IFXSign回覆物件，回傳內容與IFXSign相同
 */
public class FsIFXSignResp extends IFXSignResp {
}

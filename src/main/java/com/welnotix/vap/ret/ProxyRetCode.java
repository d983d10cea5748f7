/*
 * Defines numeric client-side error codes and maps each one to a fixed message. getMessage looks a
 * code up and falls back to a default text.
 */
package com.welnotix.vap.ret;

import java.util.HashMap;
import java.util.Map;

public class ProxyRetCode {
	/**
	 * Codes are grouped by hundreds: 1xx for time format, 2xx for connection and reply format, 3xx
	 * for bad request parameters.
	 */
	public static final int time_format_error = 100; //系統時間格式錯誤
	public static final int http_post_error   = 200; //http post連線失敗
	public static final int response_format_error = 201; //回傳格式有誤

	public static final int param_keyname_error 	 = 300;
	public static final int param_signcontent_error = 301;
	public static final int param_account_error      = 302;
	public static final int param_pass_error         = 303;
	public static final int param_sessionid_error    = 304;
	public static final int param_tcspnocrl_error    = 305;

	/**
	 * Filled once by the static block below and only read afterwards.
	 */
	private static final Map<Integer, String> proxyMessageMap = new HashMap<Integer, String>();
	static {
		proxyMessageMap.put(time_format_error,        "日期格式錯誤(yyyyMMddHHmmss)");
		proxyMessageMap.put(http_post_error,          "連線失敗");
		proxyMessageMap.put(response_format_error,    "回傳資料格式錯誤");

		proxyMessageMap.put(param_keyname_error, 	   "參數keyName錯誤");
		proxyMessageMap.put(param_signcontent_error,  "參數簽章本文錯誤");
		proxyMessageMap.put(param_account_error,      "參數account錯誤");
		proxyMessageMap.put(param_pass_error,         "參數pass錯誤");
		proxyMessageMap.put(param_sessionid_error,    "參數sessionId錯誤");
		proxyMessageMap.put(param_tcspnocrl_error,    "TCSP需搭配CRL驗證");
	}

	public static String getMessage(int code) {
		String message = proxyMessageMap.get(code);
		// Any code not put in the map, such as 999, gets the fallback text instead of null.
		if(message == null){
			message = "未定義";
		}
		return message;
	}
}

/*
 * Handles session login, logout, client authentication and transaction logging through two request
 * styles. The param-based methods fill an empty apName from this instance and post
 * provider=sessionController with URL-encoded JSON args to the servletUrls. The string-based login
 * and logout overloads instead post the admin provider_name form to the serverUrls and never touch
 * apName. Each method returns the reply parsed into its response type, and exceptions from
 * encoding or from the post are thrown.
 */
package com.welnotix.vap.service;

import com.welnotix.vap.common.HttpService;
import com.welnotix.vap.param.ClientAuthParam;
import com.welnotix.vap.param.LogTransationParam;
import com.welnotix.vap.param.LoginParam;
import com.welnotix.vap.param.LogoutParam;
import com.welnotix.vap.response.ClientAuthResp;
import com.welnotix.vap.response.LoginResp;
import com.welnotix.vap.response.VAResp;
import com.welnotix.vap.ret.VaRetObject;

import java.net.URLEncoder;

/**
 * 提供Session相關功能<br>
 * 註:所有傳入的Param物件，有些欄位可不指定值，系統會自己設定
 *
 */
public class VASession extends VAService {

	public VASession(String urlString, String apName) throws Exception {
		super(urlString, apName);

	}

	/**
	 * Session Login
	 * @param param
	 * @return LoginResp
	 * @throws Exception
	 */
	public LoginResp login(LoginParam param) throws Exception {
		// An empty apName is replaced on the caller's object before its JSON is built, so the JSON
		// that is sent carries this instance's apName.
		if (param.getApName().length() == 0)
			param.setApName(apName);

		StringBuilder postData = new StringBuilder();
		postData.append("provider=sessionController");
		postData.append("&method=login");
		postData.append("&args=").append(URLEncoder.encode(param.getJsonParamString(), "UTF-8"));
		VaRetObject retObject = HttpService.HAPost(servletUrls, postData.toString());
		LoginResp resp = new LoginResp();
		resp.processResponse(retObject);
		return resp;
	}

	/**
	 * Session Logout
	 * @param param
	 * @return VAResp
	 * @throws Exception
	 */
	public VAResp logout(LogoutParam param) throws Exception {
		if (param.getApName().length() == 0)
			param.setApName(apName);

		StringBuilder postData = new StringBuilder();
		postData.append("provider=sessionController");
		postData.append("&method=logout");
		postData.append("&args=").append(URLEncoder.encode(param.getJsonParamString(), "UTF-8"));
		VaRetObject retObject = HttpService.HAPost(servletUrls, postData.toString());
		VAResp resp = new VAResp();
		resp.processResponse(retObject);
		return resp;
	}

	/**
	 * Vault ClientAuth
	 * @param param
	 * @return ClientAuthResp
	 * @throws Exception
	 */
	public ClientAuthResp clientAuth(ClientAuthParam param) throws Exception {
		if (param.getApName().length() == 0)
			param.setApName(apName);

		StringBuilder postData = new StringBuilder();
		postData.append("provider=sessionController");
		postData.append("&method=clientAuth");
		postData.append("&args=").append(URLEncoder.encode(param.getJsonParamString(), "UTF-8"));
		// clientAuth uses the same controller and body shape as login and returns the reply as
		// ClientAuthResp.
		VaRetObject retObject = HttpService.HAPost(servletUrls, postData.toString());
		ClientAuthResp resp = new ClientAuthResp();
		resp.processResponse(retObject);
		return resp;
	}

	/**
	 * Log Transation Message
	 * @param param
	 * @return VAResp
	 * @throws Exception
	 */
	public VAResp logTransation(LogTransationParam param) throws Exception {
		if (param.getApName().length() == 0)
			param.setApName(apName);

		StringBuilder postData = new StringBuilder();
		postData.append("provider=sessionController");
		postData.append("&method=logTransation");
		postData.append("&args=").append(URLEncoder.encode(param.getJsonParamString(), "UTF-8"));
		VaRetObject retObject = HttpService.HAPost(servletUrls, postData.toString());
		VAResp resp = new VAResp();
		resp.processResponse(retObject);
		return resp;
	}

	/**
	 * 使用帳號密碼登入Session
	 * @param account
	 * @param pinCode
	 * @param logMsg
	 * @return LoginResp
	 * @throws Exception
	 */
	public LoginResp login(String account, String pinCode, String logMsg) throws Exception {
		// This overload sends no apName. The account, PIN and log message are each URL-encoded as
		// separate form fields.
		StringBuilder postData = new StringBuilder();
		postData.append("provider_name=com.welnotix.ss.manager.crypto.srv.admin.default");
		postData.append("&method=login");
		// args lists, in order, the field names that follow: authSys, uname, password and
		// miscArgu.
		postData.append("&args=authSys;uname;password;miscArgu");
		postData.append("&inti_arg=");
		postData.append("&authSys=");
		postData.append("&uname=").append(URLEncoder.encode(account, "UTF-8"));
		postData.append("&password=").append(URLEncoder.encode(pinCode, "UTF-8"));
		postData.append("&miscArgu=").append(URLEncoder.encode(logMsg, "UTF-8"));
		VaRetObject retObject = HttpService.HAPost(serverUrls, postData.toString());
		LoginResp resp = new LoginResp();
		resp.processResponse(retObject);
		return resp;
	}

	/**
	 * 經登入SessionOK後，在這裡送出Logout
	 * @param sessionId
	 * @param logMsg
	 * @return VAResp
	 * @throws Exception
	 */
	public VAResp logout(String sessionId, String logMsg) throws Exception {
		// The XML is built by concatenation, with sessionId inserted as given. logMsg is
		// URL-encoded here and again with the whole XML below, so "a b" becomes a+b inside the XML
		// and a%2Bb in the body.
		String xmlParam = "<info srcEncodedType=\"native\">\n" + "<!--V0.1-->" + "<id></id>" + "<sessionId>" + sessionId
				+ "</sessionId>\n" + "<addArguments></addArguments>\n" + "<logmsg>" + URLEncoder.encode(logMsg, "UTF-8")
				+ "</logmsg>" + "</info>";
		StringBuilder postData = new StringBuilder();
		postData.append("provider_name=com.welnotix.ss.manager.crypto.srv.admin.default");
		postData.append("&method=logout");
		// Only authSys and miscXml are sent; the session id travels inside the XML rather than as
		// its own field.
		postData.append("&args=authSys;miscXml");
		postData.append("&inti_arg=");
		postData.append("&authSys=");
		postData.append("&miscXml=").append(URLEncoder.encode(xmlParam, "UTF-8"));
		VaRetObject retObject = HttpService.HAPost(serverUrls, postData.toString());
		VAResp resp = new VAResp();
		resp.processResponse(retObject);
		return resp;
	}
}

/*
 * Sends key-management requests (public key retrieval, server-side random bytes, symmetric key
 * renewal, and random plus encrypted key) to the servletUrls and can also make random bytes
 * locally. Each remote method fills the param's apName when it is empty, builds a form body of
 * provider, method and URL-encoded JSON args, posts it with HttpService.HAPost, and lets the typed
 * response parse the returned VaRetObject. Errors while building the body come back as error code
 * -1 in the response, while exceptions from the post itself are thrown to the caller.
 */
package com.welnotix.vap.service;

import com.welnotix.vap.common.HttpService;
import com.welnotix.vap.param.GenEncryptedKeyWithRandomParam;
import com.welnotix.vap.param.GenRandomParam;
import com.welnotix.vap.param.GetPublicKeyParam;
import com.welnotix.vap.param.RenewSymKeyParam;
import com.welnotix.vap.response.ByteArrayResp;
import com.welnotix.vap.response.GenEncryptedKeyWithRandomResp;
import com.welnotix.vap.response.VAResp;
import com.welnotix.vap.ret.VaRetObject;

import java.net.URLEncoder;
import java.security.SecureRandom;

/**
 * 提供key管理相關功能
 *
 */
public class VAKeyManager extends VAService {
	/**
	 * Sent as the provider field of every remote request built in this class.
	 */
	private final String providerName = "keyManagerController";

	public VAKeyManager(String urlString, String apName) throws Exception {
		super(urlString, apName);
	}

	/**
	 * 取得公鑰
	 * 
	 * @param param
	 * @return 回覆物件ByteArrayResp
	 * @throws Exception
	 */
	public ByteArrayResp getPublicKey(GetPublicKeyParam param) throws Exception {
		// An empty apName on the caller's param is overwritten with this instance's apName, so the
		// param object is changed in place; the same rule opens every remote method here.
		if (param.getApName().length() == 0)
			param.setApName(apName);

		ByteArrayResp resp = new ByteArrayResp();
		StringBuilder postData = new StringBuilder();
		try {
			postData.append("provider=").append(providerName);
			postData.append("&method=getPublicKey");
			// The JSON is URL-encoded so that characters such as & and = inside it cannot split
			// the form body into extra fields.
			postData.append("&args=").append(URLEncoder.encode(param.getJsonParamString(), "UTF-8"));
		} catch (Exception e1) {
			// Any exception while building the body, whether from serializing the param or from
			// encoding, becomes error code -1 with its message, and no request is sent.
			resp.setErrorCode(-1);
			resp.setErrorMessage(e1.getMessage());
			return resp;
		}
		// Http Post
		VaRetObject retObject = HttpService.HAPost(servletUrls, postData.toString());
		resp.processResponse(retObject);
		return resp;
	}

	/**
	 * 產生亂數
	 * 
	 * @param param
	 * @return 回覆物件ByteArrayResp
	 * @throws Exception
	 */
	public ByteArrayResp genRandom(GenRandomParam param) throws Exception {
		if (param.getApName().length() == 0)
			param.setApName(apName);

		ByteArrayResp resp = new ByteArrayResp();
		StringBuilder postData = new StringBuilder();
		try {
			postData.append("provider=").append(providerName);
			postData.append("&method=genRandom");
			postData.append("&args=").append(URLEncoder.encode(param.getJsonParamString(), "UTF-8"));
		} catch (Exception e1) {
			resp.setErrorCode(-1);
			resp.setErrorMessage(e1.getMessage());
			return resp;
		}
		// Http Post
		VaRetObject retObject = HttpService.HAPost(servletUrls, postData.toString());
		resp.processResponse(retObject);
		return resp;
	}

	/**
	 * 更新對稱金鑰
	 * 
	 * @param param
	 * @return 回覆物件VAResp
	 * @throws Exception
	 */
	public VAResp renewSymKey(RenewSymKeyParam param) throws Exception {
		if (param.getApName().length() == 0)
			param.setApName(apName);

		VAResp resp = new VAResp();
		StringBuilder postData = new StringBuilder();
		try {
			postData.append("provider=").append(providerName);
			postData.append("&method=renewSymKey");
			postData.append("&args=").append(URLEncoder.encode(param.getJsonParamString(), "UTF-8"));
		} catch (Exception e1) {
			resp.setErrorCode(-1);
			resp.setErrorMessage(e1.getMessage());
			return resp;
		}
		// Http Post
		VaRetObject retObject = HttpService.HAPost(servletUrls, postData.toString());
		resp.processResponse(retObject);
		return resp;
	}

	/**
	 * 產生亂數及加密金鑰
	 * 
	 * @param param
	 * @return GenEncryptedKeyWithRandomResp
	 * @throws Exception
	 */
	public GenEncryptedKeyWithRandomResp genEncryptedKeyWithRandom(GenEncryptedKeyWithRandomParam param)
			throws Exception {
		if (param.getApName().length() == 0)
			param.setApName(apName);

		GenEncryptedKeyWithRandomResp resp = new GenEncryptedKeyWithRandomResp();
		StringBuilder postData = new StringBuilder();
		try {
			postData.append("provider=").append(providerName);
			// Same body shape as the other remote methods; only the method name and the response
			// type differ.
			postData.append("&method=genEncryptedKeyWithRandom");
			postData.append("&args=").append(URLEncoder.encode(param.getJsonParamString(), "UTF-8"));
		} catch (Exception e1) {
			resp.setErrorCode(-1);
			resp.setErrorMessage(e1.getMessage());
			return resp;
		}
		// Http Post
		VaRetObject retObject = HttpService.HAPost(servletUrls, postData.toString());
		resp.processResponse(retObject);
		return resp;
	}

	/**
	 * 使用Java產生亂數
	 * 
	 * @param iBitLength 指要定訂出多少位元的亂數<br/>
	 *            &nbsp;&nbsp; 例:產生後的結果為128個位元
	 * @return byte[]
	 */
	public byte[] genRandomByJava(int iBitLength) {
		// Only whole bytes are produced, so a bit length not divisible by 8, such as 100, returns
		// null instead of an array.
		if (iBitLength % 8 != 0)
			return null;

		// For 128 bits this gives 16 bytes, and 0 gives an empty array. A negative multiple of 8
		// such as -8 passes the check above, but new byte[-1] then throws
		// NegativeArraySizeException.
		int byteLen = iBitLength / 8;
		byte[] byteArray = new byte[byteLen];
		// A new SecureRandom is created on each call and fills every byte of the array.
		SecureRandom random = new SecureRandom();
		random.nextBytes(byteArray);

		return byteArray;
	}
}

/*
 * Wraps PKCS7 sign, verify, encrypt and decrypt as posts to the serverUrls in the provider_name
 * form. Every method fills an empty apName from this instance and PEM-encodes its binary input
 * with Base64.genPEM. It then URL-encodes that value and the param's XML string, posts the body
 * with HttpService.HAPost and parses the reply into a typed response. Nothing is checked locally
 * before the post, and exceptions from encoding or from the post reach the caller.
 */
package com.welnotix.vap.service;

import com.welnotix.vap.common.HttpService;
import com.welnotix.vap.encoder.Base64;
import com.welnotix.vap.param.Pkcs7DecryptParam;
import com.welnotix.vap.param.Pkcs7EncryptParam;
import com.welnotix.vap.param.Pkcs7SignParam;
import com.welnotix.vap.param.Pkcs7VerifyParam;
import com.welnotix.vap.response.Pkcs7DecryptResp;
import com.welnotix.vap.response.Pkcs7EncryptResp;
import com.welnotix.vap.response.Pkcs7SignResp;
import com.welnotix.vap.response.Pkcs7VerifyResp;
import com.welnotix.vap.ret.VaRetObject;

import java.net.URLEncoder;

/**
 * 提供PKCS7相關功能
 *
 */
public class VAPkcs7 extends VAService {

	public VAPkcs7(String urlString, String apName) throws Exception {
		super(urlString, apName);
	}

	/**
	 * PKCS7驗章
	 * @param param
	 * @return Pkcs7VerifyResp
	 * @throws Exception
	 */
	public Pkcs7VerifyResp verify(Pkcs7VerifyParam param) throws Exception {
		if (param.getApName().length() == 0)
			param.setApName(apName);

		StringBuilder postData = new StringBuilder();
		postData.append("provider_name=com.welnotix.ss.manager.crypto.srv.asym.bin.default");
		postData.append("&method=fullVerify");
		// args lists the field names that follow, in order; fullVerify takes the signed content
		// and the signature as separate fields.
		postData.append("&args=authSys;src;signature;miscXml");
		postData.append("&inti_arg=");
		postData.append("&authSys=");
		// 需進行Base64 PEM編碼
		postData.append("&src=").append(URLEncoder.encode(Base64.genPEM(param.getContent()), "UTF-8"));
		// 需進行Base64 PEM編碼
		postData.append("&signature=").append(
				URLEncoder.encode(Base64.genPEM(param.getSignature().getBytes("UTF-8")), "UTF-8"));
		postData.append("&miscXml=").append(URLEncoder.encode(param.getXmlParamString(), "UTF-8"));

		// Http Post
		VaRetObject retObject = HttpService.HAPost(serverUrls, postData.toString());

		// The response object is created only after the post returns, so an exception from HAPost
		// leaves the caller with none.
		Pkcs7VerifyResp resp = new Pkcs7VerifyResp();
		resp.processResponse(retObject);
		return resp;
	}

	/**
	 * PKCS7簽章
	 * @param param
	 * @return Pkcs7SignResp
	 * @throws Exception
	 */
	public Pkcs7SignResp sign(Pkcs7SignParam param) throws Exception {
		if (param.getApName().length() == 0)
			param.setApName(apName);

		StringBuilder postData = new StringBuilder();
		postData.append("provider_name=com.welnotix.ss.manager.crypto.srv.asym.bin.default");
		postData.append("&method=sign");
		// Signing sends the same three fields as the PKCS1 sign call; only the method name
		// differs.
		postData.append("&args=authSys;src;miscXml");
		postData.append("&inti_arg=");
		postData.append("&authSys=");
		postData.append("&src=").append(URLEncoder.encode(Base64.genPEM(param.getContent()), "UTF-8"));
		postData.append("&miscXml=").append(URLEncoder.encode(param.getXmlParamString(), "UTF-8"));

		// Http Post
		VaRetObject retObject = HttpService.HAPost(serverUrls, postData.toString());
		Pkcs7SignResp resp = new Pkcs7SignResp();
		resp.processResponse(retObject);
		return resp;
	}

	/**
	 * PKCS7加密
	 * @param param
	 * @return Pkcs7EncryptResp
	 * @throws Exception
	 */
	public Pkcs7EncryptResp encrypt(Pkcs7EncryptParam param) throws Exception {
		if (param.getApName().length() == 0)
			param.setApName(apName);

		StringBuilder postData = new StringBuilder();
		postData.append("provider_name=com.welnotix.ss.manager.crypto.srv.asym.bin.default");
		// Both encrypt and decrypt post method cipher with an empty encryptFlag. Their bodies
		// differ only in what goes into src and in the XML string each param produces.
		postData.append("&method=cipher");
		postData.append("&args=authSys;src;miscXml;encryptFlag");
		postData.append("&inti_arg=");
		postData.append("&authSys=");
		postData.append("&src=").append(URLEncoder.encode(Base64.genPEM(param.getContent()), "UTF-8"));
		postData.append("&miscXml=").append(URLEncoder.encode(param.getXmlParamString(), "UTF-8"));
		// encryptFlag is named in args, so the field is appended even though it carries no value.
		postData.append("&encryptFlag=");

		// Http Post
		VaRetObject retObject = HttpService.HAPost(serverUrls, postData.toString());
		Pkcs7EncryptResp resp = new Pkcs7EncryptResp();
		resp.processResponse(retObject);
		return resp;
	}

	/**
	 * PKCS7解密
	 * @param param
	 * @return Pkcs7DecryptResp
	 * @throws Exception
	 */
	public Pkcs7DecryptResp decrypt(Pkcs7DecryptParam param) throws Exception {
		if (param.getApName().length() == 0)
			param.setApName(apName);

		StringBuilder postData = new StringBuilder();
		postData.append("provider_name=com.welnotix.ss.manager.crypto.srv.asym.bin.default");
		postData.append("&method=cipher");
		postData.append("&args=authSys;src;miscXml;encryptFlag");
		postData.append("&inti_arg=");
		postData.append("&authSys=");
		// Decryption puts the cipher bytes, PEM-encoded, into the same src field that encrypt uses
		// for its content.
		postData.append("&src=").append(URLEncoder.encode(Base64.genPEM(param.getCipher()), "UTF-8"));
		postData.append("&miscXml=").append(URLEncoder.encode(param.getXmlParamString(), "UTF-8"));
		postData.append("&encryptFlag=");

		// Http Post
		VaRetObject retObject = HttpService.HAPost(serverUrls, postData.toString());
		Pkcs7DecryptResp resp = new Pkcs7DecryptResp();
		resp.processResponse(retObject);
		return resp;
	}
}

/*
 * Offers raw PKCS1 signing and verification through two different endpoints. sign posts the
 * PEM-encoded content and an XML parameter string to the serverUrls in the provider_name form,
 * whose args field lists the names of the fields that follow. verify first parses the caller's
 * Base64 certificate locally and copies its details into the response. It then posts JSON
 * parameters to the servletUrls and merges the server reply into that same response.
 */
package com.welnotix.vap.service;

import com.welnotix.vap.common.CertService;
import com.welnotix.vap.common.DateDefine;
import com.welnotix.vap.common.HttpService;
import com.welnotix.vap.encoder.Base64;
import com.welnotix.vap.param.Pkcs1SignParam;
import com.welnotix.vap.param.Pkcs1VerifyParam;
import com.welnotix.vap.response.Pkcs1SignResp;
import com.welnotix.vap.response.Pkcs1VerifyResp;
import com.welnotix.vap.ret.VaRetObject;

import java.net.URLEncoder;
import java.security.cert.X509Certificate;

/**
 * 提供PKCS1相關功能
 *
 */
public class VAPkcs1 extends VAService {

	public VAPkcs1(String urlString, String apName) throws Exception {
		super(urlString, apName);
	}

	/**
	 * PKCS1原始簽章
	 * @param param
	 * @return 回覆物件
	 * @throws Exception
	 */
	public Pkcs1SignResp sign(Pkcs1SignParam param) throws Exception {
		if (param.getApName().length() == 0)
			param.setApName(apName);

		StringBuilder postData = new StringBuilder();
		postData.append("provider_name=com.welnotix.ss.manager.crypto.srv.asym.bin.default");
		postData.append("&method=signP1");
		// args names, in order, the fields appended after it: authSys, src and miscXml. inti_arg
		// and authSys go out empty.
		postData.append("&args=authSys;src;miscXml");
		postData.append("&inti_arg=");
		postData.append("&authSys=");
		postData.append("&src=").append(URLEncoder.encode(Base64.genPEM(param.getContent()), "UTF-8"));
		postData.append("&miscXml=").append(URLEncoder.encode(param.getXmlParamString(), "UTF-8"));

		// Http Post
		VaRetObject retObject = HttpService.HAPost(serverUrls, postData.toString());

		Pkcs1SignResp resp = new Pkcs1SignResp();
		resp.processResponse(retObject);
		return resp;
	}

	/**
	 * PKCS1原始驗章<br>
	 * 多檢查Base64憑證是否能解析
	 * @param param
	 * @return Pkcs1VerifyResp
	 * @throws Exception
	 */
	public Pkcs1VerifyResp verify(Pkcs1VerifyParam param) throws Exception {
		if (param.getApName().length() == 0)
			param.setApName(apName);

		Pkcs1VerifyResp resp = new Pkcs1VerifyResp();
		try {
			// A certificate that cannot be parsed ends the call below with error -1 and the
			// parser's message, before any request is sent.
			X509Certificate x509 = CertService.getX509Cert(param.getBase64Cert());

			resp.setCert(param.getBase64Cert());
			resp.setSubject(x509.getSubjectDN().toString());
			resp.setIssuer(x509.getIssuerDN().toString());
			// The serial goes out as lowercase hexadecimal, so a serial of 255 becomes ff.
			resp.setSerial(x509.getSerialNumber().toString(16));
			resp.setNotBefore(DateDefine.yMdHmss.format(x509.getNotBefore()));
			resp.setNotAfter(DateDefine.yMdHmss.format(x509.getNotAfter()));
			String email = CertService.getSubjectEmail(x509.getSubjectDN().toString());
			resp.setEmail(email);
			String moicaId = CertService.getMoicaId(x509);
			// A 4-character id is stored as the citizen id and an 8-character one as the
			// organization id; any other length sets neither.
			if (moicaId.length() == 4)
				resp.setCitizenid(moicaId);
			if (moicaId.length() == 8)
				resp.setOrganizationid(moicaId);

		} catch (Exception eParse) {
			resp.setErrorCode(-1);
			resp.setErrorMessage("憑證解析錯誤," + eParse.getMessage());
			return resp;
		}

		StringBuilder postData = new StringBuilder();
		postData.append("provider=pcks1Controller");
		postData.append("&method=verify");
		postData.append("&args=").append(URLEncoder.encode(param.getJsonParamString(), "UTF-8"));
		// Http Post
		VaRetObject retObject = HttpService.HAPost(servletUrls, postData.toString());

		// processResponse runs on the response that already holds the certificate fields, so local
		// and server results end up in one object.
		resp.processResponse(retObject);
		return resp;
	}

}

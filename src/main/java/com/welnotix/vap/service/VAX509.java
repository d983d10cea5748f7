/*
 * Checks X509 certificates, runs the multi-purpose icsVerify check and queries certificates.
 * verify always parses the Base64 certificate locally and fills the response with its details
 * before posting the certificate and XML string to the serverUrls. icsVerify does the local parse
 * only when the param asks for certificate info, and then posts JSON to the servletUrls. queryCert
 * only posts JSON. In each method the server reply is merged into the response object built here.
 */
package com.welnotix.vap.service;

import com.welnotix.vap.common.CertService;
import com.welnotix.vap.common.DateDefine;
import com.welnotix.vap.common.HttpService;
import com.welnotix.vap.encoder.Base64;
import com.welnotix.vap.param.IcsVerifyParam;
import com.welnotix.vap.param.QueryCertParam;
import com.welnotix.vap.param.X509VerifyParam;
import com.welnotix.vap.response.IcsVerifyResp;
import com.welnotix.vap.response.QueryCertResp;
import com.welnotix.vap.response.X509VerifyResp;
import com.welnotix.vap.ret.VaRetObject;

import java.net.URLEncoder;
import java.security.cert.X509Certificate;

/**
 * 提供X509相關功能
 *
 */
public class VAX509 extends VAService {

	public VAX509(String urlString, String apName) throws Exception {
		super(urlString, apName);
	}

	/**
	 * X509憑證檢查<br>
	 * 多檢查憑證是否能解析為X509憑證
	 * @param param
	 * @return X509VerifyResp
	 * @throws Exception
	 */
	public X509VerifyResp verify(X509VerifyParam param) throws Exception {
		if (param.getApName().length() == 0)
			param.setApName(apName);

		X509VerifyResp resp = new X509VerifyResp();
		try {
			// Any parse or extraction failure returns error -1 with a fixed message that leaves
			// out the exception text, and no request is sent.
			X509Certificate x509 = CertService.getX509Cert(param.getBase64Cert());
			resp.setCert(param.getBase64Cert());
			resp.setSubject(x509.getSubjectDN().toString());
			resp.setIssuer(x509.getIssuerDN().toString());
			// The serial number goes out as lowercase hexadecimal, so 4096 becomes 1000.
			resp.setSerial(x509.getSerialNumber().toString(16));
			resp.setNotBefore(DateDefine.yMdHmss.format(x509.getNotBefore()));
			resp.setNotAfter(DateDefine.yMdHmss.format(x509.getNotAfter()));
			String email = CertService.getSubjectEmail(x509.getSubjectDN().toString());
			resp.setEmail(email);
			String moicaId = CertService.getMoicaId(x509);
			// Id length selects the field: 4 characters go to the citizen id, 8 to the
			// organization id, and other lengths to neither.
			if (moicaId.length() == 4)
				resp.setCitizenid(moicaId);
			if (moicaId.length() == 8)
				resp.setOrganizationid(moicaId);
		} catch (Exception eParse) {
			resp.setErrorCode(-1);
			resp.setErrorMessage("憑證解析錯誤");
			return resp;
		}

		StringBuilder postData = new StringBuilder();
		postData.append("provider_name=com.welnotix.ss.manager.crypto.srv.asym.bin.default");
		postData.append("&method=VerifyCert");
		postData.append("&args=authSys;x509CertB64;miscXml");
		postData.append("&inti_arg=");
		postData.append("&authSys=");
		// The certificate string is turned into UTF-8 bytes and PEM-encoded by genPEM before URL
		// encoding, just as the signature is in the PKCS7 verify call.
		postData.append("&x509CertB64=").append(URLEncoder.encode(Base64.genPEM(param.getBase64Cert().getBytes("UTF-8")), "UTF-8"));
		postData.append("&miscXml=").append(URLEncoder.encode(param.getXmlParamString(), "UTF-8"));
		VaRetObject retObject = HttpService.HAPost(serverUrls, postData.toString());
		resp.processResponse(retObject);
		return resp;
	}

	/**
	 * 多功能IcsVerify<br>
	 * 需回傳憑證資訊時，多檢查憑證是否能解析為X509憑證
	 * @param param
	 * @return IcsVerifyResp
	 * @throws Exception
	 */
	public IcsVerifyResp icsVerify(IcsVerifyParam param) throws Exception {
		if (param.getApName().length() == 0)
			param.setApName(apName);

		IcsVerifyResp resp = new IcsVerifyResp();
		// When certificate info is not requested, no local parsing happens, the certificate fields
		// stay unset, and the server reply is the only check.
		if (param.isIsReturnCertInfo()) {
			try {
				X509Certificate x509 = CertService.getX509Cert(param.getBase64Cert());

				resp.setCert(param.getBase64Cert());
				resp.setSubject(x509.getSubjectDN().toString());
				resp.setIssuer(x509.getIssuerDN().toString());
				resp.setSerial(x509.getSerialNumber().toString(16));
				resp.setNotBefore(DateDefine.yMdHmss.format(x509.getNotBefore()));
				resp.setNotAfter(DateDefine.yMdHmss.format(x509.getNotAfter()));
				String email = CertService.getSubjectEmail(x509.getSubjectDN().toString());
				resp.setEmail(email);
				String moicaId = CertService.getMoicaId(x509);
				if (moicaId.length() == 4)
					resp.setCitizenid(moicaId);
				if (moicaId.length() == 8)
					resp.setOrganizationid(moicaId);
			} catch (Exception eParse) {
				// The stack trace is printed to standard error before the -1 response is returned;
				// verify does not print it.
				eParse.printStackTrace();
				resp.setErrorCode(-1);
				resp.setErrorMessage("憑證解析錯誤");
				return resp;
			}
		}
		StringBuilder postData = new StringBuilder();
		postData.append("provider=certController");
		postData.append("&method=icsVerify");
		postData.append("&args=").append(URLEncoder.encode(param.getJsonParamString(), "UTF-8"));
		VaRetObject retObject = HttpService.HAPost(servletUrls, postData.toString());
		// processResponse runs on a response that may already hold certificate fields, so local
		// and server results share one object.
		resp.processResponse(retObject);
		return resp;
	}

	/**
	 * 憑證查詢功能
	 * @param param
	 * @return QueryCertResp
	 * @throws Exception
	 */
	public QueryCertResp queryCert(QueryCertParam param) throws Exception {
		if (param.getApName().length() == 0)
			param.setApName(apName);

		// There is no local certificate parsing here; the query result comes only from the server
		// reply.
		QueryCertResp resp = new QueryCertResp();
		StringBuilder postData = new StringBuilder();
		postData.append("provider=certController");
		postData.append("&method=queryCert");
		postData.append("&args=").append(URLEncoder.encode(param.getJsonParamString(), "UTF-8"));
		VaRetObject retObject = HttpService.HAPost(servletUrls, postData.toString());
		resp.processResponse(retObject);
		return resp;
	}
}

/*
 * Turns a JSON certificate-query reply into a list of CertInfo objects. processResponse walks the
 * certs array and copies each entry's fields. It converts the two validity values from epoch
 * milliseconds into Dates. It then tries to parse the certificate string with CertService to add
 * key usage and an RSA public key.
 */
package com.welnotix.vap.response;

import com.welnotix.framework.mb.CertInfo;
import com.welnotix.framework.mb.RSAPublicKey;
import com.welnotix.vap.common.CertService;
import com.welnotix.vap.ret.VaRetObject;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryCertResp extends VAResp {
	/**
	 * Starts empty and is only appended to, so calling processResponse twice on one object
	 * accumulates both replies.
	 */
	private List<CertInfo> certList = new ArrayList<CertInfo>();

	public void processResponse(VaRetObject retObject) {
		super.processResponse(retObject);
		if (retObject.responseString == null || "".equals(retObject.responseString.trim())) {
			return;
		}
		if (retObject.responseString.length() == 0) {
			return;
		}
		//将json字符串转换为jsonObject
		JSONObject retJson = new JSONObject(retObject.responseString);
		// A missing certs key, or a missing or mistyped field in any entry, makes org.json throw
		// and ends the parse; entries already added stay in the list.
		JSONArray jsonArray = retJson.getJSONArray("certs");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonCert = jsonArray.getJSONObject(i);
			CertInfo certInfo = new CertInfo();
			certInfo.setCertType(jsonCert.getInt("certType"));
			certInfo.setDataId(jsonCert.getString("dataId"));
			certInfo.setSerial(jsonCert.getString("serial"));
			certInfo.setIssuer(jsonCert.getString("issuer"));
			certInfo.setSubject(jsonCert.getString("subject"));
			certInfo.setCn(jsonCert.getString("cn"));
			// Both values are read as milliseconds since the epoch, so 86400000 becomes one day
			// after it.
			certInfo.setNotBefore(new Date(jsonCert.getLong("notBefore")));
			certInfo.setNotAfter(new Date(jsonCert.getLong("notAfter")));
			certInfo.setBankCode(jsonCert.getString("bankCode"));
			certInfo.setBranch(jsonCert.getString("branch"));
			certInfo.setKeyName(jsonCert.getString("keyName"));
			certInfo.setCert(jsonCert.getString("cert"));
			// key usage and public key are filled in only when the certificate parses
			try {
				X509Certificate x509 = CertService.getX509Cert(certInfo.getCert());
				certInfo.setKeyUsage(CertService.getKeyUsage(x509));
				RSAPublicKey rsaPubKey = new RSAPublicKey(x509.getPublicKey());
				certInfo.setPublicKey(rsaPubKey);
			} catch (Exception e) {
			}
			// Added whether or not the certificate parsed; on failure key usage and public key
			// stay at CertInfo's defaults.
			certList.add(certInfo);
		}
	}

	public List<CertInfo> getCertList() {
		return certList;
	}

	public void setCertList(List<CertInfo> certList) {
		this.certList = certList;
	}
}

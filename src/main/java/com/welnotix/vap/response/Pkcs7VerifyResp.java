/*
 * Parses the server's verification reply into plain string fields. processResponse first lets the
 * base class handle the return object. When the response text is non-blank, it prepends an XML
 * declaration, wraps the text in xmlWrapper2 and copies each tagged value into its field.
 * getContent decodes the stored Base64 content into text on every call, either as little-endian
 * UTF-16 or in a charset the caller names. The rest of the class only reads or replaces single
 * fields.
 */
package com.welnotix.vap.response;

import com.welnotix.vap.common.xmlWrapper2;
import com.welnotix.vap.encoder.Base64;
import com.welnotix.vap.ret.VaRetObject;

public class Pkcs7VerifyResp extends VAResp {
	private String result 		= null;
	private String raName 		= null;
	private String cert 		= null;
	private String subject 		= null;
	private String serial 		= null;
	private String certVersion 	= null;
	private String timeStamp 	= null;
	private String b64Content 	= null;
	private String notBefore 	= null;
	private String notAfter 	= null;
	private String email 		= null;
	private String citizenid 	= null;
	private String organizationid = null;

	public void processResponse(VaRetObject retObject) {
		super.processResponse(retObject);
		// A null or whitespace-only response leaves every field null, so both getContent variants
		// then return an empty string.
		if(retObject.responseString == null || "".equals(retObject.responseString.trim())) return;

		// The declaration names Big5 as the document encoding for the wrapper's parser.
		String xmlString = "<?xml version=\"1.0\" encoding=\"Big5\"?>"+retObject.responseString;
		xmlWrapper2 xwo = new xmlWrapper2(xmlString);
		this.result 		= xwo.getText("result");
		this.raName 		= xwo.getText("RAName");
		this.cert 			= xwo.getText("certificate");
		this.subject 		= xwo.getText("subject");
		this.serial 		= xwo.getText("serial");
		this.certVersion 	= xwo.getText("CertVersion");
		// From here on each extracted value is trimmed, so whitespace around these tags is
		// dropped; the six fields above keep theirs as extracted.
		this.b64Content 	= xwo.getText("content").trim();
		this.timeStamp 	= xwo.getText("SignTime").trim();
		this.notBefore 	= xwo.getText("NotBefore").trim();
		this.notAfter 		= xwo.getText("NotAfter").trim();
		this.email 		= xwo.getText("Email").trim();
		this.citizenid 	= xwo.getText("tailcitizenid").trim();
		this.organizationid = xwo.getText("uniformorganizationid").trim();
	}

	/**
	 * 取得解開簽章的明文 (預設使用微軟utf-16格式)
	 * @return String
	 */
	public String getContent() {
		// Absent or empty content short-circuits to an empty string without decoding.
		if(b64Content == null || b64Content.length() == 0) return "";
		try {
			byte[] content = Base64.decode(b64Content);
			// UnicodeLittleUnmarked is the Java charset for UTF-16 little-endian without a
			// byte-order mark, so the bytes 0x41 0x00 0x42 0x00 become "AB".
			return new String(content,"UnicodeLittleUnmarked");
		} catch (Exception e) {
			// Any failure while decoding or building the string is rethrown unchecked, with the
			// original exception as its cause.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 取得解開簽章的明文
	 * @param encoding - 指定明文的編碼方式
	 * @return String
	 */
	public String getContent(String encoding) {
		if(b64Content == null || b64Content.length() == 0) return "";
		try {
			byte[] content = Base64.decode(b64Content);
			// Same as getContent() but with the caller's charset name; for example "UTF-8" turns
			// the bytes 0x41 0x42 into "AB".
			return new String(content,encoding);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}


	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getRaName() {
		return raName;
	}

	public void setRaName(String raName) {
		this.raName = raName;
	}

	public String getCert() {
		return cert;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getCertVersion() {
		return certVersion;
	}

	public void setCertVersion(String certVersion) {
		this.certVersion = certVersion;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getB64Content() {
		return b64Content;
	}

	/**
	 * Replaces the raw Base64 text that both getContent variants decode on each call.
	 */
	public void setB64Content(String content) {
		this.b64Content = content;
	}

	public String getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	public String getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCitizenid() {
		return citizenid;
	}

	public void setCitizenid(String citizenid) {
		this.citizenid = citizenid;
	}

	public String getOrganizationid() {
		return organizationid;
	}

	public void setOrganizationid(String organizationid) {
		this.organizationid = organizationid;
	}
}

/*
 * Keeps a Base64 server reply both as the received text and as its decoded bytes; VACipher.decrypt
 * fills it.
 */
package com.welnotix.vap.response;

import com.welnotix.vap.encoder.Base64;
import com.welnotix.vap.ret.VaRetObject;

public class SymDecryptResp extends VAResp {
	private String base64DecryptData	= null;
	private byte[] decryptData 			= null;

	public void processResponse(VaRetObject retObject) {
		super.processResponse(retObject);
		// A blank response leaves both fields null.
		if(retObject.responseString == null || "".equals(retObject.responseString.trim())) return;
		base64DecryptData = retObject.responseString;
		decryptData = Base64.decode(retObject.responseString);
	}

	public String getBase64DecryptData() {
		return base64DecryptData;
	}

	public void setBase64DecryptData(String base64DecryptData) {
		this.base64DecryptData = base64DecryptData;
	}

	public byte[] getDecryptData() {
		return decryptData;
	}

	public void setDecryptData(byte[] decryptData) {
		// Setters are independent: replacing the bytes does not update the Base64 text, nor the
		// reverse.
		this.decryptData = decryptData;
	}
}

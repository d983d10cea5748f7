/*
 * Holds the reply that VACipher.encrypt gets back, both as the server's Base64 string and as its
 * decoded bytes.
 */
package com.welnotix.vap.response;

import com.welnotix.vap.encoder.Base64;
import com.welnotix.vap.ret.VaRetObject;

public class SymEncryptResp extends VAResp {
	private byte[] cipher		= null; //密文(binary type)
	private String base64Cipher = null; //密文

	public void processResponse(VaRetObject retObject) {
		super.processResponse(retObject);
		// With a null or blank response neither field is set, and both getters return null.
		if(retObject.responseString == null || "".equals(retObject.responseString.trim())) return;
		base64Cipher = retObject.responseString;
		// The stored text is kept untrimmed; trim is used only for the blank check.
		cipher = Base64.decode(retObject.responseString);
	}

	public byte[] getCipher() {
		return cipher;
	}

	public void setCipher(byte[] cipher) {
		this.cipher = cipher;
	}

	public String getBase64Cipher() {
		return base64Cipher;
	}

	public void setBase64Cipher(String base64Cipher) {
		this.base64Cipher = base64Cipher;
	}
}

/*
 * Carries one server reply. processStream splits the raw bytes on tab characters into a charset
 * name, a numeric code, the response text and a message, in that fixed order.
 */
package com.welnotix.vap.ret;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class VaRetObject {
	public String header = "UTF-8";
	/**
	 * The values -1 and empty strings remain until setError or processStream overwrites them.
	 */
	public int    code = -1;
	public String message = "";
	public String responseString = "";

	public void setError(int code,String message){
		this.code = code;
		this.message = message;
	}

	public void processStream(ByteArrayOutputStream serverReturn) throws Exception{
		ByteArrayInputStream byteReadStream = new ByteArrayInputStream(serverReturn.toByteArray());
		//處理header
		byte[] byteHeader = readToSpecChar(byteReadStream,'\t');
		this.header = new String(byteHeader,"UTF-8");
		// An empty first field falls back to Big5, and that name decodes the remaining three
		// fields. For example, "UTF-8\t0\tabc\tok" gives code 0, response "abc" and message "ok".
		if("".equals(this.header)) this.header = "Big5";

		//處理code
		String stringCode = new String(readToSpecChar(byteReadStream,'\t'),this.header);
		// A non-numeric code field throws NumberFormatException out of processStream, leaving
		// responseString and message unchanged.
		this.code = Integer.parseInt(stringCode);

		//處理responseString
		this.responseString = new String(readToSpecChar(byteReadStream,'\t'),this.header);

		//處理message
		this.message = new String(readToSpecChar(byteReadStream,'\t'),this.header);
	}

	private byte[] readToSpecChar(InputStream stream,char c) throws Exception{
		ByteArrayOutputStream byteArrayBuffer = new ByteArrayOutputStream();
		int b;
		// Stops at the separator or at end of stream, where read returns -1. The separator is
		// consumed but not returned, so missing trailing fields come back empty.
		while(((b = stream.read()) != c) && (b >= 0)){
			byteArrayBuffer.write(b);
		}
		return byteArrayBuffer.toByteArray();
	}
}

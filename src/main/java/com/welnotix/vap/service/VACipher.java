/*
 * Client for cipher operations on a remote server. Each method fills in the param's apName from
 * the service when the caller left it empty. It then builds a URL-encoded form body, posts it with
 * HttpService.HAPost and lets a fresh response object parse the returned VaRetObject. encrypt and
 * decrypt post to serverUrls with a fixed provider, method and argument list, sending Base64 data
 * in src plus an XML parameter string. The remaining methods post to servletUrls, naming a
 * cipherController method and sending the param's JSON string as args.
 */
package com.welnotix.vap.service;

import com.welnotix.vap.common.HttpService;
import com.welnotix.vap.encoder.Base64;
import com.welnotix.vap.param.GenDiverseKeyParam;
import com.welnotix.vap.param.GenPasswordParam;
import com.welnotix.vap.param.KeyCipherParam;
import com.welnotix.vap.param.PinTranslateParam;
import com.welnotix.vap.param.RsaDecryptParam;
import com.welnotix.vap.param.RsaEncryptParam;
import com.welnotix.vap.param.RsaKeyCipherParam;
import com.welnotix.vap.param.SymDecryptParam;
import com.welnotix.vap.param.SymEncryptParam;
import com.welnotix.vap.response.ByteArrayResp;
import com.welnotix.vap.response.GenPasswordResp;
import com.welnotix.vap.response.SymDecryptResp;
import com.welnotix.vap.response.SymEncryptResp;
import com.welnotix.vap.ret.VaRetObject;

import java.net.URLEncoder;

public class VACipher extends VAService {

	/**
	 * Construction is delegated entirely to VAService; the methods below rely on its apName,
	 * serverUrls and servletUrls fields.
	 */
	public VACipher(String url,String apName) throws Exception{
		super(url,apName);
	}

	public SymEncryptResp encrypt(SymEncryptParam param) throws Exception {
		// This changes the caller's param object, and it happens before getXmlParamString is
		// called below, so that string is built with the filled-in name.
		if (param.getApName().length() == 0) {
			param.setApName(this.apName);
		}

		StringBuilder postData  = new StringBuilder();

		// The args value names the fields the server reads for this call; inti_arg and authSys go
		// out empty.
		postData.append("provider_name=com.welnotix.ss.manager.crypto.srv.sym.bin.default");
		postData.append("&method=cipher");
		postData.append("&args=authSys;src;miscXml;encryptFlag");
		postData.append("&inti_arg=");
		postData.append("&authSys=");
		postData.append("&src="); //binary data -> need base64
		// The bytes are Base64-encoded by genPEM and then URL-encoded, since a raw + in a form
		// body would decode as a space.
		postData.append(URLEncoder.encode(Base64.genPEM(param.getContent()),"UTF-8"));

		//miscXml
		postData.append("&miscXml=");
		postData.append(URLEncoder.encode(param.getXmlParamString(),"UTF-8"));

		// Nothing thrown by HAPost is caught here; whatever VaRetObject it returns is passed
		// straight to the response parser.
		VaRetObject retObject = HttpService.HAPost(this.serverUrls, postData.toString());
		SymEncryptResp resp = new SymEncryptResp();
		resp.processResponse(retObject);
		return resp;
	}

	public SymDecryptResp decrypt(SymDecryptParam param) throws Exception {
		if(param.getApName().length() == 0) {
			param.setApName(this.apName);
		}

		// The request has the same shape as encrypt, field for field; only the src bytes, taken
		// from getCipher, and the param's XML differ.
		StringBuilder postData  = new StringBuilder();
		postData.append("provider_name=com.welnotix.ss.manager.crypto.srv.sym.bin.default");
		postData.append("&method=cipher");
		postData.append("&args=authSys;src;miscXml;encryptFlag");
		postData.append("&inti_arg=");
		postData.append("&authSys=");
		postData.append("&src="); //binary encrypt data -> need base64
		postData.append(URLEncoder.encode(Base64.genPEM(param.getCipher()),"UTF-8"));
		//miscXml
		postData.append("&miscXml=");
		postData.append(URLEncoder.encode(param.getXmlParamString(),"UTF-8"));

		VaRetObject retObject = HttpService.HAPost(this.serverUrls, postData.toString());
		// SymDecryptResp Base64-decodes the reply, so the result is available as bytes.
		SymDecryptResp resp = new SymDecryptResp();
		resp.processResponse(retObject);
		return resp;
	}

	public ByteArrayResp keyCipher(KeyCipherParam param) throws Exception{
		if (param.getApName().length() == 0) {
			param.setApName(this.apName);
		}

		// The response is created first so that a failure while building the body can be reported
		// through it instead of thrown.
		ByteArrayResp resp = new ByteArrayResp();
		StringBuilder postData = new StringBuilder();
		// Only getJsonParamString or URLEncoder can fail here; the caller then gets error code -1
		// and the exception message without any request being sent.
		try {
			postData.append("provider=cipherController");
			postData.append("&method=keyCipher");
			postData.append("&args=");
			postData.append(URLEncoder.encode(param.getJsonParamString(),"UTF-8"));
		} catch (Exception e) {
			resp.setErrorCode(-1);
			resp.setErrorMessage(e.getMessage());
			return resp;
		}

		// Posts to servletUrls rather than the serverUrls used by encrypt and decrypt.
		VaRetObject retObject = HttpService.HAPost(this.servletUrls, postData.toString());
		resp.processResponse(retObject);
		return resp;
	}

	public ByteArrayResp rsaKeyCipher(RsaKeyCipherParam param) throws Exception{
		if(param.getApName().length() == 0) {
			param.setApName(this.apName);
		}

		ByteArrayResp resp = new ByteArrayResp();
		StringBuilder postData = new StringBuilder();
		try {
			postData.append("provider=cipherController");
			// Same flow as keyCipher; only the method name sent to cipherController differs.
			postData.append("&method=rsaKeyCipher");
			postData.append("&args=");
			postData.append(URLEncoder.encode(param.getJsonParamString(),"UTF-8"));
		} catch (Exception e) {
			resp.setErrorCode(-1);
			resp.setErrorMessage(e.getMessage());
			return resp;
		}

		VaRetObject retObject = HttpService.HAPost(this.servletUrls, postData.toString());
		resp.processResponse(retObject);
		return resp;
	}

	public ByteArrayResp encryptByRSA(RsaEncryptParam param) throws Exception{
		if(param.getApName().length() == 0) {
			param.setApName(this.apName);
		}

		ByteArrayResp resp = new ByteArrayResp();
		StringBuilder postData = new StringBuilder();
		try {
			postData.append("provider=cipherController");
			// Same pattern again, with the param's JSON carrying all inputs for encryptByRSA.
			postData.append("&method=encryptByRSA");
			postData.append("&args=");
			postData.append(URLEncoder.encode(param.getJsonParamString(),"UTF-8"));
		} catch (Exception e) {
			resp.setErrorCode(-1);
			resp.setErrorMessage(e.getMessage());
			return resp;
		}

		VaRetObject retObject = HttpService.HAPost(this.servletUrls, postData.toString());
		resp.processResponse(retObject);
		return resp;
	}

	public ByteArrayResp decryptByRSA(RsaDecryptParam param) throws Exception{
		if(param.getApName().length() == 0) {
			param.setApName(this.apName);
		}

		ByteArrayResp resp = new ByteArrayResp();
		StringBuilder postData = new StringBuilder();
		try {
			postData.append("provider=cipherController");
			// Same flow again, with decryptByRSA as the method; the reply is parsed by
			// ByteArrayResp.
			postData.append("&method=decryptByRSA");
			postData.append("&args=");
			postData.append(URLEncoder.encode(param.getJsonParamString(),"UTF-8"));
		} catch (Exception e) {
			resp.setErrorCode(-1);
			resp.setErrorMessage(e.getMessage());
			return resp;
		}

		VaRetObject retObject = HttpService.HAPost(this.servletUrls, postData.toString());
		resp.processResponse(retObject);
		return resp;
	}

	public ByteArrayResp encryptPINTranslate(PinTranslateParam param) throws Exception{
		if(param.getApName().length() == 0) {
			param.setApName(this.apName);
		}

		ByteArrayResp resp = new ByteArrayResp();
		StringBuilder postData = new StringBuilder();
		try {
			postData.append("provider=cipherController");
			// Same flow again; all inputs travel in the JSON args.
			postData.append("&method=encryptPINTranslate");
			postData.append("&args=");
			postData.append(URLEncoder.encode(param.getJsonParamString(),"UTF-8"));
		} catch (Exception e) {
			resp.setErrorCode(-1);
			resp.setErrorMessage(e.getMessage());
			return resp;
		}

		VaRetObject retObject = HttpService.HAPost(this.servletUrls, postData.toString());
		resp.processResponse(retObject);
		return resp;
	}

	public GenPasswordResp genPassword(GenPasswordParam param) throws Exception{
		if(param.getApName().length() == 0) {
			param.setApName(this.apName);
		}

		// Same flow, but the reply is parsed by GenPasswordResp instead of ByteArrayResp.
		GenPasswordResp resp = new GenPasswordResp();
		StringBuilder postData = new StringBuilder();
		try {
			postData.append("provider=cipherController");
			postData.append("&method=genPassword");
			postData.append("&args=");
			postData.append(URLEncoder.encode(param.getJsonParamString(),"UTF-8"));
		} catch (Exception e) {
			resp.setErrorCode(-1);
			resp.setErrorMessage(e.getMessage());
			return resp;
		}

		VaRetObject retObject = HttpService.HAPost(this.servletUrls, postData.toString());
		resp.processResponse(retObject);
		return resp;
	}

	public ByteArrayResp genDiverseKey(GenDiverseKeyParam param) throws Exception{
		if(param.getApName().length() == 0) {
			param.setApName(this.apName);
		}

		ByteArrayResp resp = new ByteArrayResp();
		StringBuilder postData = new StringBuilder();
		try {
			postData.append("provider=cipherController");
			// Last of the cipherController calls, with the same error handling: a body-building
			// failure returns code -1, while errors from posting propagate.
			postData.append("&method=genDiverseKey");
			postData.append("&args=");
			postData.append(URLEncoder.encode(param.getJsonParamString(),"UTF-8"));
		} catch (Exception e) {
			resp.setErrorCode(-1);
			resp.setErrorMessage(e.getMessage());
			return resp;
		}

		VaRetObject retObject = HttpService.HAPost(this.servletUrls, postData.toString());
		resp.processResponse(retObject);
		return resp;
	}
}

/*
 * Sends a signing request to a fixed FS provider. sign builds a form body whose only filled field
 * is the URL-encoded XML from the param. It posts that body to serverUrls and lets FsIFXSignResp
 * parse the reply.
 */
package com.welnotix.vap.service;

import com.welnotix.vap.common.HttpService;
import com.welnotix.vap.param.FsIFXSignParam;
import com.welnotix.vap.response.FsIFXSignResp;
import com.welnotix.vap.ret.VaRetObject;

import java.net.URLEncoder;

public class VAFsIFX extends VAService {

	public VAFsIFX(String url,String apName) throws Exception{
		super(url,apName);
	}


	public FsIFXSignResp sign(FsIFXSignParam param) throws Exception {
		// The param's apName is sent as given; this method does not default it from the service.
		StringBuilder postData  = new StringBuilder();
		postData.append("provider_name=com.welnotix.ss.manager.crypto.srv.FS.default");
		postData.append("&method=FSCrypto");
		postData.append("&args=authSys;x509CertB64;miscXml");
		postData.append("&inti_arg=");
		postData.append("&authSys=");
		postData.append("&x509CertB64=");
		postData.append("&miscXml=");
		postData.append(URLEncoder.encode(param.getXmlParamString(),"UTF-8"));
		
		VaRetObject retObject = HttpService.HAPost(this.serverUrls, postData.toString());
		
		FsIFXSignResp resp = new FsIFXSignResp();
		resp.processResponse(retObject);
		return resp;
	}
}

/*
 * Signs and verifies XML data through the module.asym.xml provider. Both methods fill an empty
 * apName from the service and post the same form fields to serverUrls, with the param's XML as
 * miscXml. Each then hands the reply to its own response parser.
 */
package com.welnotix.vap.service;

import com.welnotix.vap.common.HttpService;
import com.welnotix.vap.param.IFXSignParam;
import com.welnotix.vap.param.IFXVerifyParam;
import com.welnotix.vap.response.IFXSignResp;
import com.welnotix.vap.response.IFXVerifyResp;
import com.welnotix.vap.ret.VaRetObject;

import java.net.URLEncoder;

public class VAFxml extends VAService {

	/**
	 * Shared by sign and verify. Both send method FSCrypto, so their requests differ only in the
	 * param's XML content.
	 */
	private final String providerName = "module.asym.xml";

	public VAFxml(String url,String apName) throws Exception{
		super(url,apName);
	}

	/**
	 * 對FSXML資料作簽章
	 * @param param
	 * @return IFXSignResp
	 * @throws Exception
	 */
	public IFXSignResp sign(IFXSignParam param) throws Exception {
		// Fills in the caller's param object before its XML is generated.
		if(param.getApName().length() == 0){
			param.setApName(this.apName);
		}

		StringBuilder postData  = new StringBuilder();
		postData.append("provider_name=");
		postData.append(this.providerName);
		postData.append("&method=FSCrypto");
		postData.append("&args=authSys;miscXml");
		postData.append("&inti_arg=");
		postData.append("&authSys=");
		postData.append("&miscXml=");
		postData.append(URLEncoder.encode(param.getXmlParamString(),"UTF-8"));

		VaRetObject retObject = HttpService.HAPost(this.serverUrls, postData.toString());

		IFXSignResp resp = new IFXSignResp();
		resp.processResponse(retObject);
		return resp;
	}

	/**
	 * 對FSXML資料作簽章驗證
	 * @param param
	 * @return IFXVerifyResp
	 * @throws Exception
	 */
	public IFXVerifyResp verify(IFXVerifyParam param) throws Exception {
		if(param.getApName().length() == 0){
			param.setApName(this.apName);
		}

		StringBuilder postData  = new StringBuilder();
		postData.append("provider_name=");
		postData.append(this.providerName);
		postData.append("&method=FSCrypto");
		postData.append("&args=authSys;miscXml");
		postData.append("&inti_arg=");
		postData.append("&authSys=");
		postData.append("&miscXml=");
		// Apart from this XML, the request body matches sign exactly; the result is parsed by
		// IFXVerifyResp.
		postData.append(URLEncoder.encode(param.getXmlParamString(),"UTF-8"));

		VaRetObject retObject = HttpService.HAPost(this.serverUrls, postData.toString());
		IFXVerifyResp resp = new IFXVerifyResp();
		resp.processResponse(retObject);
		return resp;
	}
}

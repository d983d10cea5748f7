/*
 * Base class for every service here: it keeps the split server URLs, the servlet URLs derived from
 * them and the apName, and rejects unusable settings while constructing.
 */
package com.welnotix.vap.service;

/**
 * 該類別為所有功能的基礎類別
 * 
 */
public class VAService {

	protected String[] serverUrls = null;
	protected String apName = null;
	protected String[] servletUrls = null;

	/**
	 * constructor<br>
	 * 各個功能Class之父類別 將傳入的serverurls與appname assign
	 * @param urlString serverurl可能有多個,用逗點分開
	 * @param apName 申請的Vault Web Service的ap名
	 * @throws Exception
	 */
	public VAService(String urlString, String apName) throws Exception {
		serverUrls = urlString.split(",");
		this.apName = apName;

		// Rewriting the whole string before splitting changes each listed URL; replaceAll treats
		// the pattern as a regex.
		String servletUrl = urlString.replaceAll("mod/omni/iGnrSvs.run", "ApiServlet");
		servletUrls = servletUrl.split(",");
		this.checkInitial();
	}

	/**
	 * 每一個功能Service在創建時會檢查
	 * @throws Exception
	 */
	private void checkInitial() throws Exception {
		// split never returns null, but an input of only commas yields an empty array and fails
		// here, and a,,b fails on its blank middle entry.
		if (serverUrls == null || serverUrls.length < 1) {
			throw (new Exception("沒有指定server url"));
		} else {
			for (String url : serverUrls) {
				if (url == null || "".equals(url.trim())) {
					throw (new Exception("包含無效的server url"));
				}
			}
		}
		if (apName == null || "".equals(apName.trim())) {
			throw (new Exception("沒有指定ap name"));
		}
	}

}

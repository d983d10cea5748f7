/*
 * Holds the inputs of an IFXSign request and renders them as an XML DOM Document, the only output
 * form it supports; asking for JSON throws. getXmlParamDoc builds a root info element marked with
 * srcEncodedType native and signStyle IFX. It adds one child element per field plus the inherited
 * apName, sessionId and transactionId, then returns the unserialised document. The content to sign
 * must be set through setXmlContent before the document is built, since that field starts out
 * null.
 */
package com.welnotix.vap.param;

import com.welnotix.vap.encoder.Base64;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * IFXSign需要的輸入資料
 */
public class IFXSignParam extends VAParam {

    private String keyName = "";
    private int flag = 0;
    /**
     * Starts as null, unlike the other string fields. getXmlParamDoc calls getBytes on it with no
     * check, so it must be set first.
     */
    private String xmlContent = null;
    private String id = "";
    private String signedIds = "";
    
    /**
     * 使用xml Document組成訊息
     */
    @Override
    public Document getXmlParamDoc() throws Exception {
        
        final DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder;
        docBuilder = docFactory.newDocumentBuilder();
        final Document doc = docBuilder.newDocument();

        final Element eInfo = doc.createElement("info");
        eInfo.setAttribute("srcEncodedType", "native");       
        eInfo.setAttribute("signStyle", "IFX");
        
        final Comment cVersion = doc.createComment("V0.1");

        final Element eApiName = doc.createElement("apiname");
        eApiName.setTextContent("IFXSign");

        final Element eApName = doc.createElement("apName");
        eApName.setTextContent(apName);

        // The session id goes out under the element name sKey1, not sessionId.
        final Element eSessionId = doc.createElement("sKey1");
        eSessionId.setTextContent(sessionId);

        final Element eTransactionId = doc.createElement("transactionId");
        eTransactionId.setTextContent(transactionId);
        
        final Element eKeyname= doc.createElement("sKeyName");
        eKeyname.setTextContent(keyName);
        
        final Element eXmlData= doc.createElement("sXMLData");
        // The content is turned into UTF-8 bytes and then Base64 encoded, so any markup in it is
        // carried inside the element as encoded text rather than as child nodes.
        eXmlData.setTextContent(new String(Base64.encode(xmlContent.getBytes("UTF-8"))));

        final Element eId = doc.createElement("sID");
        eId.setTextContent(id);
        
        final Element eSignedIds= doc.createElement("sSignedIDs");
        eSignedIds.setTextContent(signedIds);
        
        final Element eFlag = doc.createElement("iFlags");
        // The flag is written in decimal here, whereas IFXVerifyParam writes its flags in hex; for
        // flag 16 this element holds 16, not 10.
        eFlag.setTextContent(String.valueOf(flag));

        final Element eLogmsg = doc.createElement("logmsg");

        // Children are appended in a fixed order: the V0.1 comment first, with apiname after
        // transactionId rather than first, and an empty logmsg last.
        doc.appendChild(eInfo);
        eInfo.appendChild(cVersion);
        eInfo.appendChild(eApName);
        eInfo.appendChild(eSessionId);
        eInfo.appendChild(eTransactionId);
        eInfo.appendChild(eApiName);
        eInfo.appendChild(eKeyname);
        eInfo.appendChild(eXmlData);
        eInfo.appendChild(eId);
        eInfo.appendChild(eSignedIds);
        eInfo.appendChild(eFlag);
        eInfo.appendChild(eLogmsg);
        
        return doc;
    }
    
    /**
     * 取得金鑰名稱
     *
     * @return 金鑰名稱
     */
    public String getKeyName() {
        return keyName;
    }

    /**
     * 設定金鑰名稱
     *
     * @param keyName 金鑰名稱
     */
    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /**
     * 取得hash參數旗標
     *
     * @return hash參數旗標
     */
    public int getFlag() {
        return flag;
    }

    /**
     * 設定hash參數旗標
     *
     * @param flag hash參數旗標
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }
    
    /**
     * 取得原始的XML內容
     *
     * @return 原始的XML內容
     */
    public String getXmlContent() {
        return xmlContent;
    }

    /**
     * 設定原始的XML內容
     *
     * @param xmlContent 原始的XML內容
     */
    public void setXmlContent(String xmlContent) {
        this.xmlContent = xmlContent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSignedIds() {
        return signedIds;
    }

    public void setSignedIds(String signedIds) {
        this.signedIds = signedIds;
    }


    @Override
    public JSONObject getJsonParamObject() throws Exception {
        
        throw new UnsupportedOperationException("Not supported yet.");
    }


}

/*
 * Builds the XML request document for an IFX signing call; JSON output is not supported. The
 * inherited session and transaction identifiers, the key name, the XML content to sign, an ID, the
 * signed IDs and a flag value each become one child element under a single info root. The content
 * is carried as Base64 text rather than nested markup.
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
 * IFXSign參數
 *
 */
public class FsIFXSignParam extends VAParam {

    private String keyName = "";
    /**
     * Starts as null, so setXmlContent must be called before getXmlParamDoc, which calls getBytes
     * on it.
     */
    private String xmlContent = null;
    private int flag = 0;
    private String id = "";
    private String signedIds = "";

    @Override
    public Document getXmlParamDoc() throws Exception {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.newDocument();
        Element eInfo = doc.createElement("info");
        // The root carries fixed attributes srcEncodedType=native and signStyle=IFX; the V0.1
        // comment and the apiname value IFXSign are likewise fixed.
        eInfo.setAttribute("srcEncodedType", "native");
        eInfo.setAttribute("signStyle", "IFX");
        Comment cVersion = doc.createComment("V0.1");
        Element eApiName = doc.createElement("apiname");
        eApiName.setTextContent("IFXSign");
        Element eSessionId = doc.createElement("sKey1");
        eSessionId.setTextContent(sessionId);
        Element eTransactionId = doc.createElement("transactionId");
        eTransactionId.setTextContent(transactionId);
        Element eKeyname = doc.createElement("sKeyName");
        eKeyname.setTextContent(keyName);
        Element eXmlData = doc.createElement("sXMLData");
        // The content is turned into UTF-8 bytes before Base64, so non-ASCII text encodes the same
        // whatever the platform charset.
        eXmlData.setTextContent(new String(Base64.encode(xmlContent.getBytes("UTF-8"))));
        Element eId = doc.createElement("sID");
        eId.setTextContent(id);
        Element eSignedIds = doc.createElement("sSignedIDs");
        eSignedIds.setTextContent(signedIds);
        Element eFlag = doc.createElement("iFlags");
        // The flag is written as decimal text, so 3 becomes "3".
        eFlag.setTextContent(String.valueOf(flag));
        // logmsg is added with no content.
        Element eLogmsg = doc.createElement("logmsg");

        // The append order fixes the child order: comment, apiname, sKey1, transactionId,
        // sKeyName, sXMLData, sID, sSignedIDs, iFlags, logmsg.
        doc.appendChild(eInfo);
        eInfo.appendChild(cVersion);
        eInfo.appendChild(eApiName);
        eInfo.appendChild(eSessionId);
        eInfo.appendChild(eTransactionId);
        eInfo.appendChild(eKeyname);
        eInfo.appendChild(eXmlData);
        eInfo.appendChild(eId);
        eInfo.appendChild(eSignedIds);
        eInfo.appendChild(eFlag);
        eInfo.appendChild(eLogmsg);

        return doc;
    }

    @Override
    public JSONObject getJsonParamObject() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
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
     * 取得Flags
     *
     * @return Flags
     */
    public int getFlag() {
        return flag;
    }

    /**
     * 設定Flags
     *
     * @param flag Flags
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * 取得xml內容
     *
     * @return xml內容
     */
    public String getXmlContent() {
        return xmlContent;
    }

    /**
     * 設定xml內容
     *
     * @param xmlContent xml內容
     */
    public void setXmlContent(String xmlContent) {
        this.xmlContent = xmlContent;
    }

    /**
     * 取得ID
     *
     * @return ID
     */
    public String getId() {
        return id;
    }

    /**
     * 設定ID
     *
     * @param id ID
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 取得SignedIDs
     *
     * @return SignedIDs
     */
    public String getSignedIds() {
        return signedIds;
    }

    /**
     * 設定SignedIDs
     *
     * @param signedIds SignedIDs
     */
    public void setSignedIds(String signedIds) {
        this.signedIds = signedIds;
    }
}

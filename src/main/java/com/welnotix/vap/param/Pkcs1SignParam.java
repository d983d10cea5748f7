/*
 * Holds the key name and flag for a signing request and renders them as an XML DOM Document;
 * asking for JSON throws. getXmlParamDoc builds a root info element with srcEncodedType native.
 * Under it, it adds the inherited apName, sessionId and transactionId under their own names, an
 * empty id and signid, the key name, an addArguments element that wraps the hex flag, and an empty
 * logmsg.
 */
package com.welnotix.vap.param;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Pkcs1Sign需要的輸入資料
 */
public class Pkcs1SignParam extends VAParam {

    private String keyName = "";
    private byte[] content = null;
    private int flag = 0;
    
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
        // Unlike the IFX classes, no signStyle attribute is set.
        eInfo.setAttribute("srcEncodedType", "native");

        final Comment cVersion = doc.createComment("V0.1");

        // id and signid are created without text, so they go out as empty elements.
        final Element eId = doc.createElement("id");

        final Element eSignid = doc.createElement("signid");

        final Element eApName = doc.createElement("apName");
        eApName.setTextContent(apName);

        // Unlike the IFX classes, the session id keeps the element name sessionId here.
        final Element eSessionId = doc.createElement("sessionId");
        eSessionId.setTextContent(sessionId);
        
        final Element eTransactionId = doc.createElement("transactionId");
        eTransactionId.setTextContent(transactionId);

        final Element eKeyname= doc.createElement("keyName");
        eKeyname.setTextContent(keyName);

        // addArguments acts as a container: the iFlag element is nested inside it rather than
        // placed directly under info.
        final Element eAddArguments = doc.createElement("addArguments");

        final Element eFlag = doc.createElement("iFlag");
        // The flag is written in lowercase hex: 32 becomes 20, and 0 stays 0.
        eFlag.setTextContent(Integer.toHexString(flag));

        final Element eLogmsg = doc.createElement("logmsg");

        // Appending info first makes it the document root; its children then follow in append
        // order, with the comment first.
        doc.appendChild(eInfo);
        eInfo.appendChild(cVersion);
        eInfo.appendChild(eApName);
        eInfo.appendChild(eSessionId);
        eInfo.appendChild(eTransactionId);
        eInfo.appendChild(eId);
        eInfo.appendChild(eSignid);
        eInfo.appendChild(eKeyname);
        eInfo.appendChild(eAddArguments);
        eAddArguments.appendChild(eFlag);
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
     * 取得內容
     *
     * @return 內容
     */
    public byte[] getContent() {
        return content;
    }

    /**
     * 設定內容
     *
     * @param content 內容
     */
    public void setContent(byte[] content) {
        this.content = content;
    }

    /**
     * 取得簽章內容的hash類型
     *
     * @return 簽章內容的hash類型
     */
    public int getFlag() {
        return flag;
    }

    /**
     * 設定簽章內容的hash類型
     *
     * @param flag 簽章內容的hash類型
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public JSONObject getJsonParamObject() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}

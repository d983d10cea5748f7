/*
 * Describes a signing request as an XML document. The info root holds a version comment, the
 * inherited apName, sessionId and transactionId, empty id and signid elements, the key name, an
 * addArguments block with the flag in hex, and an empty logmsg element. getXmlParamDoc rebuilds
 * the document on every call from the current fields. getJsonParamObject throws
 * UnsupportedOperationException.
 */
package com.welnotix.vap.param;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Pkcs7SignParam extends VAParam {

    private String keyName = "";
    private byte[] content = null;
    private int flag = 0;

    /**
     * The info root carries only srcEncodedType, with no cipherFlag. keyName sits directly under
     * info, not inside an encryption element as in the decrypt request.
     */
    @Override
    public Document getXmlParamDoc() throws Exception {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

        // root elements
        Document doc = docBuilder.newDocument();
        Element eInfo = doc.createElement("info");
        eInfo.setAttribute("srcEncodedType", "native");
        Comment cVersion = doc.createComment("V0.1");
        // id and signid are created with no text. They take a fixed place in the child order set
        // below.
        Element eId = doc.createElement("id");
        Element eSignid = doc.createElement("signid");
        Element eApName = doc.createElement("apName");
        eApName.setTextContent(apName);
        Element eSessionId = doc.createElement("sessionId");
        eSessionId.setTextContent(sessionId);
        Element eTransactionId = doc.createElement("transactionId");
        eTransactionId.setTextContent(transactionId);
        Element eKeyname = doc.createElement("keyName");
        eKeyname.setTextContent(keyName);
        Element eAddArguments = doc.createElement("addArguments");
        Element eFlag = doc.createElement("iFlag");
        // Hex text without a prefix, so a flag of 255 gives "ff".
        eFlag.setTextContent(Integer.toHexString(flag));

        Element eLogmsg = doc.createElement("logmsg");

        //append Child
        doc.appendChild(eInfo);
        eInfo.appendChild(cVersion);
        eInfo.appendChild(eApName);
        eInfo.appendChild(eSessionId);
        eInfo.appendChild(eTransactionId);
        // The append order puts id and signid after transactionId and before keyName. Reordering
        // these calls changes the serialized order.
        eInfo.appendChild(eId);
        eInfo.appendChild(eSignid);
        eInfo.appendChild(eKeyname);
        eInfo.appendChild(eAddArguments);
        eAddArguments.appendChild(eFlag);
        eInfo.appendChild(eLogmsg);

        return doc;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public JSONObject getJsonParamObject() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}

/*
 * Describes a decryption request as an XML document. getXmlParamDoc builds an info root that holds
 * the inherited apName, sessionId and transactionId, an encryption element that names the key, an
 * addArguments block with the flag in hex, and an empty logmsg element. Each call builds the
 * document from the current field values. The JSON form throws UnsupportedOperationException.
 */
package com.welnotix.vap.param;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Pkcs7DecryptParam extends VAParam {

    private String keyName = "";
    private byte[] cipher = null;
    private int flag = 0;

    /**
     * Creates a fresh DOM on each call. All elements are created first and attached afterward, and
     * the append order fixes the serialized child order: comment, apName, sessionId,
     * transactionId, encryption, addArguments, logmsg.
     */
    @Override
    public Document getXmlParamDoc() throws Exception {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

        // root elements
        Document doc = docBuilder.newDocument();
        Element eInfo = doc.createElement("info");
        // cipherFlag is false here, while the encrypt request sets it to true. srcEncodedType is
        // native in both.
        eInfo.setAttribute("cipherFlag", "false");
        eInfo.setAttribute("srcEncodedType", "native");
        Comment cVersion = doc.createComment("V0.1");
        Element eApName = doc.createElement("apName");
        eApName.setTextContent(apName);
        Element eSessionId = doc.createElement("sessionId");
        eSessionId.setTextContent(sessionId);
        Element eTransactionId = doc.createElement("transactionId");
        eTransactionId.setTextContent(transactionId);
        Element eEncryption = doc.createElement("encryption");
        eEncryption.setAttribute("method", "asym");
        eEncryption.setAttribute("alg", "des");
        eEncryption.setAttribute("encryptFlag", "false");
        Element eKeyName = doc.createElement("keyName");
        eKeyName.setTextContent(keyName);
        Element eAddArguments = doc.createElement("addArguments");
        Element eFlag = doc.createElement("iFlag");
        // Integer.toHexString writes lowercase hex with no prefix. For example, 26 becomes "1a"
        // and -1 becomes "ffffffff".
        eFlag.setTextContent(Integer.toHexString(flag));

        Element eLogmsg = doc.createElement("logmsg");

        //append Child
        doc.appendChild(eInfo);
        eInfo.appendChild(cVersion);
        eInfo.appendChild(eApName);
        eInfo.appendChild(eSessionId);
        eInfo.appendChild(eTransactionId);
        eInfo.appendChild(eEncryption);
        // keyName is nested inside encryption, not placed directly under info.
        eEncryption.appendChild(eKeyName);
        eInfo.appendChild(eAddArguments);
        eAddArguments.appendChild(eFlag);
        eInfo.appendChild(eLogmsg);

        return doc;
    }

    @Override
    public JSONObject getJsonParamObject() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public byte[] getCipher() {
        return cipher;
    }

    public void setCipher(byte[] cipher) {
        this.cipher = cipher;
    }

}

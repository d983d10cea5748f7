/*
 * Describes an encryption request as an XML document. The info root holds the inherited apName,
 * sessionId and transactionId, an encryption element that carries the base64 certificate, and an
 * addArguments block with the flag in hex. getXmlParamDoc builds a new document on each call from
 * the current field values. getJsonParamObject throws UnsupportedOperationException.
 */
package com.welnotix.vap.param;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Pkcs7EncryptParam extends VAParam {

    private String base64Cert = "";
    private byte[] content = null;
    private int flag = 0;

    /**
     * Differs from the decrypt request in three ways: cipherFlag and encryptFlag are true, the key
     * is given as a certificate element instead of a key name, and no logmsg element is added.
     */
    @Override
    public Document getXmlParamDoc() throws Exception {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

        // root elements
        Document doc = docBuilder.newDocument();
        Element eInfo = doc.createElement("info");
        eInfo.setAttribute("cipherFlag", "true");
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
        eEncryption.setAttribute("encryptFlag", "true");
        Element eCertificate = doc.createElement("certificate");
        // base64Cert is copied as text unchanged. The empty default gives an empty certificate
        // element.
        eCertificate.setTextContent(base64Cert);
        Element eAddArguments = doc.createElement("addArguments");
        Element eFlag = doc.createElement("iFlag");
        // Lowercase hex without a prefix, so a flag of 16 is written as "10".
        eFlag.setTextContent(Integer.toHexString(flag));

        //append Child
        doc.appendChild(eInfo);
        eInfo.appendChild(cVersion);
        eInfo.appendChild(eApName);
        eInfo.appendChild(eSessionId);
        eInfo.appendChild(eTransactionId);
        eInfo.appendChild(eEncryption);
        // The certificate is appended inside encryption, not beside it under info. Moving this
        // call changes the document's shape.
        eEncryption.appendChild(eCertificate);
        eInfo.appendChild(eAddArguments);
        eAddArguments.appendChild(eFlag);

        return doc;
    }

    @Override
    public JSONObject getJsonParamObject() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getBase64Cert() {
        return base64Cert;
    }

    public void setBase64Cert(String base64Cert) {
        this.base64Cert = base64Cert;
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

}

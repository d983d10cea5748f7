/*
 * Builds the XML parameter document for a symmetric decryption request from the inherited
 * identifiers and its own key name, mode, padding and IV; asking for the JSON form throws. The
 * document has one info root, and its children always come in the same order: a version comment,
 * then apName, sessionId, transactionId, keyName, mode, padding and iv. Callers set the fields
 * through the setters and then call getXmlParamDoc. That method reads the fields once and builds a
 * fresh Document on every call, so later setter calls do not touch a document already returned.
 */
package com.welnotix.vap.param;

import com.welnotix.vap.encoder.Base64;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SymDecryptParam extends VAParam{
    /**
     * keyName defaults to an empty string, so an unset name still yields an empty keyName element
     * rather than no element.
     */
    private String keyName = "";
    private byte[] cipher = null;
    /**
     * mode and padding are plain integers written as decimal text, so a mode of 2 becomes the
     * element text 2.
     */
    private int mode = 0;
    private int padding = 0;
    private byte[] iv = null;
    
    @Override
    public Document getXmlParamDoc() throws Exception {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.newDocument();
        
        Element eInfo = doc.createElement("info");
        // cipherFlag is false here; this attribute value is the one point where this document
        // differs from the one SymEncryptParam builds.
        eInfo.setAttribute("cipherFlag", "false");
        eInfo.setAttribute("srcEncodedType", "native");
        
        Comment cVersion = doc.createComment("V0.1");
        
        Element eApName = doc.createElement("apName");
        eApName.setTextContent(this.apName);
        
        Element eSessionId = doc.createElement("sessionId");
        eSessionId.setTextContent(this.sessionId);
        
        Element eTransactionId = doc.createElement("transactionId");
        eTransactionId.setTextContent(this.transactionId);
        
        Element eKeyName = doc.createElement("keyName");
        eKeyName.setTextContent(this.keyName);
        
        Element eMode = doc.createElement("mode");
        eMode.setTextContent(String.valueOf(this.mode));
        
        Element ePadding = doc.createElement("padding");
        ePadding.setTextContent(String.valueOf(this.padding));
        
        Element eIv = doc.createElement("iv");
        
        // A null IV still produces an iv element, left empty, so the set of elements never
        // changes. Otherwise the IV bytes are written as Base64 text.
        if(this.iv == null){
            eIv.setTextContent("");
        }else {
            String base64Iv = Base64.encode(this.iv, "UTF-8");
            eIv.setTextContent(base64Iv);
        }
        
        // The root is attached first and its children follow; the order of these appends fixes the
        // element order in the output.
        doc.appendChild(eInfo);
        eInfo.appendChild(cVersion);
        eInfo.appendChild(eApName);
        eInfo.appendChild(eSessionId);
        eInfo.appendChild(eTransactionId);
        eInfo.appendChild(eKeyName);
        eInfo.appendChild(eMode);
        eInfo.appendChild(ePadding);
        eInfo.appendChild(eIv);
        
        return doc;
    }

    @Override
    public JSONObject getJsonParamObject() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * @return the keyName
     */
    public String getKeyName() {
        return keyName;
    }

    /**
     * @param keyName the keyName to set
     */
    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /**
     * @return the mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * @param mode the mode to set
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * @return the padding
     */
    public int getPadding() {
        return padding;
    }

    /**
     * @param padding the padding to set
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * @return the iv
     */
    public byte[] getIv() {
        return iv;
    }

    /**
     * @param iv the iv to set
     */
    public void setIv(byte[] iv) {
        this.iv = iv;
    }
    
    /**
     * @return the cipher
     */
    public byte[] getCipher() {
        return cipher;
    }
    
    /**
     * @param cipher the cipher to set
     */
    public void setCipher(byte[] cipher) {
        this.cipher = cipher;
    }
}

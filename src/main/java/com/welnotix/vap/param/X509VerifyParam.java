/*
 * Builds the XML parameter document for an X.509 verification request; asking for the JSON form
 * throws. Under an info root it writes a version comment, then the inherited apName, sessionId and
 * transactionId, then the key name. An addArguments element follows, holding the two flags, and
 * after it the rule name. A userId element comes last, and only when a user id has been set.
 * Callers fill the fields through the setters before calling getXmlParamDoc, which builds a new
 * Document on each call.
 */
package com.welnotix.vap.param;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class X509VerifyParam extends VAParam {
    
    private String keyName = "";
    private String base64Cert = "";
    private int flag = 0;
    private int ssFlag = 0;
    /**
     * ruleName defaults to VARule1 and is written into the RARules element as is. userId stays
     * null unless set, which keeps its element out of the document.
     */
    private String ruleName = "VARule1";
    private String userId = null;
    
    @Override
    public Document getXmlParamDoc() throws Exception {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.newDocument();
        
        Element eInfo = doc.createElement("info");
        // The info root carries a single dataEncodedType attribute, set to native.
        eInfo.setAttribute("dataEncodedType", "native");
        
        Comment cVersion = doc.createComment("V0.1");
        
        Element eApName = doc.createElement("apName");
        eApName.setTextContent(this.apName);
        
        Element eSessionId = doc.createElement("sessionId");
        eSessionId.setTextContent(this.sessionId);
        
        Element eTransactionId = doc.createElement("transactionId");
        eTransactionId.setTextContent(this.transactionId);
        
        Element eKeyname = doc.createElement("keyname");
        eKeyname.setTextContent(this.keyName);
        
        Element eAddArguments = doc.createElement("addArguments");
        
        // Both flags are written as unsigned hexadecimal with no prefix or zero padding. For
        // example, 255 becomes ff, 16 becomes 10, and -1 becomes ffffffff.
        Element eFlag = doc.createElement("iFlag");
        eFlag.setTextContent(Integer.toHexString(this.flag));
        
        Element eSsFlag = doc.createElement("ssFlag");
        eSsFlag.setTextContent(Integer.toHexString(this.ssFlag));
        
        Element eRARules = doc.createElement("RARules");
        eRARules.setTextContent(this.ruleName);
        
        doc.appendChild(eInfo);
        eInfo.appendChild(cVersion);
        eInfo.appendChild(eApName);
        eInfo.appendChild(eSessionId);
        eInfo.appendChild(eTransactionId);
        eInfo.appendChild(eKeyname);
        // addArguments is attached to info before its two flag children are added. DOM lets a node
        // be filled after insertion, so iFlag and ssFlag still end up inside it.
        eInfo.appendChild(eAddArguments);
        eAddArguments.appendChild(eFlag);
        eAddArguments.appendChild(eSsFlag);
        eInfo.appendChild(eRARules);
        
        // userId is appended after RARules and only when non-null; an empty string still yields an
        // empty userId element.
        if(this.userId != null) {
        
            Element eUserId = doc.createElement("userId");
            eUserId.setTextContent(this.userId);
            eInfo.appendChild(eUserId);
        
        }
                
        return doc;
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
     * @return the ssFlag
     */
    public int getSsFlag() {
        return ssFlag;
    }

    /**
     * @param ssFlag the ssFlag to set
     */
    public void setSsFlag(int ssFlag) {
        this.ssFlag = ssFlag;
    }

    /**
     * @return the ruleName
     */
    public String getRuleName() {
        return ruleName;
    }

    /**
     * @param ruleName the ruleName to set
     */
    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return the base64Cert
     */
    public String getBase64Cert() {
        return base64Cert;
    }

    /**
     * @param base64Cert the base64Cert to set
     */
    public void setBase64Cert(String base64Cert) {
        this.base64Cert = base64Cert;
    }

    @Override
    public JSONObject getJsonParamObject() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * @return the flag
     */
    public int getFlag() {
        return flag;
    }

    /**
     * @param flag the flag to set
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }
}

/*
 * Describes a verification request as an XML document that getXmlParamDoc builds from the current
 * field values. The info root holds encoding and verify-style attributes, the inherited apName,
 * sessionId and transactionId, the key name, the subject, an addArguments block of options, the
 * rule name and an optional userId. A null subject or timeStamp becomes empty text. A null userId
 * removes its element entirely. The JSON form throws UnsupportedOperationException.
 */
package com.welnotix.vap.param;

import com.welnotix.vap.common.DateDefine;

import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Pkcs7VerifyParam extends VAParam {

    private String keyName = "";
    private String signature = "";
    private byte[] content = null;
    private String subject = "";
    private int flag = 0;
    private int ssFlag = 0;
    /**
     * Null means no time is sent. The timeStamp element is still present, but empty.
     */
    private Date timeStamp = null;
    /**
     * Written as the text "true" or "false" in the rtnadd element. Defaults to true.
     */
    private boolean isRetInfo = true;
    /**
     * Goes into the RARules element. Defaults to VARule1.
     */
    private String ruleName = "VARule1";
    /**
     * Null by default, which leaves the userId element out of the document.
     */
    private String userId = null;

    /**
     * A new DOM is built on each call. Elements are created first and attached afterward in a
     * fixed order: comment, apName, sessionId, transactionId, signid, keyname, subject,
     * addArguments, logmsg, RARules, and then userId when set.
     */
    @Override
    public Document getXmlParamDoc() throws Exception {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

        // root elements
        Document doc = docBuilder.newDocument();
        Element eInfo = doc.createElement("info");
        eInfo.setAttribute("dataEncodedType", "native");
        eInfo.setAttribute("verifyStyle", "Normal");
        Comment cVersion = doc.createComment("V0.1");
        Element eApName = doc.createElement("apName");
        eApName.setTextContent(apName);
        Element eSessionId = doc.createElement("sessionId");
        eSessionId.setTextContent(sessionId);
        Element eTransactionId = doc.createElement("transactionId");
        eTransactionId.setTextContent(transactionId);
        Element eSignid = doc.createElement("signid");
        // The tag name here is the all-lowercase keyname, unlike the keyName tag that the sign and
        // decrypt requests build.
        Element eKeyname = doc.createElement("keyname");
        eKeyname.setTextContent(keyName);
        Element eSubject = doc.createElement("subject");
        // A null subject is sent as empty text.
        eSubject.setTextContent(subject == null ? "" : subject);
        Element eAddArguments = doc.createElement("addArguments");
        Element eFlag = doc.createElement("iFlag");
        // Both flags are written as lowercase hex. For example, a flag of 10 gives "a" and an
        // ssFlag of 256 gives "100".
        eFlag.setTextContent(Integer.toHexString(flag));
        Element eSsFlag = doc.createElement("ssFlag");
        eSsFlag.setTextContent(Integer.toHexString(ssFlag));
        // keyUsage is created with no text and has no matching field.
        Element eKeyUsage = doc.createElement("keyUsage");
        Element eTimeStamp = doc.createElement("timeStamp");
        // A set time is formatted with DateDefine.yMdHms. Null gives an empty element rather than
        // leaving it out.
        eTimeStamp.setTextContent(timeStamp == null ? "" : DateDefine.yMdHms.format(timeStamp));
        Element eRtnadd = doc.createElement("rtnadd");
        eRtnadd.setTextContent(Boolean.toString(isRetInfo));

        Element eLogmsg = doc.createElement("logmsg");

        Element eRARules = doc.createElement("RARules");
        eRARules.setTextContent(ruleName);
        //append Child
        doc.appendChild(eInfo);
        eInfo.appendChild(cVersion);
        eInfo.appendChild(eApName);
        eInfo.appendChild(eSessionId);
        eInfo.appendChild(eTransactionId);
        eInfo.appendChild(eSignid);
        eInfo.appendChild(eKeyname);
        eInfo.appendChild(eSubject);
        eInfo.appendChild(eAddArguments);
        // addArguments holds, in order, iFlag, ssFlag, keyUsage, timeStamp and rtnadd.
        eAddArguments.appendChild(eFlag);
        eAddArguments.appendChild(eSsFlag);
        eAddArguments.appendChild(eKeyUsage);
        eAddArguments.appendChild(eTimeStamp);
        eAddArguments.appendChild(eRtnadd);
        eInfo.appendChild(eLogmsg);
        eInfo.appendChild(eRARules);

        // userId is appended last, after RARules, and only when it is non-null. An empty string
        // still produces an empty userId element.
        if (null != userId) {
            Element eUserId = doc.createElement("userId");
            eUserId.setTextContent(userId);
            eInfo.appendChild(eUserId);
        }

        return doc;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getSsFlag() {
        return ssFlag;
    }

    public void setSsFlag(int ssFlag) {
        this.ssFlag = ssFlag;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isIsRetInfo() {
        return isRetInfo;
    }

    public void setIsRetInfo(boolean isRetInfo) {
        this.isRetInfo = isRetInfo;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public JSONObject getJsonParamObject() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}

/*
 * Holds the inputs of an IFXVerify request and renders them as an XML DOM Document; asking for
 * JSON throws. getXmlParamDoc creates a root info element with srcEncodedType native and signStyle
 * IFX and turns each field into a child element in a fixed order. It appends a userId element
 * last, and only when a user id was set. Integer flags are written as lowercase hexadecimal and
 * the signature is Base64 encoded. A null subject or timestamp becomes empty text.
 */
package com.welnotix.vap.param;

import com.welnotix.vap.common.DateDefine;
import com.welnotix.vap.encoder.Base64;

import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * IFXVerify需要的輸入資料
 */
public class IFXVerifyParam extends VAParam {

    private int keyUsage = 0;
    /**
     * Must stay non-null, because getXmlParamDoc calls getBytes on it directly; subject and
     * timeStamp have null checks, but this field does not.
     */
    private String xmlSignature = "";
    private String content = "";
    private String keyName = "";
    private String subject = "";
    private int flag = 0;
    private int ssFlag = 0;
    /**
     * Null is allowed and produces an empty vTime element; otherwise the date is formatted with
     * DateDefine.yMdHms.
     */
    private Date timeStamp = null;
    /**
     * Defaults to true, so bRtn reads true unless setIsRetInfo(false) is called.
     */
    private boolean isRetInfo = true;
    /**
     * Defaults to VARule1 and is sent as the text of the RARules element.
     */
    private String ruleName = "VARule1";   
    /**
     * Null by default, which leaves the userId element out entirely. An empty string still adds an
     * empty userId element.
     */
    private String userId = null;    
   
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
        eApiName.setTextContent("IFXVerify");

        final Element eApName = doc.createElement("apName");
        eApName.setTextContent(apName);

        // The session id is carried in sKey1, the same element name IFXSignParam uses.
        final Element eSessionId = doc.createElement("sKey1");
        eSessionId.setTextContent(sessionId);

        final Element eTransactionId = doc.createElement("transactionId");
        eTransactionId.setTextContent(transactionId);
        
        final Element eKeyname= doc.createElement("sKeyName");
        eKeyname.setTextContent(keyName);
        
        final Element eXmlSignature= doc.createElement("sXMLSignature");
        // The signature text is turned into UTF-8 bytes and Base64 encoded, so it sits in the
        // element as encoded text rather than as parsed markup.
        eXmlSignature.setTextContent(new String(Base64.encode(xmlSignature.getBytes("UTF-8"))));

        final Element eSubject = doc.createElement("sSubject");
        // A null subject becomes empty text, so the sSubject element always holds a string.
        eSubject.setTextContent(subject == null ? "" : subject);
        
        final Element eFlag = doc.createElement("iFlags");
        // Flags are written as lowercase hex with no prefix or padding: flag 255 becomes ff and 16
        // becomes 10. A negative value shows its two's-complement form, so -1 becomes ffffffff.
        eFlag.setTextContent(Integer.toHexString(flag));

        final Element eSsFlag = doc.createElement("iSSFlags");
        eSsFlag.setTextContent(Integer.toHexString(ssFlag));

        final Element eKeyUsage = doc.createElement("iKeyUsage");
        // Key usage uses the same hex form; the default 0 is written as 0.
        eKeyUsage.setTextContent(Integer.toHexString(keyUsage));

        final Element eTimeStamp = doc.createElement("vTime");
        eTimeStamp.setTextContent(timeStamp == null ? "" : DateDefine.yMdHms.format(timeStamp));

        final Element eRtnadd = doc.createElement("bRtn");
        // Written as the literal text true or false.
        eRtnadd.setTextContent(Boolean.toString(isRetInfo));
        
        // logmsg is always sent as an empty element.
        final Element eLogmsg = doc.createElement("logmsg");
        
        final Element eRARules = doc.createElement("RARules");
        eRARules.setTextContent(ruleName);

        // The order of appends sets the order of the child elements: the V0.1 comment, then
        // apName, sKey1, transactionId, apiname and the remaining fields, ending with RARules.
        doc.appendChild(eInfo);
        eInfo.appendChild(cVersion);
        eInfo.appendChild(eApName);
        eInfo.appendChild(eSessionId);
        eInfo.appendChild(eTransactionId);
        eInfo.appendChild(eApiName);
        eInfo.appendChild(eKeyname);
        eInfo.appendChild(eXmlSignature);
        eInfo.appendChild(eSubject);
        eInfo.appendChild(eFlag);
        eInfo.appendChild(eSsFlag);
        eInfo.appendChild(eKeyUsage);
        eInfo.appendChild(eTimeStamp);
        eInfo.appendChild(eRtnadd);
        eInfo.appendChild(eLogmsg);
        eInfo.appendChild(eRARules);
        
        // When present, userId becomes the last child of info.
        if(userId != null){
            final Element eUserId = doc.createElement("userId");
            eUserId.setTextContent(userId);
            eInfo.appendChild(eUserId);            
        }
        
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
    public String getContent() {
        return content;
    }

    /**
     * 設定內容
     *
     * @param content 內容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 取得簽章資料的憑證主體
     *
     * @return 簽章資料的憑證主體
     */
    public String getSubject() {
        return subject;
    }

    /**
     * 設定簽章資料的憑證主體
     *
     * @param subject 簽章資料的憑證主體
     */
    public void setSubject(String subject) {
        this.subject = subject;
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
     * 取得簽章旗標
     *
     * @return 簽章旗標
     */
    public int getSsFlag() {
        return ssFlag;
    }

    /**
     * 設定簽章旗標
     *
     * @param ssFlag 簽章旗標
     */
    public void setSsFlag(int ssFlag) {
        this.ssFlag = ssFlag;
    }

    /**
     * 取得簽章時間
     *
     * @return 簽章時間
     */
    public Date getTimeStamp() {
        return timeStamp;
    }

    /**
     * 設定簽章時間
     *
     * @param timeStamp 簽章時間
     */
    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * 取得是否回傳憑證資訊
     *
     * @return 是否要求回傳憑證資訊
     */
    public boolean isIsRetInfo() {
        return isRetInfo;
    }

    /**
     * 設定是否要求回傳憑證資訊
     *
     * @param isRetInfo 是否要求回傳憑證資訊
     */
    public void setIsRetInfo(boolean isRetInfo) {
        this.isRetInfo = isRetInfo;
    }

    /**
     * 取得使用的CRL驗證規則設定
     *
     * @return CRL驗證規則
     */
    public String getRuleName() {
        return ruleName;
    }

    /**
     * 設定使用的CRL驗證規則設定
     *
     * @param ruleName CRL驗證規則
     */
    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * 取得使用者ID
     *
     * @return 使用者ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 設定使用者ID
     *
     * @param userId 使用者ID
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 取得金鑰用法
     *
     * @return 金鑰用法
     */
    public int getKeyUsage() {
        return keyUsage;
    }

    /**
     * 設定金鑰用法
     *
     * @param keyUsage 金鑰用法
     */
    public void setKeyUsage(int keyUsage) {
        this.keyUsage = keyUsage;
    }

    public String getXmlSignature() {
        return xmlSignature;
    }

    public void setXmlSignature(String xmlSignature) {
        this.xmlSignature = xmlSignature;
    }

    @Override
    public JSONObject getJsonParamObject() throws Exception {
        
        throw new UnsupportedOperationException("Not supported yet.");
    }


}

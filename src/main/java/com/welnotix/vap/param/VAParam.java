/*
 * Base for request parameters. Subclasses build the message as a DOM document or a JSON object,
 * and this class turns either one into a string. It also holds the app name, session id and
 * transaction id shared by all requests.
 */
package com.welnotix.vap.param;

import com.welnotix.vap.common.EncodeDefine;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * 所有功能input參數的基礎類別，可用以產製xml的Document或json的JSONObject
 */
public abstract class VAParam {

    /**
     * These start as empty strings; the setters store whatever is passed, null included.
     */
    protected String apName = "";
    protected String sessionId = "";
    protected String transactionId = "";

    /**
     * 使用xml Document組成訊息
     * @throws Exception
     */
    public abstract Document getXmlParamDoc() throws Exception;

    /**
     * 使用json JSONObject組成訊息
     * @throws Exception
     */
    public abstract JSONObject getJsonParamObject() throws Exception;

    /**
     * 取得xml訊息字串
     * @return xml字串
     * @throws Exception
     */
    public String getXmlParamString() throws Exception {
        // The identity transformer copies the document unchanged, and getXmlParamDoc runs anew on
        // each call, so the string reflects the current field values.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // Output goes to a StringWriter, so no bytes are encoded here; this setting only names the
        // encoding in the written XML declaration.
        transformer.setOutputProperty(OutputKeys.ENCODING, EncodeDefine.xmlEncode);
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(getXmlParamDoc()), new StreamResult(writer));
        return writer.toString();
    }

    /**
     * 取得json訊息字串
     * @return json字串
     * @throws Exception
     */
    public String getJsonParamString() throws Exception {
        // Each call rebuilds the JSON object from the subclass.
        return getJsonParamObject().toString();
    }

    /**
     * 取得ap名稱
     * @return
     */
    public String getApName() {
        return apName;
    }

    /**
     * 設定ap名稱
     * @param apName
     */
    public void setApName(String apName) {
        this.apName = apName;
    }

    /**
     * 取得session id
     * @return
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 設定session id
     * @param sessionId
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 取得交易序號
     * @return
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * 設定交易序號
     * @param transactionId
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}

/*
 * Parses a server XML reply once into a DOM and looks up element text by tag name. If parsing
 * fails, the document stays null and every lookup yields an empty string.
 */
package com.welnotix.vap.common;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 讀取Server回傳之XML內容
 */
public class xmlWrapper2 {

    private Document doc = null;

    /**
     * @param xml XML字串，無法解析時getText皆回傳空字串
     */
    public xmlWrapper2(String xml) {
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            System.out.println("[VAProxy]xml parse error," + e.getMessage());
        }
    }

    /**
     * 取得第一個該名稱元素的內容
     *
     * @param tag 元素名稱
     * @return 元素內容，無此元素時為空字串
     */
    public String getText(String tag) {
        if (doc == null) {
            return "";
        }
        NodeList nodes = doc.getElementsByTagName(tag);
        if (nodes.getLength() == 0) {
            return "";
        }
        // Takes the first match in document order; getTextContent joins the text of all its
        // descendants.
        return nodes.item(0).getTextContent();
    }
}

/*
 * Holds certificate lookup criteria (certType, keyName, cn and serial) and sends them as a flat
 * JSON request. The XML form throws UnsupportedOperationException. The serial is kept as hex text:
 * setSerial and setDecimalSerial convert it on the way in, and getDecimalSerial converts it back
 * to an int.
 */
package com.welnotix.vap.param;

import java.math.BigInteger;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class QueryCertParam extends VAParam {

    /**
     * Defaults to 10 when not set.
     */
    private int certType = 10;
    private String keyName = "";
    private String cn = "";
    private String serial = "";

    @Override
    public Document getXmlParamDoc() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Replaces any null keyName, cn or serial with an empty string on the object itself before
     * building the JSON. All keys are therefore present, and the getters return "" afterwards.
     */
    @Override
    public JSONObject getJsonParamObject() throws Exception {
        JSONObject jsonParam = new JSONObject();
        if (keyName == null) {
            keyName = "";
        }
        if (cn == null) {
            cn = "";
        }
        if (serial == null) {
            serial = "";
        }

        jsonParam.put("apName", apName);
        jsonParam.put("sessionId", sessionId);
        jsonParam.put("transactionId", transactionId);

        jsonParam.put("certType", certType);
        jsonParam.put("keyName", keyName);
        jsonParam.put("cn", cn);
        jsonParam.put("serial", serial);
        return jsonParam;
    }

    public int getCertType() {
        return certType;
    }

    public void setCertType(int certType) {
        this.certType = certType;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getSerial() {
        return serial;
    }

    /**
     * Parses serial in the given radix and stores it as lowercase hex. A null or empty value
     * clears it. For example, ("255", 10) stores "ff". Digits that are invalid for the radix make
     * BigInteger throw NumberFormatException.
     */
    public void setSerial(String serial, int radix) {
        if (serial == null || serial.length() == 0) {
            this.serial = "";
            return;
        }
        this.serial = new BigInteger(serial, radix).toString(16);
    }

    /**
     * Reads the stored hex as an unsigned 32-bit value. "ff" gives 255 and "ffffffff" gives -1. A
     * value wider than 32 bits, or one with a minus sign, throws NumberFormatException.
     */
    public int getDecimalSerial() {
        if (serial.length() == 0) {
            return 0;
        }
        return Integer.parseUnsignedInt(serial, 16);
    }

    /**
     * Stores the int's two's-complement bits as hex. For example, -1 becomes "ffffffff", which
     * getDecimalSerial turns back into -1.
     */
    public void setDecimalSerial(int decimalSerial) {
        this.serial = Integer.toHexString(decimalSerial);
    }

}

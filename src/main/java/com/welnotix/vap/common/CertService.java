/*
 * Static helpers that turn certificate bytes, PEM or Base64 text, or PKCS7 data into
 * X509Certificate objects and read fields from them. Subject names are split into upper-cased
 * attribute types with their values, which the CN and e-mail lookups use. A fixed-offset byte
 * check on one extension yields an identifier string. The key-usage array is folded into a
 * three-bit code that getKeyUsageName turns back into display text.
 */
package com.welnotix.vap.common;

import com.welnotix.vap.encoder.Base64;

import java.io.ByteArrayInputStream;
import java.security.cert.CertPath;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * 憑證服務
 */
public class CertService {

    /**
     * 取得X509憑證之物件
     *
     * @param certData 憑證檔案內容(使用binary)
     * @return <code>X509Certificate</code>
     * @throws Exception
     */
    public static X509Certificate getX509Cert(byte[] certData)
            throws Exception {
        // Only the first certificate in the data is read; the X.509 CertificateFactory accepts DER
        // or PEM-armoured input.
        ByteArrayInputStream bais = new ByteArrayInputStream(certData);
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate x509 = (X509Certificate) cf.generateCertificate(bais);
        return x509;
    }

    /**
     * 取得X509憑證之物件
     *
     * @param base64Cert 憑證檔案內容(使用Base64)
     * @return <code>X509Certificate</code>
     * @throws Exception
     */
    public static X509Certificate getX509Cert(String base64Cert)
            throws Exception {
        // The PEM header and footer, carriage returns, line feeds and spaces are removed so only
        // the Base64 body reaches the decoder. The decoded bytes then go through the byte-array
        // overload.
        base64Cert = base64Cert.replaceAll("-----BEGIN CERTIFICATE-----", "");
        base64Cert = base64Cert.replaceAll("-----END CERTIFICATE-----", "");
        base64Cert = base64Cert.replaceAll("\r", "");
        base64Cert = base64Cert.replaceAll("\n", "");
        base64Cert = base64Cert.replaceAll(" ", "");
        byte[] certBytes = Base64.decode(base64Cert);
        return getX509Cert(certBytes);
    }

    /**
     * 取得P7b內之憑證清單
     *
     * @param p7bData p7b檔案內容
     * @return <code>List<X509Certificate></code>
     * @throws Exception
     */
    public static List<X509Certificate> getPKCS7Certs(byte[] p7bData)
            throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // The data is read as a PKCS7 encoded certificate path; the list CertPath returns is
        // unmodifiable, so callers must copy it to change it.
        CertPath certPath = cf.generateCertPath(
                new ByteArrayInputStream(p7bData), "PKCS7");
        List<X509Certificate> certs =
                (List<X509Certificate>) certPath.getCertificates();
        return certs;
    }

    /**
     * 取得主體相關欄位
     *
     * @param subject 主體
     * @return
     * @throws Exception
     */
    public static HashMap<String, List<String>> getSubjectItems(String subject)
            throws Exception {
        HashMap<String, List<String>> items = new HashMap<String, List<String>>();
        LdapName ldapName = new LdapName(subject);
        // getRdns lists RDNs from right to left, so each type's list runs in reverse string order:
        // for "CN=a,OU=x,CN=b" the CN list is [b, a]. Types are upper-cased so "cn" and "CN" share
        // one key.
        for (Rdn rdn : ldapName.getRdns()) {
            List<String> values = items.get(rdn.getType().toUpperCase());
            if (values == null) {
                values = new ArrayList<String>();
            }
            values.add(rdn.getValue().toString());
            items.put(rdn.getType().toUpperCase(), values);

        }
        return items;
    }

    /**
     * 取得主體相關欄位CN
     *
     * @param subject 主體
     * @return
     * @throws Exception
     */
    public static String getSubjectCn(String subject)
            throws Exception {
        HashMap<String, List<String>> items = getSubjectItems(subject);
        // Only the first entry is returned, which by the RDN order is the rightmost CN in the
        // string; null means the subject has no CN.
        List<String> values = items.get("CN");
        if (values != null && !values.isEmpty()) {
            return values.get(0);
        }
        return null;
    }

    /**
     * 取得主體相關欄位EMAIL
     *
     * @param subject 主體
     * @return
     * @throws Exception
     */
    public static String getSubjectEmail(String subject)
            throws Exception {
        HashMap<String, List<String>> items = getSubjectItems(subject);
        // EMAILADDRESS wins over E when both exist; null is returned only when neither type has a
        // value.
        List<String> values = items.get("EMAILADDRESS");
        if (values == null || values.isEmpty()) {
            values = items.get("E");
            if (values == null || values.isEmpty()) {
                return null;
            }
        }
        return values.get(0);
    }

    /**
     * 取得自然人憑證id
     *
     * @param x509 憑證
     * @return
     */
    public static String getMoicaId(X509Certificate x509) {
        String moicaId = "";
        if (x509 == null) {
            return moicaId;
        }
        byte[] moicaIdExtension = x509.getExtensionValue("2.5.29.9");
        if (moicaIdExtension == null) {
            return moicaId;
        }

        // 自然人憑證extend資訊有至少29個byte
        if (moicaIdExtension.length < 29) {
            return moicaId;
        }

        // Bytes at offsets 25 to 28 select the layout. Values 2,2,1,1 or 2,3,3,1 take the last 8
        // bytes, and 1,1 at offsets 25 and 26 take the last 4 bytes. Anything else returns an
        // empty string.
        int tag1 = moicaIdExtension[25];
        int tag2 = moicaIdExtension[26];
        int tag3 = moicaIdExtension[27];
        int tag4 = moicaIdExtension[28];

        byte[] byteId = null;

        if ((tag1 == 2) && (tag2 == 2) && (tag3 == 1) && (tag4 == 1)) {
            // 自然人憑證
            byteId = new byte[8];
            System.arraycopy(moicaIdExtension, moicaIdExtension.length - 8, byteId, 0, 8);
        } else if ((tag1 == 2) && (tag2 == 3) && (tag3 == 3) && (tag4 == 1)) {
            // 自然人憑證
            byteId = new byte[8];
            System.arraycopy(moicaIdExtension, moicaIdExtension.length - 8, byteId, 0, 8);
        } else if ((tag1 == 1) && (tag2 == 1)) {
            byteId = new byte[4];
            System.arraycopy(moicaIdExtension, moicaIdExtension.length - 4, byteId, 0, 4);
        }
        // 無法辨識的格式
        if (byteId == null) {
            return moicaId;
        }
        // The selected bytes are decoded with the platform default charset.
        moicaId = new String(byteId);
        return moicaId;
    }

    /**
     * 是否為簽章憑證
     *
     * @param usageFlags 屬性旗標
     * @return
     */
    public static boolean isSign(boolean[] usageFlags) {
        // Indexes follow X509Certificate.getKeyUsage: 0 and 1 are digitalSignature and
        // nonRepudiation.
        return usageFlags[0] || usageFlags[1];
    }

    /**
     * 是否為加密憑證
     *
     * @param usageFlags 屬性旗標
     * @return
     */
    public static boolean isEncrypt(boolean[] usageFlags) {
        // Indexes 2 and 3 are keyEncipherment and dataEncipherment.
        return usageFlags[2] || usageFlags[3];
    }

    /**
     * 是否為CA憑證
     *
     * @param usageFlags 屬性旗標
     * @return
     */
    public static boolean isCA(boolean[] usageFlags) {
        // Indexes 5 and 6 are keyCertSign and cRLSign.
        return usageFlags[5] || usageFlags[6];
    }

    /**
     * 取得使用用途旗標
     *
     * @param x509  憑證
     * @return
     */
    public static int getKeyUsage(X509Certificate x509){
        // The helpers index the array directly, so the certificate must carry a key usage
        // extension for getKeyUsage to return a non-null array.
        boolean[] usageFlags = x509.getKeyUsage();
        // Flags add as bits: signing 1, encryption 2, CA 4. A certificate with digitalSignature
        // and keyCertSign gives 5.
        int keyUsage = 0;
        // 簽章
        if (CertService.isSign(usageFlags)) {
            keyUsage++;
        }
        // 加解密
        if (CertService.isEncrypt(usageFlags)) {
            keyUsage+=2;
        }
        // 憑證簽發者
        if (CertService.isCA(usageFlags)) {
            keyUsage+=4;
        }
        return keyUsage;
    }

    /**
     * 取得使用用途名稱
     *
     * @param keyUsage  使用用途代碼
     * @return
     */
    public static String getKeyUsageName(int keyUsage){
        // Each set bit appends the separator and its label, and replaceFirst removes the leading
        // separator: 5 gives "簽章、憑證簽發", and 0 gives an empty string.
        StringBuilder sb = new StringBuilder();
        // 簽章
        if ((keyUsage & 0x01) > 0) {
            sb.append("、簽章");
        }
        // 加解密
        if ((keyUsage & 0x02) > 0) {
            sb.append("、加密");
        }
        // 憑證簽發者
        if ((keyUsage & 0x04) > 0) {
            sb.append("、憑證簽發");
        }
        return sb.toString().replaceFirst("、", "");
    }
}

/*
 * Checks signing and verifying through TransSecureSrv against the vault: attached and detached
 * PKCS#7, PKCS#1 with the signer certificate, certificate and ICS checks, certificate queries,
 * certificate encryption, and IFX XML signatures over chosen elements or the whole document. Each
 * sign call leaves its signature, serial and certificate in srv for the getters, and each verify
 * call sets the certificate details that GetSubject, GetSerial and GetCertEMail return. VARule1 is
 * passed as the RA name and comes back from GetRAName.
 */
package com.welnotix.framework.mb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.welnotix.vap.common.TestCerts;
import com.welnotix.vap.encoder.Base64;
import com.welnotix.vap.param.FsIFXSignParam;
import com.welnotix.vap.response.FsIFXSignResp;
import com.welnotix.vap.service.VAFsIFX;

import java.math.BigInteger;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.Test;

public class SignJobsTest extends VaultTestBase {

    private static final String TEXT = "轉帳 1000 元 to 0123";
    private static final String IFX = "<IFX><PmtAddRq Id=\"pmt\"><Amt>1000</Amt></PmtAddRq><Memo>note</Memo></IFX>";

    @Test
    public void signPkcs7ThenVerifyGivesSignedTextBack() throws Exception {
        // Flag 0 embeds the text in the signature, so VAVerify gives it back through GetContent,
        // along with the signer's serial, RA name, e-mail and a 14-character time stamp.
        assertEquals(0, srv.SignPKCS7(sessionId, "tx", "signKey", TEXT, 0));
        String signature = srv.GetSignature();
        String serial = srv.GetSerial();
        assertTrue(srv.GetSubject().contains("CN=Vault Signer"));

        assertEquals(srv.GetErrorMsg(), 0, srv.VAVerify("tx", signature, TEXT, null, 0, 0, null, true, "VARule1"));

        assertEquals(TEXT, srv.GetContent());
        assertEquals(serial, srv.GetSerial());
        assertEquals("VARule1", srv.GetRAName());
        assertEquals("signer@welnotix.example", srv.GetCertEMail());
        assertEquals(14, srv.GetTimeStamp().length());
    }

    @Test
    public void verifyRefusesChangedContentOrSignature() throws Exception {
        assertEquals(0, srv.SignPKCS7(sessionId, "tx", "signKey", TEXT.getBytes("UTF-8"), 0));
        byte[] der = Base64.decode(srv.GetSignature());
        // One bit near the end of the DER signature is flipped; both the wrong content and the
        // altered signature must be refused.
        der[der.length - 10] ^= 1;

        assertNotEquals(0, srv.VAVerify2("tx", srv.GetSignature(), "other".getBytes("UTF-8"), null, 0, 0, null, true,
                "VARule1", null));
        assertNotEquals(0, srv.VAVerify2("tx", Base64.encode(der, "UTF-8"), TEXT.getBytes("UTF-8"), null, 0, 0, null,
                true, "VARule1", null));
    }

    @Test
    public void detachedSignatureIsVerifiedOverGivenContent() throws Exception {
        // With SS_FLAG_DETACHMSG the text is left out of the signature, so verification needs the
        // content passed in and fails for other text.
        assertEquals(0, srv.SignPKCS7(sessionId, "tx", "signKey", TEXT, TransSecureSrv.SS_FLAG_DETACHMSG));

        assertEquals(0, srv.VAVerify2("tx", srv.GetSignature(), TEXT, null, 0, 0, null, true, "VARule1", "A1"));
        assertEquals(TEXT, srv.GetContent());
        assertNotEquals(0, srv.VAVerify("tx", srv.GetSignature(), "other", null, 0, 0, null, true, "VARule1"));
    }

    @Test
    public void signRefusesUnknownKey() throws Exception {
        assertNotEquals(0, srv.SignPKCS7(sessionId, "tx", "noSuchKey", TEXT, 0));
        // A symmetric key such as aesKey cannot make a PKCS#1 signature.
        assertNotEquals(0, srv.SignPKCS1(sessionId, "tx", "aesKey", TEXT, 0));
    }

    @Test
    public void signPkcs1ThenVerifyWithCertificate() throws Exception {
        // The string overload signs the UTF-16LE bytes of TEXT, so verification is given those
        // bytes; VerifyPKCS1 takes raw bytes, while EDIVerifyPKCS1 takes the same values in
        // Base64.
        assertEquals(0, srv.SignPKCS1(sessionId, "tx", "signKey", TEXT, 0));
        byte[] signature = Base64.decode(srv.GetSignature());
        String cert = srv.GetCert();
        byte[] content = TEXT.getBytes("UnicodeLittleUnmarked");

        assertEquals(0, srv.VerifyPKCS1("tx", signature, content, cert, 0, 0, "VARule1"));
        assertTrue(srv.GetSubject().contains("CN=Vault Signer"));
        assertEquals("signer@welnotix.example", srv.GetCertEMail());
        assertEquals(0, srv.EDIVerifyPKCS1("tx", srv.GetSignature(), Base64.encode(content, "UTF-8"), cert, 0, 0,
                "VARule1"));
        assertNotEquals(0, srv.VerifyPKCS1("tx", signature, "other".getBytes("UTF-8"), cert, 0, 0, "VARule1"));
    }

    @Test
    public void pkcs1VerifyRefusesUnparsableCertificateBeforePosting() throws Exception {
        // No vault listens on local port 9, so the expected -1 and error prefix can come only from
        // the local certificate parse that fails first.
        TransSecureSrv offline = new TransSecureSrv("http://127.0.0.1:9/vault/mod/omni/iGnrSvs.run");

        assertEquals(-1, offline.EDIVerifyPKCS1("tx", new byte[8], new byte[8], "not a certificate", 0, 0, "VARule1"));
        assertTrue(offline.GetErrorMsg().startsWith("憑證解析錯誤"));
    }

    @Test
    public void verifyCertAcceptsOnlyVaultIssuedCertificates() throws Exception {
        assertEquals(0, srv.SignPKCS1(sessionId, "tx", "signKey", TEXT, 0));
        String cert = srv.GetCert();
        String serial = srv.GetSerial();
        // A self-signed certificate from TestCerts with the same CN as the vault signer must be
        // refused, and text that is not a certificate gives -1.
        String other = Base64.genPEM(TestCerts.selfSigned("CN=Vault Signer", KeyUsage.digitalSignature, null)
                .getEncoded());

        assertEquals(0, srv.VAVerifyCert("tx", cert, 0, 0, "VARule1", null));
        assertEquals(serial, srv.GetSerial());
        assertTrue(srv.GetCertNotAfter().length() > 0);
        assertNotEquals(0, srv.VAVerifyCert("tx", other, 0, 0, "VARule1", null));
        assertEquals(-1, srv.VAVerifyCert("tx", "not a certificate", 0, 0, "VARule1", null));
    }

    @Test
    public void verifyIcsChecksIssuerAndUserId() throws Exception {
        assertEquals(0, srv.QueryCustCerts("tx", TransSecureSrv.CERT_TYPE_RA_2FACTOR, "Customer One", "", 16));
        String cert = srv.GetQueryCerts().get(0).getCert();
        String other = Base64.genPEM(TestCerts.selfSigned("CN=Customer One, SERIALNUMBER=A123456789",
                KeyUsage.digitalSignature, null).getEncoded());

        // The customer certificate passes with its user ID A123456789 or with null; a different
        // ID, or a self-signed look-alike carrying the same name, is refused.
        assertEquals(0, srv.VerifyICS("tx", cert, "A123456789", true));
        assertTrue(srv.GetSubject().contains("CN=Customer One"));
        assertEquals("customer@welnotix.example", srv.GetCertEMail());
        assertEquals(0, srv.VerifyICS("tx", cert, null, false));
        assertNotEquals(0, srv.VerifyICS("tx", cert, "B987654321", false));
        assertNotEquals(0, srv.VerifyICS("tx", other, "A123456789", false));
    }

    @Test
    public void queryCertsMatchesTypeKeyNameCnAndSerial() throws Exception {
        // The arguments are type, key name, CN, serial and the serial's radix; empty strings do
        // not filter.
        assertEquals(0, srv.QueryCerts("tx", TransSecureSrv.CERT_TYPE_VA_SIGN, "signKey", "", "", 16));
        assertEquals(1, srv.GetQueryCerts().size());
        CertInfo info = srv.GetQueryCerts().get(0);
        RSAPublicKey publicKey = srv.getPublicKey(sessionId, "tx", "signKey");

        assertEquals("Vault Signer", info.getCn());
        assertEquals(3, info.getKeyUsage());
        assertEquals(publicKey.getModulus(), info.getPublicKey().getModulus());
        assertTrue(info.getNotAfter().after(info.getNotBefore()));

        // The hex serial is turned into decimal and queried with radix 10, so hex 1f would be sent
        // as 31.
        String decimalSerial = new BigInteger(info.getSerial(), 16).toString();
        assertTrue(decimalSerial.length() > 10);
        assertEquals(0, srv.QueryCerts("tx", TransSecureSrv.CERT_TYPE_VA_SIGN, "", "", decimalSerial, 10));
        assertEquals(info.getCert(), srv.GetQueryCerts().get(0).getCert());
        // A CN with no match still returns 0, with an empty list.
        assertEquals(0, srv.QueryCerts("tx", TransSecureSrv.CERT_TYPE_VA_SIGN, "", "Nobody", "", 16));
        assertEquals(0, srv.GetQueryCerts().size());
        assertEquals(0, srv.QueryCustCerts("tx", TransSecureSrv.CERT_TYPE_RA_2FACTOR, "", "", 16));
        assertEquals("custKey", srv.GetQueryCerts().get(0).getKeyName());
    }

    @Test
    public void queryCustCertsRefusesOtherTypesAndBadSerial() throws Exception {
        // Only customer certificate types are accepted, and zz is not a hex serial under radix 16;
        // each refusal sets its own error message.
        assertEquals(-1, srv.QueryCustCerts("tx", TransSecureSrv.CERT_TYPE_VA_SIGN, "", "", 16));
        assertEquals("憑證種類錯誤", srv.GetErrorMsg());
        assertEquals(-1, srv.QueryCustCerts("tx", TransSecureSrv.CERT_TYPE_RA_2FACTOR, "", "zz", 16));
        assertEquals("序號格式錯誤", srv.GetErrorMsg());
    }

    @Test
    public void certEncryptThenCertDecryptGivesDataBack() throws Exception {
        assertEquals(0, srv.QueryCustCerts("tx", TransSecureSrv.CERT_TYPE_RA_2FACTOR, "", "", 16));
        String cert = srv.GetQueryCerts().get(0).getCert();

        // Data encrypted to the customer certificate can be decrypted with custKey but not with
        // signKey, and the text comes back as UTF-16LE bytes.
        assertEquals(0, srv.CertEncrypt("tx", cert, TEXT, 0));
        String cipher = srv.getBase64Cipher();

        assertEquals(0, srv.CertDecrypt(sessionId, "tx", "custKey", cipher, 0));
        assertEquals(TEXT, srv.getDecryptData("UnicodeLittleUnmarked"));
        assertNotEquals(0, srv.CertDecrypt(sessionId, "tx", "signKey", cipher, 0));
    }

    @Test
    public void ifxSignThenVerifyCoversSignedElements() throws Exception {
        // The signature gets Id sig and covers only the element whose Id is pmt, so a change to
        // the Memo outside it still verifies while a change to the amount inside it does not.
        assertEquals(0, srv.IFXSign(sessionId, "tx", "signKey", IFX, "sig", "pmt", 0));
        String signed = srv.GetSignature();
        assertTrue(signed.contains("Id=\"sig\""));

        assertEquals(0, srv.IFXVerify("tx", signed, null, 0, 0, 0, null, true, "VARule1"));
        assertTrue(srv.GetSubject().contains("CN=Vault Signer"));
        assertEquals(0, srv.IFXVerify("tx", signed.replace("note", "changed"), null, 0, 0, 0, null, true, "VARule1"));
        assertNotEquals(0, srv.IFXVerify("tx", signed.replace("1000", "9000"), null, 0, 0, 0, null, true,
                "VARule1"));
    }

    @Test
    public void fsIfxSignSignsWholeDocument() throws Exception {
        // FS IFX signing names no element and covers the whole document, so even the Memo change
        // is refused.
        FsIFXSignParam param = new FsIFXSignParam();
        param.setSessionId(sessionId);
        param.setKeyName("signKey");
        param.setXmlContent(IFX);

        FsIFXSignResp resp = new VAFsIFX(url, "javaProxy").sign(param);

        assertEquals(0, resp.getErrorCode());
        assertEquals(0, srv.IFXVerify("tx", resp.getSignature(), null, 0, 0, 0, null, true, "VARule1"));
        assertNotEquals(0, srv.IFXVerify("tx", resp.getSignature().replace("note", "changed"), null, 0, 0, 0, null,
                true, "VARule1"));
    }
}

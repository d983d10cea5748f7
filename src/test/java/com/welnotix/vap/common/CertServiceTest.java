package com.welnotix.vap.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welnotix.vap.encoder.Base64;

import java.io.ByteArrayOutputStream;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.junit.Test;

public class CertServiceTest {

    private static final int SIGN_AND_ENCRYPT = KeyUsage.digitalSignature | KeyUsage.keyEncipherment;

    @Test
    public void readsCertificateFromBase64WithAndWithoutPemArmour() throws Exception {
        X509Certificate cert = TestCerts.selfSigned("CN=Alice, O=Welnotix, C=TW", SIGN_AND_ENCRYPT, null);
        String base64 = Base64.genPEM(cert.getEncoded());

        assertEquals(cert, CertService.getX509Cert(base64));
        // The PEM header and footer lines are removed before decoding, so both forms give the same
        // certificate.
        assertEquals(cert, CertService.getX509Cert("-----BEGIN CERTIFICATE-----\r\n" + base64
                + "\r\n-----END CERTIFICATE-----\r\n"));
    }

    @Test
    public void readsCnAndEmailFromSubject() throws Exception {
        X509Certificate cert = TestCerts.selfSigned("CN=Alice, EMAILADDRESS=alice@welnotix.example, C=TW",
                SIGN_AND_ENCRYPT, null);
        String subject = cert.getSubjectDN().toString();

        assertEquals("Alice", CertService.getSubjectCn(subject));
        assertEquals("alice@welnotix.example", CertService.getSubjectEmail(subject));
        // The e-mail is found under E= as well as EMAILADDRESS=, and null is returned when
        // neither, or no CN, is present.
        assertEquals("bob@welnotix.example", CertService.getSubjectEmail("E=bob@welnotix.example, CN=Bob"));
        assertNull(CertService.getSubjectEmail("CN=Bob, C=TW"));
        assertNull(CertService.getSubjectCn("O=Welnotix, C=TW"));
    }

    @Test
    public void namesKeyUsage() throws Exception {
        X509Certificate user = TestCerts.selfSigned("CN=User", SIGN_AND_ENCRYPT, null);
        X509Certificate ca = TestCerts.selfSigned("CN=CA", KeyUsage.keyCertSign | KeyUsage.cRLSign, null);

        // Sign plus encrypt gives code 3 and certificate signing gives code 4; code 0 has an empty
        // name.
        assertEquals(3, CertService.getKeyUsage(user));
        assertEquals(4, CertService.getKeyUsage(ca));
        assertEquals("簽章、加密", CertService.getKeyUsageName(3));
        assertEquals("憑證簽發", CertService.getKeyUsageName(4));
        assertEquals("", CertService.getKeyUsageName(0));
    }

    @Test
    public void readsMoicaIdFromSubjectDirectoryAttributes() throws Exception {
        // The tag pattern decides whether an ID is read and how many characters it has; an unknown
        // pattern gives "".
        assertEquals("12345678", moicaId(new byte[] {2, 2, 1, 1}, "12345678"));
        assertEquals("87654321", moicaId(new byte[] {2, 3, 3, 1}, "87654321"));
        assertEquals("6789", moicaId(new byte[] {1, 1, 9, 9}, "6789"));
        assertEquals("", moicaId(new byte[] {3, 3, 3, 3}, "12345678"));
        // An extension of only 10 bytes, no extension, or a null certificate all give "" instead
        // of an exception.
        assertEquals("", CertService.getMoicaId(TestCerts.selfSigned("CN=Short", SIGN_AND_ENCRYPT, new byte[10])));
        assertEquals("", CertService.getMoicaId(TestCerts.selfSigned("CN=None", SIGN_AND_ENCRYPT, null)));
        assertEquals("", CertService.getMoicaId(null));
    }

    @Test
    public void readsCertificatesOfPkcs7Bundle() throws Exception {
        X509Certificate first = TestCerts.selfSigned("CN=First", SIGN_AND_ENCRYPT, null);
        X509Certificate second = TestCerts.selfSigned("CN=Second", SIGN_AND_ENCRYPT, null);
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addCertificates(new JcaCertStore(Arrays.asList(first, second)));
        // The bundle has certificates but no signers or content, which is the form of a .p7b
        // certificate file.
        byte[] p7b = generator.generate(new CMSAbsentContent()).getEncoded();

        List<X509Certificate> certs = CertService.getPKCS7Certs(p7b);

        assertEquals(2, certs.size());
        assertEquals(true, certs.contains(first) && certs.contains(second));
    }

    /** The extension value as getExtensionValue gives it (04 len ...) holds the four tags at 25..28, the id last. */
    private static String moicaId(byte[] tags, String id) throws Exception {
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        // The value is 35 bytes, so the OCTET STRING header is 2 bytes; 2 plus 23 filler bytes
        // puts the first tag at offset 25.
        value.write(new byte[23]);
        value.write(tags);
        value.write(id.getBytes("US-ASCII"));
        return CertService.getMoicaId(TestCerts.selfSigned("CN=Citizen", SIGN_AND_ENCRYPT, value.toByteArray()));
    }
}

/*
 * Runs the TransSecureSrv and VAKeyManager jobs that are computed locally, namely hashing, Base64
 * encoding and decoding, and random bytes, using a URL on port 9 where no vault listens.
 */
package com.welnotix.framework.mb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.welnotix.vap.service.VAKeyManager;

import java.math.BigInteger;
import java.util.Arrays;

import org.junit.Test;

/**
 * The jobs that need no server.
 */
public class TransSecureSrvLocalTest {

    private static final String URL = "http://127.0.0.1:9/vault/mod/omni/iGnrSvs.run";

    private final TransSecureSrv srv;

    public TransSecureSrvLocalTest() throws Exception {
        srv = new TransSecureSrv(URL);
    }

    @Test
    public void hashDigestsByAlgorithmName() throws Exception {
        // The expected value is the SHA-256 digest of the three ASCII bytes abc, printed as 64
        // lowercase hex digits with leading zeros kept.
        byte[] hash = srv.Hash("abc".getBytes("US-ASCII"), "SHA-256");

        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                String.format("%064x", new BigInteger(1, hash)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void hashRefusesNullData() throws Exception {
        srv.Hash(null, "SHA-256");
    }

    @Test(expected = IllegalArgumentException.class)
    public void hashRefusesNullAlgorithm() throws Exception {
        srv.Hash(new byte[1], null);
    }

    @Test
    public void base64EncodeWrapsAt64ColumnsAndDecodeReadsBothBack() throws Exception {
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }

        // 100 bytes give 136 Base64 characters, 34 groups of 4; the wrapped form breaks with CRLF
        // after 64 of them, and decoding reads both forms back.
        String wrapped = srv.Base64Encode(data, true);
        String flat = srv.Base64Encode(data, false);

        assertEquals(64, wrapped.indexOf("\r\n"));
        assertFalse(flat.contains("\n"));
        assertEquals(flat, wrapped.replace("\r\n", ""));
        assertArrayEquals(data, srv.Base64Decode(wrapped));
        assertArrayEquals(data, srv.Base64Decode(flat));
    }

    @Test
    public void genRandomByJavaGivesWholeBytesOnly() throws Exception {
        VAKeyManager km = new VAKeyManager(URL, "javaProxy");

        // 128 bits give 16 bytes and two draws differ, while 100 bits is not whole bytes and gives
        // null.
        assertEquals(16, km.genRandomByJava(128).length);
        assertFalse(Arrays.equals(km.genRandomByJava(128), km.genRandomByJava(128)));
        assertNull(km.genRandomByJava(100));
    }
}

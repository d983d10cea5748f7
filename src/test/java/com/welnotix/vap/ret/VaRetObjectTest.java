package com.welnotix.vap.ret;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class VaRetObjectTest {

    @Test
    public void readsHeaderCodeResponseAndMessage() throws Exception {
        VaRetObject ret = process("UTF-8\t0\t<a>簽章</a>\tOK".getBytes("UTF-8"));

        assertEquals("UTF-8", ret.header);
        assertEquals(0, ret.code);
        assertEquals("<a>簽章</a>", ret.responseString);
        assertEquals("OK", ret.message);
    }

    @Test
    public void emptyHeaderMeansBig5() throws Exception {
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        answer.write("\t2005\t".getBytes("US-ASCII"));
        answer.write("憑證".getBytes("Big5"));
        answer.write('\t');
        answer.write("驗章失敗".getBytes("Big5"));

        VaRetObject ret = process(answer.toByteArray());

        assertEquals("Big5", ret.header);
        assertEquals(2005, ret.code);
        assertEquals("憑證", ret.responseString);
        assertEquals("驗章失敗", ret.message);
    }

    @Test(expected = NumberFormatException.class)
    public void refusesAnswerWithoutNumericCode() throws Exception {
        process("UTF-8\tNot Found\t\t".getBytes("UTF-8"));
    }

    private static VaRetObject process(byte[] answer) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(answer);
        VaRetObject ret = new VaRetObject();
        ret.processStream(stream);
        return ret;
    }
}

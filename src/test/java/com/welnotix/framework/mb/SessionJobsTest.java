/*
 * Checks session handling of TransSecureSrv and VASession against the vault: login and logout,
 * refused credentials, authentication-check replies, transaction logging, and falling over from an
 * unusable first server address to the working one. A session ID counts as live when a SymEncrypt
 * with it returns 0.
 */
package com.welnotix.framework.mb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.welnotix.vap.param.LogTransationParam;
import com.welnotix.vap.response.LoginResp;
import com.welnotix.vap.service.VASession;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SessionJobsTest extends VaultTestBase {

    @Test
    public void loginGivesSessionThatLogoutEnds() throws Exception {
        assertFalse(sessionId.isEmpty());
        assertEquals(0, srv.SymEncrypt(sessionId, "tx", "aesKey", "data", 0, 0, null));

        // After Logout the same ID must be refused, both for work and for a second Logout.
        assertEquals(0, srv.Logout(sessionId, "tx-logout"));

        assertNotEquals(0, srv.SymEncrypt(sessionId, "tx", "aesKey", "data", 0, 0, null));
        assertNotEquals(0, srv.Logout(sessionId, "tx-logout"));
    }

    @Test
    public void loginRefusesWrongPinAndUnknownAccount() throws Exception {
        // A wrong PIN and an unknown account are each refused with a non-zero code.
        assertNotEquals(0, srv.Login(ACCOUNT, "wrong", "tx"));
        assertNotEquals(0, srv.Login("nobody", PIN, "tx"));
    }

    @Test
    public void olderAdminFormLogsInAndOut() throws Exception {
        // VASession uses the same service URL, and srv accepts the session ID it returns, so the
        // two share the vault's sessions.
        VASession session = new VASession(url, "javaProxy");

        LoginResp loginResp = session.login(ACCOUNT, PIN, "log");
        assertEquals(0, loginResp.getErrorCode());
        assertEquals(0, srv.SymEncrypt(loginResp.getSessionId(), "tx", "aesKey", "data", 0, 0, null));
        assertNotEquals(0, session.login(ACCOUNT, "wrong", "log").getErrorCode());

        assertEquals(0, session.logout(loginResp.getSessionId(), "log").getErrorCode());
        assertNotEquals(0, srv.SymEncrypt(loginResp.getSessionId(), "tx", "aesKey", "data", 0, 0, null));
    }

    @Test
    public void authenCheckAnswersFromClientCode() throws Exception {
        // The reply depends only on the client code: the same code gives the same reply, another
        // code a different one, and an empty code is refused.
        assertEquals(0, srv.AuthenCheckReq("client-code-1"));
        String first = srv.GetAuthenCheckResp();
        assertEquals(0, srv.AuthenCheckReq("client-code-2"));
        String second = srv.GetAuthenCheckResp();
        assertEquals(0, srv.AuthenCheckReq("client-code-1"));

        assertFalse(first.isEmpty());
        assertNotEquals(first, second);
        assertEquals(first, srv.GetAuthenCheckResp());
        assertNotEquals(0, srv.AuthenCheckReq(""));
    }

    @Test
    public void logTransationIsRecorded() throws Exception {
        LogTransationParam param = new LogTransationParam();
        param.setApiName("SignPKCS7");
        param.setApiRetCode("0");
        param.setKeyLabel("signKey");

        assertEquals(0, new VASession(url, "javaProxy").logTransation(param).getErrorCode());
    }

    @Test
    public void failOverPassesSilentServerWithinConnectTimeout() throws Exception {
        // a listening socket whose backlog is full: connections to it wait until they time out
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Connections to the silent socket, each with a 200 ms timeout, are queued until one times
        // out and shows the backlog is full, or until three have gone through.
        List<Socket> queued = new ArrayList<Socket>();
        // The address list is comma-separated: first the silent local port, then the working vault
        // url.
        TransSecureSrv failOver = new TransSecureSrv("http://127.0.0.1:" + silent.getLocalPort()
                + "/vault/mod/omni/iGnrSvs.run," + url);
        try {
            for (int i = 0; i < 3; i++) {
                Socket socket = new Socket();
                queued.add(socket);
                socket.connect(new InetSocketAddress("127.0.0.1", silent.getLocalPort()), 200);
            }
        } catch (java.net.SocketTimeoutException full) {
            // the backlog is full
        }
        // With a 500 ms connect timeout, Login must give up on the first address and succeed on
        // the second well within 10 seconds.
        failOver.setConnectTimeout(500);
        long start = System.currentTimeMillis();
        try {
            assertEquals(0, failOver.Login(ACCOUNT, PIN, "tx"));
            assertTrue(System.currentTimeMillis() - start < 10000);
        } finally {
            // The timeout is set back to 0 and every socket is closed even when an assertion
            // fails.
            failOver.setConnectTimeout(0);
            for (Socket socket : queued) {
                socket.close();
            }
            silent.close();
        }
    }

    /**
     * Here the connection succeeds and the request is written, so Login reaches the second address
     * only if the wait for a reply is also bounded; the 10-second test timeout fails the test
     * otherwise.
     */
    @Test(timeout = 10000)
    public void failOverPassesServerThatNeverAnswersWithinTimeout() throws Exception {
        // a listening socket that takes the connection and the request but never answers
        ServerSocket mute = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        TransSecureSrv failOver = new TransSecureSrv("http://127.0.0.1:" + mute.getLocalPort()
                + "/vault/mod/omni/iGnrSvs.run," + url);
        failOver.setConnectTimeout(500);
        try {
            assertEquals(0, failOver.Login(ACCOUNT, PIN, "tx"));
        } finally {
            failOver.setConnectTimeout(0);
            mute.close();
        }
    }
}

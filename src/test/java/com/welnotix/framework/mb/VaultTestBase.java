package com.welnotix.framework.mb;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;

import vaultstub.VaultStub;

/**
 * Starts the stand-in Vault of stubs/ once for all tests, with the account and keys of its vault.properties,
 * and logs in before each test.
 */
public abstract class VaultTestBase {

    protected static final String ACCOUNT = "vaadmin";
    protected static final String PIN = "1qaz2wsx";

    protected static String url;
    private static HttpServer server;

    @BeforeClass
    public static synchronized void startVault() throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port, and the URL is built from the port
            // actually bound.
            server = VaultStub.start(0);
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/vault/mod/omni/iGnrSvs.run";
        }
    }

    protected TransSecureSrv srv;
    protected String sessionId;

    /**
     * A new service and session for each test keep the values left by one test's getters out of
     * the next.
     */
    @Before
    public void logIn() throws Exception {
        srv = new TransSecureSrv(url);
        assertEquals(srv.GetErrorMsg(), 0, srv.Login(ACCOUNT, PIN, "tx-login"));
        sessionId = srv.GetSessionID();
    }
}

package com.welnotix.vap.common;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welnotix.vap.ret.VaRetObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;

public class HttpServiceTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void noServerGivesConnectionFailure() throws Exception {
        VaRetObject ret = HttpService.HAPost(new String[] {"http://127.0.0.1:" + freePort() + "/ApiServlet"}, "a=b");

        assertEquals(-1, ret.code);
        assertEquals("連線失敗", ret.message);
    }

    @Test
    public void answerOutsideFormatGivesFormatError() throws Exception {
        VaRetObject ret = HttpService.HAPost(new String[] {serve("/bad", "<html>Not Found</html>")}, "a=b");

        assertEquals(-1, ret.code);
        assertEquals("回傳資料格式錯誤", ret.message);
    }

    @Test
    public void busyServerPassesCallToNext() throws Exception {
        String busy = serve("/busy", "UTF-8\t8001\t\tbusy");
        String ok = serve("/ok", "UTF-8\t0\tdone\tOK");

        VaRetObject ret = HttpService.HAPost(new String[] {busy, ok}, "a=b");

        assertEquals(0, ret.code);
        assertEquals("done", ret.responseString);
    }

    private String serve(String path, final String answer) throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] body = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }
}

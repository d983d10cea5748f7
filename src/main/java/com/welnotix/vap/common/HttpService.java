/*
 * Posts a request body to a list of backend URLs in turn and loads the first acceptable reply into
 * a VaRetObject. HAPost drives the failover loop, posUrl performs one POST and copies the response
 * into a buffer, and closeStream releases the connection streams. The timeout is one static value
 * shared by every caller.
 */
package com.welnotix.vap.common;

import com.welnotix.vap.ret.VaRetObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * HTTP連線模組
 *
 */
public class HttpService {

    /**
     * Milliseconds applied to both connect and read; 0 or less leaves the URLConnection defaults.
     */
    private static int connectTimeout = 0;

    /**
     * HTTP連線
     *
     * @param urls 應用程式
     * @param postString POST資料
     * @return <code>VaRetObject</code>
     * @throws Exception
     */
    public static VaRetObject HAPost(String[] urls, String postString) throws Exception {
        // One result object is reused across attempts, so after every URL fails it holds the last
        // error or last reply. An empty array returns it untouched.
        VaRetObject vaRet = new VaRetObject();
        for (String url : urls) {
            // Fresh streams are made per URL because a stream consumed by an earlier attempt
            // cannot be reread; the body is encoded with the platform default charset.
            ByteArrayInputStream postStream = new ByteArrayInputStream(postString.getBytes());
            ByteArrayOutputStream returnStream = new ByteArrayOutputStream();
            // 連線至HA
            if (!posUrl(url, postStream, returnStream)) {
                System.out.println("[VAProxy]連線失敗");
                vaRet.setError(-1, "連線失敗");
            } else {
                // 連線成功，處理回應內容
                try {
                    vaRet.processStream(returnStream);
                } catch (Exception e) {
                    System.out.println("[VAProxy]回傳資料格式錯誤,Exception=" + e.getMessage());
                    vaRet.setError(-1, "回傳資料格式錯誤");
                    continue;
                }
                // 特定錯誤碼時繼續嘗試下一台，否則回傳結果
                if (vaRet.code == 8001
                        || vaRet.code == 1002
                        || vaRet.code == 1003) {
                    System.out.println("[VAProxy]code=" + vaRet.code);
                    System.out.println("[VAProxy]message=" + vaRet.message);
                } else {
                    // 回傳結果
                    return vaRet;
                }
            }
        }
        return vaRet;
    }


    /**
     * 連線至後端程式
     *
     * @param urlString 應用程式
     * @param postStream POST資料
     * @param returnStream 回應資料
     * @return 是否連線成功
     */
    public static boolean posUrl(String urlString, InputStream postStream, OutputStream returnStream) {
        OutputStream connOutput = null;
        InputStream connInput = null;
        int length;
        byte[] buffer = new byte[256];

        try {
            URL url = new URL(urlString);
            URLConnection urlConnection = url.openConnection();
            if (getConnectTimeout() > 0) {
                urlConnection.setConnectTimeout(getConnectTimeout());
                urlConnection.setReadTimeout(getConnectTimeout());
            }
            urlConnection.setDoOutput(true);
            connOutput = urlConnection.getOutputStream();
            // The whole body is written before getInputStream, which sends the request and waits
            // for the reply.
            while ((length = postStream.read(buffer)) > 0) {
                connOutput.write(buffer, 0, length);
            }
            connInput = urlConnection.getInputStream();
            while ((length = connInput.read(buffer)) > 0) {
                returnStream.write(buffer, 0, length);
            }
            // True only after the full response has been copied; any exception, including an error
            // HTTP status raised by getInputStream, gives false.
            return true;
        } catch (Exception ex) {
            System.out.println("[VAProxy]post error");
            System.out.println("[VAProxy]" + LogService.getException(ex));
            return false;
        } finally {
            // Only the connection streams are closed; the caller's postStream and returnStream
            // stay open.
            closeStream(connOutput, connInput);
        }
    }

    /**
     * 關閉 Stream
     *
     * @param items <code>Closeable</code>
     */
    public static void closeStream(Closeable... items) {
        if (items == null) {
            return;
        }
        // A failing close is logged and the loop continues, so every remaining item still gets
        // closed; null entries are skipped.
        for (Closeable item : items) {
            if (item != null) {
                try {
                    item.close();
                } catch (IOException ex) {
                    System.out.println("[VAProxy]close stream error");
                    System.out.println("[VAProxy]" + LogService.getException(ex));
                }
            }
        }
    }

    /**
     * 取得連線逾時時間
     *
     * @return int
     */
    public static int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * 設定連線逾時時間
     *
     * @param aConnectTimeout 逾時時間
     */
    public static void setConnectTimeout(int aConnectTimeout) {
        connectTimeout = aConnectTimeout;
    }
}

/*
 * Formats an exception as text: class name and message, then each stack frame on its own line. A
 * null exception gives an empty string.
 */
package com.welnotix.vap.common;

/**
 * 紀錄Log
 *
 */
public class LogService {

    private static final String LINE = System.getProperty("line.separator") == null ? "\n" : System.getProperty("line.separator");

    /**
     * 取得例外狀況
     * 
     * @param e 例外狀況
     * @return
     */
    public static String getException(Exception e) {
        String stack = "";
        if (e != null) {
            stack = "[Exception]" + e.getClass().getName() + ",getMessage=" + e.getMessage() + LINE;
            for (StackTraceElement elem : e.getStackTrace()) {
                stack += elem.toString() + LINE;
            }
        }
        return stack;
    }
}

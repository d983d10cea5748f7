/*
 * Public shared SimpleDateFormat instances for compact and slash-separated timestamps, with and
 * without milliseconds. Each is a subclass that locks the instance while formatting and parsing.
 */
package com.welnotix.vap.common;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 時間格式
 */
public class DateDefine {
    public static SimpleDateFormat yMdHms = new SharedDateFormat("yyyyMMddHHmmss");
    public static SimpleDateFormat yMdHmss = new SharedDateFormat("yyyyMMddHHmmssSSS");
    public static SimpleDateFormat yMdHms_show = new SharedDateFormat("yyyy/MM/dd HH:mm:ss");
    public static SimpleDateFormat yMdHmss_show = new SharedDateFormat("yyyy/MM/dd HH:mm:ss SSS");

    /**
     * 多執行緒共用的時間格式，一次只做一個格式化或解析
     */
    private static class SharedDateFormat extends SimpleDateFormat {

        SharedDateFormat(String pattern) {
            super(pattern);
        }

        /**
         * DateFormat.format(Date) and parse(String) delegate to these two overloads, so those
         * convenience calls are also serialized, one thread per instance at a time.
         */
        @Override
        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            return super.format(date, toAppendTo, pos);
        }

        @Override
        public synchronized Date parse(String text, ParsePosition pos) {
            return super.parse(text, pos);
        }
    }
}

package com.welnotix.vap.common;

import java.text.SimpleDateFormat;

/**
 * 時間格式
 */
public class DateDefine {
    public static SimpleDateFormat yMdHms = new SimpleDateFormat("yyyyMMddHHmmss");
    public static SimpleDateFormat yMdHmss = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    public static SimpleDateFormat yMdHms_show = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    public static SimpleDateFormat yMdHmss_show = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS");
}

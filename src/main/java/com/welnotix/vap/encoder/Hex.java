/*
 * Turns bytes into lowercase hex, two characters per byte.
 */
package com.welnotix.vap.encoder;

/**
 * Hex編碼
 */
public class Hex {

    private static final byte[] DIGITS = "0123456789abcdef".getBytes();

    /**
     * Hex編碼
     *
     * @param data 原始資料
     * @return Hex編碼(byte[])
     */
    public static byte[] encode(byte[] data) {
        byte[] hex = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask after the shift removes sign extension: byte 0xA5 gives 10 ('a'), then 5,
            // so "a5".
            hex[2 * i] = DIGITS[(data[i] >> 4) & 0x0f];
            hex[2 * i + 1] = DIGITS[data[i] & 0x0f];
        }
        return hex;
    }
}

package com.welnotix.vap.common;

import java.util.Arrays;

/**
 * 陣列處理
 */
public class ArrayService {

    /**
     * 複製陣列的一段
     *
     * @param original 原始陣列
     * @param from 起始位置(含)
     * @param to 結束位置(不含)
     * @return byte[]
     */
    public static byte[] copyOfRange(byte[] original, int from, int to) {
        return Arrays.copyOfRange(original, from, to);
    }
}

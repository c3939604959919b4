/*
 * Reports whether a string contains at least one character from the basic CJK ideograph range, so
 * "ab中" gives true and "abc" gives false.
 */
package com.oblalio.core.utils;

import java.util.regex.Pattern;

/**
 * 字符串检查。
 */
public class StringUtil {
    private static final Pattern ZH_PATTERN = Pattern.compile("[\\u4e00-\\u9fa5]");

    /**
     * 是否含有中文字符。
     */
    public static boolean isContainsZH(String s) {
        return ZH_PATTERN.matcher(s).find();
    }
}

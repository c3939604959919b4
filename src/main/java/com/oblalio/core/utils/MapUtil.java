/*
 * Copies a map into a TreeMap so iteration follows String.compareTo order, with "B" before "a";
 * the input map is left unchanged.
 */
package com.oblalio.core.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 签名前按 key 的字典序排列参数。
 */
public class MapUtil {

    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        // TreeMap throws NullPointerException if the map has a null key.
        return new TreeMap<>(map);
    }
}

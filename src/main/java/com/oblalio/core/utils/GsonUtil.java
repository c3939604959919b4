/*
 * Parses JSON into a given class and turns malformed input into a logged null.
 */
package com.oblalio.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Gson 解析。
 */
public class GsonUtil {

    /**
     * 把 json 解析成 clazz 的对象，格式不对时返回 null（调用方据此跳过）。
     */
    public static <T> T getJsonObject(String json, Class<T> clazz) {
        try {
            // Only syntax errors are caught; Gson returns null for null or empty input without
            // throwing.
            return new Gson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            LogUtil.e("GsonUtil parse error: " + e.getMessage());
            return null;
        }
    }
}

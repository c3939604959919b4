/*
 * Reads and writes SDK settings in one private SharedPreferences file, under either a plain key or
 * a key built from an account and a key, so each account keeps its own values. Reads fall back to
 * false, 0, 0L or null when a key is absent, and writes go through apply.
 */
package com.oblalio.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地配置，存在同一个 SharedPreferences 文件里。带 account 参数的方法按账号分开存，键为 account + "_" + key。
 */
public class PreferenceUtil {
    private static final String FILE_NAME = "union_sdk_preference";

    /**
     * getSharedPreferences returns the same cached instance for a file name within a process, so
     * calling it on every access is cheap and all methods see each other's writes.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * For account "u1" and key "vip" the stored key is "u1_vip"; a null account is concatenated as
     * the text null.
     */
    private static String accountKey(String account, String key) {
        return account + "_" + key;
    }

    /**
     * A key must be read with the type it was written with, because SharedPreferences throws
     * ClassCastException on a mismatch.
     */
    public static boolean getBoolean(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String account, String key) {
        return getSp(context).getBoolean(accountKey(account, key), false);
    }

    public static int getInt(Context context, String account, String key) {
        return getSp(context).getInt(accountKey(account, key), 0);
    }

    public static long getLong(Context context, String key) {
        return getSp(context).getLong(key, 0L);
    }

    public static String getString(Context context, String key) {
        return getSp(context).getString(key, null);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a
     * following get sees the new value, but a failed disk write is not reported.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(Context context, String account, String key, boolean value) {
        getSp(context).edit().putBoolean(accountKey(account, key), value).apply();
    }

    public static void putInt(Context context, String account, String key, int value) {
        getSp(context).edit().putInt(accountKey(account, key), value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }
}

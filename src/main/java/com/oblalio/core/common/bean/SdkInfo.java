/*
 * Serves SDK and app configuration, mostly read from the application's manifest meta-data through
 * PackageManager, plus fixed constants such as the SDK version. getInstance() supplies the
 * process-wide instance, and init(Context) must give it a context before any instance getter that
 * reads meta-data, because those getters dereference mContext. Most instance getters load a value
 * once and cache it in a field, retrying only while the cached value is still null. The static
 * variants take a Context directly and keep their own cache, separate from the instance fields.
 */
package com.oblalio.core.common.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.hume.readapk.HumeSDK;
import com.oblalio.core.UnionApplication;
import com.oblalio.core.utils.LogUtil;

/**
 * description:  sdk基本信息类
 */

public class SdkInfo {


    private static final String SDK_VERSION = "9.0";

    /**
     * 游戏appid
     */
    private final static String UNION_APP_ID = "ZW_APPID";
    /**
     * 游戏appkey
     */
    private final static String UNION_APP_KEY = "ZW_APPKEY";
    /**
     * 渠道号
     */
    private final static String UNION_CHANNEL = "ZW_Channel";
    /**
     * 游戏服务器验证token秘钥
     */
    private final static String UNION_SERVER_SECRET = "ZW_SERVER_SECRET";
    /**
     * 游戏统计ID
     */
    private final static String UNION_ANALYSIS_ID = "ZW_ANALYSIS_ID";
    /**
     * 调试开关
     */
    private final static String UNION_DEBUG = "ZW_DEBUG";
    /**
     * 头条ID
     */
    private final static String TT_ID = "TT_ID";
    /**
     * 包的更新时间
     */
    private final static String LAST_PACKAGE_TIME = "LAST_PACKAGE_TIME";

    /**
     * 最后编辑时间
     */
    private static final String LAST_EDIT_TIME = "20231031S";

    /**
     * Created lazily by getInstance() and handed back by init().
     */
    private static SdkInfo sInstance = null;

    /**
     * Static cache used only by getUnionChannel(Context), independent of the instance field
     * mUnionChannel.
     */
    private static String unionChannel = null;
    private String selfChannel = null;

    private String mAnalysisId = null;
    private String mTTId = null;
    private String mUnionAppKey = null;
    private String mUnionAppId = null;
    private String mUnionChannel = null;
    private String mUnionServerSecret = null;
    private String mPackageName = null;
    public String oaidKey = "";

    private String gameRight = "";
    private Context mContext = null;
    /**
     * A Boolean wrapper so that null can mean not loaded yet; isDebugEnable fills it on first use.
     */
    private Boolean mDebugEnable = null;

    public SdkInfo() {

    }

    /**
     * Stores the context on this object only when a shared instance already exists, then returns
     * that shared instance; with no shared instance it stores nothing and returns null. Called as
     * getInstance().init(ctx), this is the shared instance, so the context lands there.
     */
    public SdkInfo init(Context context) {
        if (sInstance != null) {
            // Holds the application context rather than the one passed in, so an Activity handed
            // to init is not kept by this long-lived object.
            this.mContext = context.getApplicationContext();
            return sInstance;
        }

        return null;
    }

    private boolean isJrttAid = false;
    public boolean isJrttAid() {
        return isJrttAid;
    }
    public void setJrttAid(boolean jrttAid) {
        isJrttAid = jrttAid;
    }


    public String getGameRight() {
        return gameRight;
    }

    public void setGameRight(String gameRight) {
        this.gameRight = gameRight;
    }

    public static SdkInfo getInstance() {
        if (sInstance == null) {
            sInstance = new SdkInfo();
        }
        return sInstance;
    }

    public String getAppId() {
        if (null == mUnionAppId) {
            // A missing key comes back as the text "null" and is cached like any value, so it is
            // not reread; only a real null (no meta-data, or a failed lookup) makes the next call
            // try again.
            mUnionAppId = getMetaData(UNION_APP_ID);
        }
        return mUnionAppId;
    }

    /**
     * 包的更新时间，未配置时返回"not get"
     */
    public String getLastPackageTime() {
        // getMetaData turns a missing key into the string "null" through String.valueOf, hence
        // both checks: no key gives "not get", while a configured value such as 1700000000 is
        // returned as "1700000000".
        String result = getMetaData(LAST_PACKAGE_TIME);
        if (null == result || result.equals("null")) {
            return "not get";
        }
        return result;
    }

    public String getUnionChannel() {
        if (mUnionChannel == null) {
            String channel = HumeSDK.getChannel(mContext);
            try {
                // Only a numeric channel is kept: "123" parses and is cached; a non-numeric value
                // such as "abc", or null, throws and falls through to the ZW_Channel meta-data.
                Integer.parseInt(channel);
                mUnionChannel = channel;
            } catch (Exception e) {
                mUnionChannel = getMetaData(UNION_CHANNEL);
            }
        }
        return mUnionChannel;
    }


    public String getTTUnionChannel() {
        // Returns the raw HumeSDK channel on every call, with no numeric check, no fallback and no
        // caching.
        return HumeSDK.getChannel(mContext);
    }


    public String getUnionServerSecret() {
        if (null == mUnionServerSecret) {
            mUnionServerSecret = getMetaData(UNION_SERVER_SECRET);
        }
        return mUnionServerSecret;
    }

    public String getUnionAnalysisId() {
        if (null == mAnalysisId) {
            mAnalysisId = getMetaData(UNION_ANALYSIS_ID);
        }
        return mAnalysisId;
    }

    public String getTTId() {
        if (null == mTTId) {
            mTTId = getMetaData(TT_ID);
        }
        return mTTId;
    }

    public String getPackageName() {
        if (mPackageName == null) {
            if (mContext == null) {
                // Falls back to the application-wide context when init was never given one.
                mContext = UnionApplication.getContext();
            }

            if (mContext == null) {
                // This fixed name is returned without being cached, so a later call made once a
                // context exists still picks up the real package name.
                return "com.oblalio.sdk";
            } else {
                mPackageName = mContext.getPackageName();
            }
        }
        return mPackageName;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public boolean isDebugEnable() {
        if (null == mDebugEnable) {
            mDebugEnable = getBooleanMetaData(UNION_DEBUG);
        }
        // Unboxing cannot fail here, because getBooleanMetaData returns false or Boolean.valueOf
        // and never null.
        return mDebugEnable;
    }

    public String getUnionAppKey() {
        if (null == mUnionAppKey) {
            mUnionAppKey = getMetaData(UNION_APP_KEY);
        }
        return mUnionAppKey;
    }

    public String getLastEditTime() {
        return LAST_EDIT_TIME;
    }

    /**
     * Returns "" when the package lookup fails or there is no meta-data; Bundle.getString yields
     * null for a missing key or a value that is not a String.
     */
    private String getStringMetaData(String key) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return "";
        }
        if (applicationInfo.metaData != null) {
            return applicationInfo.metaData.getString(key);
        }
        LogUtil.w("sdkinfo metaData is null");
        return "";
    }

    /**
     * Returns -1 on lookup failure or missing meta-data; Bundle.getInt yields 0 for a missing or
     * non-int key, so an absent key and a real 0 look the same.
     */
    private Integer getIntegerMetaData(String key) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        if (applicationInfo.metaData != null) {
            return applicationInfo.metaData.getInt(key);
        }
        LogUtil.w("sdkinfo metaData is null");
        return -1;
    }

    /**
     * Accepts any stored type by its string form: a boolean true or the text "TRUE" gives true,
     * while "1", "yes" or a missing key give false.
     */
    private Boolean getBooleanMetaData(String key) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return false;
        }
        if (applicationInfo.metaData != null) {
            Object v = applicationInfo.metaData.get(key);
            if (v == null) {
                return false;
            }
            return Boolean.valueOf(v.toString());
        }
        LogUtil.w("sdkinfo metaData is null");
        return false;
    }

    /**
     * Returns null on lookup failure or absent meta-data, but the text "null" for a missing key; a
     * numeric value such as 123 comes back as "123".
     */
    private String getMetaData(String key) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            return null;
        }
        if (applicationInfo.metaData != null) {
            Object v = applicationInfo.metaData.get(key);
            return String.valueOf(v);
        }
        LogUtil.w("sdkinfo metaData is null");
        return null;
    }

    /**
     * Reads only the ZW_Channel meta-data, never HumeSDK, and the static cache keeps the first
     * result for the life of the process.
     */
    public static String getUnionChannel(Context context) {
        if (unionChannel == null) {
            unionChannel = getMetaData(context, UNION_CHANNEL);
        }
        return unionChannel;
    }

    public static String getAppName(Context context) {
        String name = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // Any exception, including a label that is not a String and fails the cast, leaves
            // name as "".
            name = (String) packageManager.getApplicationLabel(context.getApplicationInfo());
        } catch (Exception e) {
            LogUtil.w("sdkinfo getAppName Exception" + e.toString());
        }
        return name;
    }

    /**
     * Unlike the instance version, Bundle.getBoolean counts only a real boolean value, so a string
     * "true" in the meta-data returns false.
     */
    public static Boolean getBooleanMetaData(Context context, String key) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return false;
        }
        if (applicationInfo.metaData != null) {
            return applicationInfo.metaData.getBoolean(key);
        }
        LogUtil.w("sdkinfo metaData is null");
        return false;
    }

    public static String getMetaData(Context context, String key) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
        if (applicationInfo.metaData != null) {
            // Same convention as the instance getMetaData: the text "null" for a missing key, and
            // null when there is no meta-data or the lookup fails.
            return String.valueOf(applicationInfo.metaData.get(key));
        }
        LogUtil.w("sdkinfo metaData is null");
        return null;
    }
}

/*
 * Collects device, app and SIM identifiers and merges them into one map. Static fields such as
 * oaid and ip6Addr are filled from outside and read when the map is built, while the instance
 * methods read through mContext. The expected order is getInstance() and then init(context) on
 * that singleton, because every telephony, display and package read goes through mContext.
 * Telephony reads check READ_PHONE_STATE first. When the permission is missing or a call throws,
 * they fall back to UNKNOWN, lowercase "unknown", empty strings or unset fields.
 */
package com.oblalio.core.common.bean;

import static android.Manifest.permission.READ_PHONE_STATE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.google.gson.Gson;
import com.snail.antifake.deviceid.macaddress.MacAddressUtils;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.PreferenceUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class DeviceInfo {
    /**
     * Marks a missing value. getIMEI and getIMSI return lowercase "unknown" for a null or empty
     * read, but they still return this uppercase form when the permission is denied.
     */
    private static final String UNKNOWN = "UNKNOWN";
    public static String oaid = UNKNOWN;//旧的oaid
    public static String mediaOaid = UNKNOWN;//oaid
    public static String ip6Addr = UNKNOWN;
    public static boolean huaweiAdIsOpen = false;//华为oaid是否开启
    public static String oaid_status = UNKNOWN;//媒体对接oaid回调状态
    public static String otherSDKOaid = UNKNOWN;//other oaid
    private static DeviceInfo sInstance;
    private Context mContext;

    /**
     * Returns null and sets nothing when getInstance has not run yet. Keeping the application
     * context stops the singleton from holding on to an Activity.
     */
    public DeviceInfo init(Context context) {
        if (sInstance != null) {
            mContext = context.getApplicationContext();
            return sInstance;
        }
        return null;
    }

    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    public String getAndroidID() {
        return DeviceID.getAndroidID(mContext);
    }

    /**
     * Avoids repeating the maker when the model already starts with it; the check is
     * case-sensitive. For example, "Xiaomi" with "Xiaomi 12" gives "Xiaomi 12", and "samsung" with
     * "SM-G9910" gives "Samsung SM-G9910".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Builds a UUID from three hash codes. The Android ID's hash gives the high 64 bits. For the
     * low 64 bits, the device ID's hash is shifted into the upper half and the SIM serial's hash
     * is ORed in. Without the permission both phone strings are "" with hash 0, so the result
     * depends only on the Android ID.
     */
    public String getDeviceUUID() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, tmSerial, androidId;
        if (ContextCompat.checkSelfPermission(mContext,READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //没有获取到读取电话状态的权限
            LogUtil.d("getDeviceUUID READ_PHONE_STATE Denied");
            tmDevice = "";
            tmSerial = "";
        } else {
            LogUtil.d("getDeviceUUID READ_PHONE_STATE Granted");
            try {
                // Concatenating with "" turns a null ID into the text "null", so hashCode below
                // never meets a null.
                tmDevice = "" + tm.getDeviceId();
                tmSerial = "" + tm.getSimSerialNumber();
            } catch (SecurityException e) {
                // From Android 10 these reads need a privileged permission: as if denied
                LogUtil.e("getDeviceUUID " + e.getMessage());
                tmDevice = "";
                tmSerial = "";
            }
        }
        androidId = "" + android.provider.Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode()).toString();
    }

    @SuppressLint("HardwareIds")
    public String getIMEI() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = UNKNOWN;
        String imei2 = "";
        if (ContextCompat.checkSelfPermission(mContext,READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //没有获取到读取电话状态的权限
            LogUtil.d("getIMEI READ_PHONE_STATE Denied");
        } else {
            LogUtil.d("getIMEI READ_PHONE_STATE Granted");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Method method = tm.getClass().getMethod("getImei", int.class);
                    String imei1 = (String) method.invoke(tm, 0);//imei
                    imei2 = (String) method.invoke(tm, 1);//imei
                    imei = imei1;
                } catch (Exception e) {
                    // getImei unavailable: keep the defaults
                }
            } else {
                imei = tm.getDeviceId();
            }
        }
        LogUtil.d("imei", "imei=" + imei + ";" + imei2);
        return (imei == null || imei.isEmpty()) ? "unknown" : imei;
    }

    @SuppressLint("HardwareIds")
    public ImeiBean getIMEIs() {
        ImeiBean imeiBean = new ImeiBean();
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (ContextCompat.checkSelfPermission(mContext,READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //没有获取到读取电话状态的权限
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    imeiBean.setMeid(telephonyManager.getMeid());
                    imeiBean.setImei1(telephonyManager.getImei(0));
                    imeiBean.setImei2(telephonyManager.getImei(1));
                } catch (SecurityException e) {
                    // From Android 10 these reads need a privileged permission: nothing is set
                    LogUtil.e("extra = " + e.getMessage());
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Method method = telephonyManager.getClass().getMethod("getImei", int.class);
                    String imei1 = (String) method.invoke(telephonyManager, 0);//imei
                    String imei2 = (String) method.invoke(telephonyManager, 1);//imei
                    // On these versions getDeviceId stands in for the MEID.
                    String meid = telephonyManager.getDeviceId();//没有imei去取代meid
                    imeiBean.setImei1(imei1);
                    imeiBean.setImei2(imei2);
                    imeiBean.setMeid(meid);
                } catch (Exception e) {
                    LogUtil.e("extra = " + e.getMessage());
                }
            } else {
                if (telephonyManager != null) {
                    imeiBean.setImei1(telephonyManager.getDeviceId());
                }
            }
        }
        return imeiBean;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The default display's width goes into x and its height into y.
     */
    public Point getDisplay() {
        Point size = new Point();
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        size.x = display.getWidth();
        size.y = display.getHeight();
        return size;
    }

    /**
     * Returns null when the package lookup fails.
     */
    public String getAppName() {
        String appName = null;
        try {
            PackageInfo packageInfo = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            appName = packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Changes only the first character, and null or empty input gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Falls back to 1 when the package cannot be found.
     */
    public int getVersionCode() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtil.w("getApkVersion exception, return 0.0.0. error= " + e.getMessage());
        }
        return 1;
    }

    @SuppressLint("HardwareIds")
    public String getIMSI() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = UNKNOWN;
        if (ContextCompat.checkSelfPermission(mContext,READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //没有获取到读取电话状态的权限
            LogUtil.d("getIMSI READ_PHONE_STATE Denied");
        } else {
            LogUtil.d("getIMSI READ_PHONE_STATE Granted");
            try {
                imsi = tm.getSubscriberId();
            } catch (SecurityException e) {
                // From Android 10 this read needs a privileged permission: imsi stays UNKNOWN
                LogUtil.e("getIMSI " + e.getMessage());
            }
        }
        return (imsi == null || imsi.isEmpty()) ? "unknown" : imsi;
    }

    @SuppressLint("HardwareIds")
    private HashSet<String> getIMSIs() {
        HashSet<String> imsi = new HashSet<>();
        if (ContextCompat.checkSelfPermission(mContext,READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //没有获取到读取电话状态的权限
            return imsi;
        }
        Uri uri = Uri.parse("content://telephony/siminfo");
        // The selection "0=0" matches every row and needs no selection arguments.
        Cursor cursor = mContext.getApplicationContext().getContentResolver().query(uri, new String[]{"_id"}, "0=0", new String[]{}, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int index = cursor.getInt(cursor.getColumnIndex("_id"));
                String subscriberId = getSubscriberId(index);
                imsi.add(subscriberId);
            }
            cursor.close();
        }
        return imsi;
    }

    /**
     * Picks the getSubscriberId overload by platform level: one with an int parameter above
     * Lollipop, and one with a long parameter on Lollipop itself. Below Lollipop neither runs and
     * UNKNOWN is returned, as it is when reflection fails or returns null.
     */
    private String getSubscriberId(int index) {
        String imsi = null;
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                Method method = telephonyClass.getMethod("getSubscriberId", int.class);
                imsi = (String) method.invoke(telephonyManager, index);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                Method method = telephonyClass.getMethod("getSubscriberId", long.class);
                imsi = (String) method.invoke(telephonyManager, (long) index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imsi == null ? UNKNOWN : imsi;
    }

    @SuppressLint("HardwareIds")
    private String getMac() {
        String macAddress = MacAddressUtils.getMacAddress(mContext);

        // An empty MAC string is replaced with UNKNOWN.
        return macAddress.equals("") ? UNKNOWN : macAddress;
    }

    /**
     * Reads every value fresh on each call. getIMEIs runs separately for meid, imei, imei2 and the
     * final log, so telephony is queried several times for one map.
     */
    public HashMap<String, Object> getExtraData() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("android_id", getAndroidID());
        extra.put("app_id", SdkInfo.getInstance().getAppId());
        extra.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        // Stored as "width|height", for example "1080|2340".
        extra.put("screen_size", getDisplay().x + "|" + getDisplay().y);
        extra.put("device_id", getDeviceUUID());
        extra.put("device_name", getDeviceName());
        extra.put("meid", getIMEIs().getMeid());
        extra.put("imei", getIMEIs().getImei1());
        extra.put("imei2", getIMEIs().getImei2());
        extra.put("system_version", getSystemVersion());
        extra.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        extra.put("package_name", SdkInfo.getInstance().getPackageName());
        extra.put("application_name", getAppName());
        extra.put("application_version", getVersionCode());
        extra.put("from", "android");
        extra.put("oaid", oaid == null ? UNKNOWN : oaid);
        extra.put("get_uuid", 1);
        extra.put("ip6", ip6Addr);
        extra.put("sdk_model", "user2member");
        extra.put("huawei_ad_isOpen", huaweiAdIsOpen );
        extra.put("oaid_status", oaid_status );
        extra.put("other_sdk_oaid", otherSDKOaid );

        // Up to Android 9 the IMSIs come from the SIM records. HashSet iteration order is not tied
        // to SIM slots, so which value lands in imsi and which in imsi2 is not fixed. Later
        // versions read one IMSI and set imsi2 to UNKNOWN.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            List<String> list = new ArrayList<>(getIMSIs());
            if (list.size() >= 2) {
                extra.put("imsi", list.get(0));
                extra.put("imsi2", list.get(1));
            } else if (list.size() == 1) {
                extra.put("imsi", list.get(0));
                extra.put("imsi2", UNKNOWN);
            } else {
                extra.put("imsi", UNKNOWN);
                extra.put("imsi2", UNKNOWN);
            }
        } else {
            extra.put("imsi", getIMSI());
            extra.put("imsi2", UNKNOWN);
        }

        // System.getProperty returns null when http.agent is not set, and that null is stored as
        // it is.
        extra.put("ua", System.getProperty("http.agent"));

        extra.put("mac", getMac());

        boolean isEmulator1 = PreferenceUtil.getBoolean(mContext, "is_emulator1");
        boolean isEmulator2 = PreferenceUtil.getBoolean(mContext, "is_emulator2");
        boolean isEmulator3 = PreferenceUtil.getBoolean(mContext, "is_emulator3");


        LogUtil.d("" + isEmulator1);
        // dtype becomes "2" only when all three emulator flags are true; any false flag gives "1".
        if (isEmulator1 && isEmulator2 && isEmulator3) {//1:真实设备，2：虚拟设备
            extra.put("dtype", "2");
        } else {
            extra.put("dtype", "1");
        }
        extra.put("sdk_app_id",SDKUserInfo.getSDKParameter());//获取SDK初始化参数

        LogUtil.d("extra = " + getIMEIs().toString());
        LogUtil.d("extra_data = " + new Gson().toJson(extra));
        return extra;
    }

}

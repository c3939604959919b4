/*
 * Builds the common request parameters and signs a request map: keys are sorted, joined as
 * key=value pairs with "&", the app key is appended, and the whole text is MD5-hashed. Both put
 * methods change the map passed in and return that same map.
 */
package com.oblalio.core.common.bean;

import com.oblalio.core.utils.EncryptUtil;
import com.oblalio.core.utils.MapUtil;
import com.oblalio.core.utils.TimeUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * description: 收集接口相关数据
 */

public class ServiceInfo {

    /**
     * 获取服务器公共参数
     */
    public static Map<String, Object> getServerPublicParams() {
        // A TreeMap keeps the keys in sorted order.
        Map<String, Object> params = new TreeMap<>();
        params.put("app_id", SdkInfo.getInstance().getAppId());
        params.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        params.put("time", TimeUtil.unixTimeString());
        return params;
    }

    /**
     * 对请求参数进行签名
     *
     * @param params 请求参数
     * @return 签名的md5值
     */
    public static String getSign(Map<String, Object> params) {
        Map<String, Object> sortedParams = MapUtil.sortMapByKey(params);
        StringBuilder signText = new StringBuilder();
        for (Map.Entry<String, Object> entry : sortedParams.entrySet()) {
            signText.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Drops the trailing "&"; with an empty map the length is 0, deleteCharAt(-1) throws, so
        // params must hold at least one entry. Example: app_id=1 and time=5 become
        // "app_id=1&time=5", followed by the app key.
        signText.deleteCharAt(signText.length() - 1);
        signText.append(SdkInfo.getInstance().getUnionAppKey());

        return EncryptUtil.md5(signText.toString());
    }

    /**
     * 请求参数中加入签名和设备信息
     *
     * @param params 原始数据
     * @return 最终数据
     */
    public static Map<String, Object> putSignAndExtraData(Map<String, Object> params) {
        // The sign is computed before "extra" is added, so the extra data is not covered by the
        // signature.
        params.put("sign", getSign(params));
        params.put("extra", DeviceInfo.getInstance().getExtraData());
        return params;
    }

    public static Map<String, Object> putSign(Map<String, Object> params) {
        params.put("sign", getSign(params));
        return params;
    }

}

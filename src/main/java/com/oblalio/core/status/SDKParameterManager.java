/*
 * Static switch, default true, letting the phone-binding screen be dismissed.
 */
package com.oblalio.core.status;

public class SDKParameterManager {

    public static boolean isCanCancelBindPhoneUi = true; // 是否可以取消绑定手机

}

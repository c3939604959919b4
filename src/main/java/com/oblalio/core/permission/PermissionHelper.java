package com.oblalio.core.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 权限请求. Nothing in the SDK receives onRequestPermissionsResult, so the callback does not wait
 * for the user's answer: it runs at once when every permission is granted, and otherwise right
 * after the request has been made, so the caller's flow goes on.
 */
public class PermissionHelper {

    private final Activity mActivity;

    public static PermissionHelper getInstance(Activity activity) {
        return new PermissionHelper(activity);
    }

    private PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public void hasPermission(int requestCode, String[] permissions, PermissionCallBack callBack) {
        boolean granted = true;
        for (String permission : permissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (!granted) {
            mActivity.requestPermissions(permissions, requestCode);
        }
        callBack.onCallBack();
    }
}

package com.oblalio.core.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限请求. The callback runs at once when every permission is granted; otherwise a fragment
 * without a view asks, since the platform hands the answer to the Activity or Fragment that asked,
 * and the callback runs when the player has answered, granted or refused.
 */
public class PermissionHelper {

    private final Activity mActivity;

    /**
     * A new helper on each call. It keeps no state beyond the Activity.
     */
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
        if (granted) {
            callBack.onCallBack();
            return;
        }
        // A prompt for the same permissions that is still open takes this callback too
        String tag = "permission_request" + Arrays.toString(permissions);
        RequestFragment fragment = (RequestFragment) mActivity.getFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNow attaches the fragment before requestPermissions, which a Fragment not yet
            // added to its host cannot call.
            mActivity.getFragmentManager().beginTransaction().add(fragment, tag).commitNowAllowingStateLoss();
            // Only the first caller's requestCode is sent. A caller that joins an open prompt has
            // its code ignored.
            fragment.requestPermissions(permissions, requestCode);
        }
        // Added after the request, which is fine because the answer arrives later on the main
        // thread.
        fragment.mCallBacks.add(callBack);
    }

    /** Receives the player's answer for the Activity it was added to, then leaves it. */
    public static class RequestFragment extends Fragment {
        private final List<PermissionCallBack> mCallBacks = new ArrayList<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Removed before the callbacks run, so a callback that asks again gets a new fragment
            // rather than this finished one.
            getFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
            for (PermissionCallBack callBack : mCallBacks) {
                callBack.onCallBack();
            }
        }
    }
}

package com.oblalio.core.oaid;

import android.content.Context;

import com.oblalio.core.utils.LogUtil;

/**
 * OAID helper. The device vendor's OAID library is not part of this build (only an empty native
 * library stands in for it) and the platform itself offers no OAID, so no OAID can be had here.
 * Then the listener is not called: LogicAction treats a call as success (status "成功", oaid
 * activation) and, when none came, looks the OAID up through DeviceID after 2 seconds.
 */
public class DemoHelper {

    public interface OaidListener {
        void fetchOaid(String oaid);
    }

    public DemoHelper(OaidListener listener) {
    }

    public void getDeviceIds(Context context, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID, String certKey) {
        LogUtil.d("DemoHelper: no OAID provider, oaid left to the DeviceID fallback");
    }
}

package com.oblalio.core.oaid;

import android.content.Context;

import com.oblalio.core.utils.LogUtil;

/**
 * OAID helper. getDeviceIds finds no OAID provider, so it only logs and never calls the listener:
 * LogicAction treats a call as success (status "成功", oaid activation) and, when none came, looks
 * the OAID up through DeviceID after 2 seconds.
 */
public class DemoHelper {

    public interface OaidListener {
        void fetchOaid(String oaid);
    }

    /**
     * The listener is not kept, so fetchOaid is never called from here.
     */
    public DemoHelper(OaidListener listener) {
    }

    /**
     * The flags and certKey are ignored. The call only writes a log line.
     */
    public void getDeviceIds(Context context, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID, String certKey) {
        LogUtil.d("DemoHelper: no OAID provider, oaid left to the DeviceID fallback");
    }
}

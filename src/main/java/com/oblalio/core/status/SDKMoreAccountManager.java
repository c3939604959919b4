/*
 * Static shared list of extra accounts and a multi-account login flag, starting empty and false.
 */
package com.oblalio.core.status;

import com.oblalio.core.common.bean.MoreAccountInfo;

import java.util.ArrayList;
import java.util.List;

public class SDKMoreAccountManager {

    public static List<MoreAccountInfo> moreAccountInfoList = new ArrayList<>();
    public static boolean moreAccountLogin = false;
}

package com.oblalio.core.common.bean;

import java.util.List;

/**
 * The user-centre menu (data.ui of the user info answer): the welfare items (gift), the user
 * centre items (index) and whether the platform score is shown. Gson fills it.
 */
public class UiFunctionBean {

    /**
     * Either list is null, not empty, when the answer lacks its key, so check before iterating.
     */
    private List<UserFunctionBean> gift;
    private List<UserFunctionBean> index;
    /**
     * 0 when the key is missing.
     */
    private int show_platform_score;

    public List<UserFunctionBean> getGift() {
        return gift;
    }

    public List<UserFunctionBean> getIndex() {
        return index;
    }

    public int getShow_platform_score() {
        return show_platform_score;
    }
}

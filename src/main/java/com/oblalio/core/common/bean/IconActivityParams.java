package com.oblalio.core.common.bean;

/**
 * 浮标活动参数 from a role login/update answer: the icon to put on the float button, how to show
 * it (showType 1 now, 2 after sum ms, 3 now and back after sum ms), the page it opens and whether
 * the button's close is allowed.
 */
public class IconActivityParams {

    private String icon;
    private String url;
    /**
     * 1, 2 or 3 as in the class comment; sum only matters for 2 and 3.
     */
    private int showType;
    private int type;
    /**
     * Milliseconds. An int holds up to 2147483647 ms, about 24.8 days.
     */
    private int sum;
    private boolean butIconClose;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public void setButIconClose(boolean butIconClose) {
        this.butIconClose = butIconClose;
    }
}

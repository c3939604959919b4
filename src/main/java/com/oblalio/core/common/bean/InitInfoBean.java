/*
 * Holds the values of the activation answer: three tracking fields that are only written here, and
 * the landscape and portrait image addresses that callers read back.
 */
package com.oblalio.core.common.bean;

/**
 * 激活返回的信息: the tracking ids of the sdkinit answer and the two game-right images
 * (landscape and portrait).
 */
public class InitInfoBean {

    /**
     * The three tt_ fields have setters only, so nothing in this class reads them back.
     */
    private String tt_app_id;
    private String tt_app_name;
    private String tt_channel;
    /**
     * Either image address stays null until the answer sets it.
     */
    private String horizontalImg;
    private String verticalImg;

    public void setTt_app_id(String tt_app_id) {
        this.tt_app_id = tt_app_id;
    }

    public void setTt_app_name(String tt_app_name) {
        this.tt_app_name = tt_app_name;
    }

    public void setTt_channel(String tt_channel) {
        this.tt_channel = tt_channel;
    }

    public String getHorizontalImg() {
        return horizontalImg;
    }

    public void setHorizontalImg(String horizontalImg) {
        this.horizontalImg = horizontalImg;
    }

    public String getVerticalImg() {
        return verticalImg;
    }

    public void setVerticalImg(String verticalImg) {
        this.verticalImg = verticalImg;
    }
}

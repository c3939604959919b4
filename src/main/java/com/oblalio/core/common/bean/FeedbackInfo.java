/*
 * Holds customer-service contact data as plain fields with getters and setters: two service links,
 * a time range text, a wxmp string, and lists for qq, qq_link and tel. Setters store the
 * references they are given and getters return them unchanged. A list that a caller gets or sets
 * is the same object this class holds, so the caller's later changes show up here.
 */
package com.oblalio.core.common.bean;

import java.util.List;

public class FeedbackInfo {

    private String menu_service_link;
    private String menu_service_weblink;
    private String time_range;
    private String wxmp;
    /**
     * The three lists have no default and stay null until their setters are called.
     */
    private List<String> qq;
    private List<String> qq_link;
    private List<String> tel;

    public String getMenu_service_link() {
        return menu_service_link;
    }

    public void setMenu_service_link(String menu_service_link) {
        this.menu_service_link = menu_service_link;
    }

    public String getMenu_service_weblink() {
        return menu_service_weblink;
    }

    public void setMenu_service_weblink(String menu_service_weblink) {
        this.menu_service_weblink = menu_service_weblink;
    }

    public List<String> getQq() {
        return qq;
    }

    public void setQq(List<String> qq) {
        this.qq = qq;
    }

    public List<String> getQq_link() {
        return qq_link;
    }

    public void setQq_link(List<String> qq_link) {
        this.qq_link = qq_link;
    }

    public List<String> getTel() {
        return tel;
    }

    public void setTel(List<String> tel) {
        this.tel = tel;
    }

    public String getTime_range() {
        return time_range;
    }

    public void setTime_range(String time_range) {
        this.time_range = time_range;
    }

    public String getWxmp() {
        return wxmp;
    }

    public void setWxmp(String wxmp) {
        this.wxmp = wxmp;
    }
}

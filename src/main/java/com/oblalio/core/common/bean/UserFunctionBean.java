package com.oblalio.core.common.bean;

/**
 * One user-centre menu item: icon, title and the page it opens. Gson fills it.
 */
public class UserFunctionBean {

    /**
     * No setters. Gson fills the fields by name, and each stays null when its key is missing.
     */
    private String icon;
    private String title;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}

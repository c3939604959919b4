package com.oblalio.core.common.bean;

/**
 * One item of user_privacy_config.privacy_list: the protocol's title and its page.
 */
public class Privacy {

    /**
     * No setters, so only a field-based parser such as Gson can fill these. A missing key leaves
     * null.
     */
    private String text;
    private String url;

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}

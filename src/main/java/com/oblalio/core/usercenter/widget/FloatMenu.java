/*
 * Holds float-menu settings: three icon URLs, an H5 page URL and an auto-slide flag, plus a
 * Picasso prefetch step for the icons.
 */
package com.oblalio.core.usercenter.widget;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;

public class FloatMenu {
    private String icon = null;
    private String icon_left = null;
    private String icon_right = null;
    private String h5_url = "";
    /**
     * A boxed Boolean, so a setter call can store null, and getAuto_slide then returns null.
     */
    private Boolean auto_slide = false;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_left() {
        return icon_left;
    }

    public void setIcon_left(String icon_left) {
        this.icon_left = icon_left;
    }

    public String getIcon_right() {
        return icon_right;
    }

    public void setIcon_right(String icon_right) {
        this.icon_right = icon_right;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public Boolean getAuto_slide() {
        return auto_slide;
    }

    public void setAuto_slide(Boolean auto_slide) {
        this.auto_slide = auto_slide;
    }

    /**
     * Prefetches each non-empty icon URL into Picasso's cache with fetch(), which downloads
     * without a target view. Null or empty URLs are skipped, and any exception is swallowed, so a
     * bad URL never reaches the caller.
     */
    public void initIcon(Context context) {
        try {
            if (!TextUtils.isEmpty(icon_left))
                Picasso.with(context).load(icon_left).fetch();
            if (!TextUtils.isEmpty(icon_right))
                Picasso.with(context).load(icon_right).fetch();
            if (!TextUtils.isEmpty(icon))
                Picasso.with(context).load(icon).fetch();
        } catch (Exception e) {
        }
    }
}

/*
 * Gson model of the privacy settings: consent checkbox state, link and text, an optional dialog
 * with its URL and text lists, and switches for requesting permissions and using other SDKs. Gson
 * builds instances through the public no-arg constructor, so the initial values below hold for
 * every key missing from the JSON.
 */
package com.oblalio.core.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class UserPrivacyConfig {

    @SerializedName("is_checked")
    private boolean isChecked = false;
    @SerializedName("is_checked_remember: ")
    private boolean isCheckedRemember=false;
    @SerializedName("url")
    private String url = "";
    @SerializedName("text")
    private String text ="";
    @SerializedName("open_dialog")
    private boolean openDialog=false;
    @SerializedName("dialog_url")
    private String dialogUrl="";

    private String dialogTextTips="";

    @SerializedName("privacy_list")
    private List<Privacy> privacyList= Collections.emptyList();

    @SerializedName("dialog_text_list")
    private List<TextData> textList= Collections.emptyList();

    /**
     * 是否请求权限 默认为true
     */
    @SerializedName("request_permissions")
    public boolean requestPermissions = true;

    /**
     * 是否使用其他sdk 默认为true
     */
    @SerializedName("use_other_sdk")
    public boolean useOtherSDK = true;

    /**
     * 权限的申请时间
     */
    @SerializedName("request_permissions_time")
    public int requestPermissionsTime = 0;


    public String getDialogTextTips() {
        return dialogTextTips;
    }

    public void setDialogTextTips(String dialogTextTips) {
        this.dialogTextTips = dialogTextTips;
    }

    public List<TextData> getTextList() {
        return textList;
    }

    public void setTextList(List<TextData> textList) {
        this.textList = textList;
    }

    public List<Privacy> getPrivacyList() {
        return privacyList;
    }

    public void setPrivacyList(List<Privacy> privacyList) {
        this.privacyList = privacyList;
    }

    public UserPrivacyConfig() {
    }

    /**
     * Sets only these five fields; the lists, dialogTextTips and the permission switches keep
     * their defaults.
     */
    public UserPrivacyConfig(boolean isChecked, String url, String text, boolean openDialog, String dialogUrl) {
        this.isChecked = isChecked;
        this.url = url;
        this.text = text;
        this.openDialog = openDialog;
        this.dialogUrl = dialogUrl;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Has a getter only, so outside code can change this value only by deserializing JSON.
     */
    public boolean isCheckedRemember() {
        return isCheckedRemember;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isOpenDialog() {
        return openDialog;
    }

    public void setOpenDialog(boolean openDialog) {
        this.openDialog = openDialog;
    }

    public String getDialogUrl() {
        return dialogUrl;
    }

    public void setDialogUrl(String dialogUrl) {
        this.dialogUrl = dialogUrl;
    }
}

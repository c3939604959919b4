/*
 * Carries the settings for a floating content window: its text, link, color and size, whether it
 * is clickable, whether the link opens an external browser, and a web view title. Every field
 * starts with a non-null default: the strings with "", the flags with false and the size with 260
 * by 260.
 */
package com.oblalio.core.common.bean;

public class FloatData {

    private String floatContent = "";
    private String floatContentOpenLink = "";
    private String floatContentColor = "";
    private boolean isClick = false;
    private boolean isOpenExternalBrowser = false;
    //webview标题
    private String webTitle="";

 //悬浮窗大小
    private Integer width = 260;
    /**
     * The size fields are boxed Integer but are only set through int setters, so the int getters
     * never unbox a null.
     */
    private Integer height = 260;

    @Override
    public String toString() {
        return "FloatData{" +
                "floatContent='" + floatContent + '\'' +
                ", floatContentOpenLink='" + floatContentOpenLink + '\'' +
                ", floatContentColor='" + floatContentColor + '\'' +
                ", isClick=" + isClick +
                ", isOpenExternalBrowser=" + isOpenExternalBrowser +
                ", webTitle='" + webTitle + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public boolean isOpenExternalBrowser() {
        return isOpenExternalBrowser;
    }

    public void setOpenExternalBrowser(boolean openExternalBrowser) {
        isOpenExternalBrowser = openExternalBrowser;
    }

    public String getFloatContent() {
        return floatContent;
    }

    public void setFloatContent(String floatContent) {
        this.floatContent = floatContent;
    }

    public String getFloatContentOpenLink() {
        return floatContentOpenLink;
    }

    public void setFloatContentOpenLink(String floatContentOpenLink) {
        this.floatContentOpenLink = floatContentOpenLink;
    }

    public String getFloatContentColor() {
        return floatContentColor;
    }

    public void setFloatContentColor(String floatContentColor) {
        this.floatContentColor = floatContentColor;
    }

    /**
     * This Boolean pair shares the isClick field with isClick() and setClick(boolean). A call with
     * a primitive argument selects the boolean overload.
     */
    public Boolean getClick() {
        return isClick;
    }

    /**
     * Passing null unboxes into the primitive field and throws NullPointerException.
     */
    public void setClick(Boolean click) {
        isClick = click;
    }
}

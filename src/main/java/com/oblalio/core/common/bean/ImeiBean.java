package com.oblalio.core.common.bean;

/**
 * The device's two IMEIs and its MEID, as far as the phone state permission lets them be read.
 */
public class ImeiBean {

    /**
     * Each of the three stays null until set. Readers must expect null for any of them.
     */
    private String imei1;
    private String imei2;
    private String meid;

    public String getImei1() {
        return imei1;
    }

    public void setImei1(String imei1) {
        this.imei1 = imei1;
    }

    public String getImei2() {
        return imei2;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public String getMeid() {
        return meid;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }
}

/*
 * Plain holder for a maximum creation count and a tip message, with a getter and setter for each.
 */
package com.oblalio.core.server.login;

public class MemberHintBean {

    private int create_max;//最大创建数量
    private String tip;//提示信息

    public int getCreate_max() {
        return create_max;
    }

    public void setCreate_max(int create_max) {
        this.create_max = create_max;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}

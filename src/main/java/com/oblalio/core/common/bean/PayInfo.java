/*
 * Holds one payment request as plain fields that callers fill through setters. It travels whole as
 * a Serializable inside a Bundle, and Gson turns its private fields into JSON by field name.
 * Renaming a field therefore changes the key the pay page sees, while renaming a getter or setter
 * does not. game_rate and pay_coin have setters only, so they reach readers only through that JSON
 * or serialization.
 */
package com.oblalio.core.common.bean;

import java.io.Serializable;

/**
 * 支付信息. Passed in a Bundle ("pay_info"/"PayInfo") and handed to the pay page as Gson JSON
 * (PayJsInterface.getPaymentInfo), so the field names are the snake_case keys the page reads.
 */
public class PayInfo implements Serializable {

    private String access_token;
    private String async_callback_url;
    private String currency_code;
    private String extend;
    private String out_trade_no;
    private int pay_type;
    /**
     * product_amount and total_charge are ints and stay 0 when never set. Gson writes that 0 as a
     * key, while an unset String field is null and Gson leaves it out.
     */
    private int product_amount;
    private String product_desc;
    private String product_id;
    private String product_name;
    private int rate;
    private String role_id;
    private String role_name;
    private String server_id;
    private int total_charge;
    /**
     * The only double here, so it reaches the JSON with a fractional part, such as 0.5, while the
     * int fields go as whole numbers.
     */
    private double game_rate;
    private int pay_coin;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAsync_callback_url() {
        return async_callback_url;
    }

    public void setAsync_callback_url(String async_callback_url) {
        this.async_callback_url = async_callback_url;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * Reads out_trade_no, the same field setOut_trade_no writes.
     */
    public String getOutTradeNo() {
        return out_trade_no;
    }

    /**
     * The JSON key comes from the field, so it stays out_trade_no whatever the accessor names are.
     */
    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public int getProduct_amount() {
        return product_amount;
    }

    public void setProduct_amount(int product_amount) {
        this.product_amount = product_amount;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public int getTotal_charge() {
        return total_charge;
    }

    public void setTotal_charge(int total_charge) {
        this.total_charge = total_charge;
    }

    public void setGame_rate(double game_rate) {
        this.game_rate = game_rate;
    }

    public void setPay_coin(int pay_coin) {
        this.pay_coin = pay_coin;
    }
}

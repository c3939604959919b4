package com.oblalio.core.common.bean;

/**
 * A stored pay order (table PayOrderStatus): order number, status and the access token it was
 * made with.
 */
public class PayOrderStatus {

    private String order_no;
    private String status;
    /**
     * Kept with the order, so a later check can use the token the order was made with, not the
     * current session's.
     */
    private String account_token;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAccount_token() {
        return account_token;
    }

    public void setAccount_token(String account_token) {
        this.account_token = account_token;
    }
}

/*
 * Models an order-creation response as public fields: data holds the SDK order number, a device
 * string and partner_data. partner_data is a flat bag of payment fields in which several values
 * appear under both camelCase and snake_case names (notifyUrl/notify_url, productId/product_id,
 * roleId/role_id, serverId/server_id, productDesc/product_desc). A response may therefore fill
 * either spelling. Fields absent from the response keep Java defaults: null for objects, 0 for
 * int, 0.0 for double.
 */
package com.xh.channel.bean;

public class OrderBean extends BaseBean {

    /**
     * Stays null if the response has no data object, and toString then prints "data=null".
     */
    public DataBean data;

    @Override
    public String toString() {
        return "OrderBean{" +
                "data=" + data +
                '}';
    }

    /**
     * toString covers all three fields and nests partner_data's own toString.
     */
    public static class DataBean {
        @Override
        public String toString() {
            return "DataBean{" +
                    "my_order_no='" + my_order_no + '\'' +
                    ", partner_data=" + partner_data +
                    ", device='" + device + '\'' +
                    '}';
        }

        public String my_order_no;
        public PartnerDataBean partner_data;
        public String device;

        public static class PartnerDataBean {

            public String vpay_token;
            public String app_subject;

            /**
             * The amount comes in several forms: double order_money, String amount and price, int
             * amountInCent, and String coinNum. A reader must use whichever one the response
             * actually fills and convert types itself.
             */
            public double order_money;
            public String notifyUrl;
            public String cpOrderId;
            public String accountId;
            public String amount;
            public String signType;
            public String sign;
            public String developerPayload;
            public String productId;
            public int priceType;
            public String accessKey;
            public String transNo;
            public ReqParam reqParam;
            public String ts;
            public int balance;
            public int save_amt;
            public String cost_game_coins;
            public String zoneid;
            public int rate;
            public String notify_url;
            public int amountInCent;
            public String productName;
            public String productType;
            public int productNumber;
            public String sdkParam;

            /**
             * total_charge and reservedInfor are ints, while orderId is a String alongside transNo
             * and out_trade_no.
             */
            public int total_charge;
            public String orderId;
            public int reservedInfor;

            /**
             * This group overlaps the fields above under other names, for example notify_url vs
             * async_callback_url vs notifyUrl, and extend vs extension.
             */
            public String access_token;
            public String async_callback_url;
            public String buyNum;
            public String coinNum;
            public String extend;
            public String extension;
            public String out_trade_no;
            public String price;
            public String productDesc;
            public String product_desc;
            public String product_id;
            public String product_name;
            public String roleId;
            public String roleLevel;
            public String roleName;
            public String role_id;
            public String role_name;
            public String serverId;
            public String server_id;
            public String servername;
            public String vip;


            /**
             * Every field is a String, orderAmount and orderTime included, so no numeric parsing
             * happens at this level.
             */
            public static class ReqParam {

                public String orderTitle;
                public String orderAmount;
                public String signature;
                public String cpOrderNumber;
                public String cpId;
                public String orderDesc;
                public String notifyUrl;
                public String version;
                public String signMethod;
                public String appId;
                public String orderTime;
            }

            /**
             * Prints reqParam and the fields declared before total_charge. total_charge, orderId
             * and everything from access_token to vip are left out. ReqParam has no toString, so
             * it appears as the default class-name-and-hash form.
             */
            @Override
            public String toString() {
                return "PartnerDataBean{" +
                        "reservedInfor=" + reservedInfor +
                        ", notifyUrl='" + notifyUrl + '\'' +
                        ", cpOrderId='" + cpOrderId + '\'' +
                        ", accountId='" + accountId + '\'' +
                        ", amount='" + amount + '\'' +
                        ", signType='" + signType + '\'' +
                        ", sign='" + sign + '\'' +
                        ", developerPayload='" + developerPayload + '\'' +
                        ", productId='" + productId + '\'' +
                        ", priceType=" + priceType +
                        ", accessKey='" + accessKey + '\'' +
                        ", transNo='" + transNo + '\'' +
                        ", reqParam=" + reqParam +
                        ", ts='" + ts + '\'' +
                        ", order_money=" + order_money +
                        ", vpay_token='" + vpay_token + '\'' +
                        ", balance=" + balance +
                        ", save_amt=" + save_amt +
                        ", cost_game_coins='" + cost_game_coins + '\'' +
                        ", zoneid='" + zoneid + '\'' +
                        ", rate=" + rate +
                        ", app_subject='" + app_subject + '\'' +
                        ", notify_url='" + notify_url + '\'' +
                        ", amountInCent=" + amountInCent +
                        ", productName='" + productName + '\'' +
                        ", productType='" + productType + '\'' +
                        ", productNumber=" + productNumber +
                        ", sdkParam='" + sdkParam + '\'' +
                        '}';
            }
        }
    }
}

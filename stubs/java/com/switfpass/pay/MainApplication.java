package com.switfpass.pay;

/**
 * Stand-in for the SwiftPass pay plug-in: its trade-type constants.
 */
public class MainApplication {

  /** 微信 H5（WAP）支付的交易类型 */
  public static final String PAY_WX_WAP = "pay.weixin.wap";
}

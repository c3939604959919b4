package com.oblalio.core.server.pay;

import com.oblalio.core.common.constants.UnionCode;
import com.oblalio.core.interfaces.IPay;

/**
 * <p/>
 * 包名:   com.oblalio.core.server.pay
 * <p/>
 * 功能:   支付工厂类
 */
class PayFactory {

    /**
     * 功能：        获得支付的实例化
     * <p/>
     * 参数：       platform 支付类型：eg=6：微信支付
     * <p/>
     * 返回值：     IPay，不支持的类型返回 null
     */
    static IPay getPayInstance(int platform) {

        IPay ret = null;

        switch (platform) {

            case UnionCode.PayType.WX:
                ret = new WXPay();
                break;

            // Any type other than WX yields null. PayManager then falls back to the order's h5 pay
            // URL.
            default:
                break;
        }

        return ret;
    }
}

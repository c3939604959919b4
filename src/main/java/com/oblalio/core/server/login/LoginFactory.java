package com.oblalio.core.server.login;

import com.oblalio.core.common.constants.UnionCode;
import com.oblalio.core.interfaces.ILogin;

/**
 * <p/>
 * 包名:   com.oblalio.core.server.login
 * <p/>
 * 功能:   登录的工厂类
 */
class LoginFactory {

    /**
     * 功能：   获取登录的实例
     * <p/>
     * 参数：   platform：平台
     * <p/>
     * 返回值： ILogin 登录接口
     */
    static ILogin getLoginInstance(int platform) {

        ILogin ret;

        switch (platform) {

            // Every platform value, including unknown ones, falls through to UnionLogin, so this
            // never returns null.
            case UnionCode.LoginType.UNION:
            default:
                ret = new UnionLogin();
                break;
        }

        return ret;
    }
}

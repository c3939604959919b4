/*
 * Contract for reporting payment, login, registration and activation events outward.
 */
package com.oblalio.core.status;

public interface IUploadToSDKInfo {

    void uploadPayInfo(String orderNo, int price);

    void uploadLoginInfo(String userId);

    void uploadRegisterInfo(String userName);

    void uploadActivateInfo();
}

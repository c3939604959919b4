/*
 * Polls each locally stored pay order against the server until the order is settled.
 * startTimerPayOrderCheck starts one Timer. The timer first fires 1 s after start and then every 3
 * s; each time it loads all rows from PayOrderStatusDao and runs checkPay on each in turn.
 * checkPay waits `time` seconds and then posts a signed check request. The asynchronous callback
 * deletes the row when the order is paid with up_status or is closed, and lengthens the wait when
 * the order is still in progress. Paid orders are forwarded to sdkUserInfo.uploadPayInfo.
 */
package com.oblalio.core.status;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.PayOrderStatus;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.db.PayOrderStatusDao;
import com.oblalio.core.utils.HttpUtil;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.log.JLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description : 支付订单信息检查
 */
public class PayOrderInfo {

    /**
     * Static, so the guard spans instances; SDKUserInfo.uploadLoginInfo reads it through
     * getIsRunTimer before creating a new poller.
     */
    private static boolean isRunTimer = false;
    private static HashSet<String> oldOrderSet;

    private Timer timer;

    /**
     * Seconds that checkPay sleeps before each request. It starts at 3 and is overwritten by
     * next_time from a "doing" response, so next_time 10 makes every later check wait 10 s.
     */
    private long time = 3;

    private static int WHAT = 0x02001;

    public static boolean getIsRunTimer(){
        return isRunTimer;
    }

    public void startTimerPayOrderCheck() {
        if (isRunTimer) return;
        isRunTimer = true;
        timer = new Timer();
        // Timer runs every tick on one background thread, and each tick sleeps once per order.
        // With two stored orders and time 3, a tick lasts at least 6 s, longer than the 3 s
        // period.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                List<PayOrderStatus> orderStatuses = PayOrderStatusDao.getInstance().findAll();
                for (int i = 0; i < orderStatuses.size(); i++) {
                    LogUtil.d("开始提交订单" + orderStatuses.get(i).getOrder_no());
                    checkPay(orderStatuses.get(i));
                }
            }
        }, 1000, 3000);
    }

    private void checkPay(final PayOrderStatus payOrderStatus) {
        // Holds this instance's monitor through the sleep and the request setup, so this poller's
        // checks run one at a time. The response arrives later on the HTTP client's thread,
        // outside the lock.
        synchronized (this) {
            synchronized (this) {
                try {
                    Thread.sleep(time * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Map<String, Object> serverPublicParams = ServiceInfo.getServerPublicParams();
                serverPublicParams.put("access_token", payOrderStatus.getAccount_token());
                // The signature covers the public params plus access_token only; extra is added
                // after signing.
                String sign = ServiceInfo.getSign(serverPublicParams);
                serverPublicParams.put("sign", sign);

                HashMap<String, Object> exteam = DeviceInfo.getInstance().getExtraData();
                exteam.put("out_trade_no", payOrderStatus.getOrder_no());
                serverPublicParams.put("extra", exteam);

                HttpUtil.getInstance().post("https://api.sdkvendor.example/payapi/check_order?v=3", serverPublicParams, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Only logged; the row stays in the table, so the order is checked again
                        // on the next tick.
                        JLog.v("check_pay",call.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String string = response.body().string();
                        JLog.v("check_pay", string);
                        try {
                            JSONObject baseObject = new JSONObject(string);
                            String data = baseObject.getString("data");
                            JSONObject dataJson = new JSONObject(data);
                            String status = dataJson.getString("status");
                            // Status is parsed before the HTTP code is checked. A non-JSON body,
                            // or a missing data or status key, throws JSONException, which is only
                            // printed, and the row stays for the next tick.
                            if (response.code() == 200) {
                                if (status.equals("payed")) {
                                    String order_no = dataJson.getString("order_no");
                                    int totalFee = dataJson.getInt("total_fee");
                                    boolean upStatus = dataJson.optBoolean("up_status");
                                    JLog.v("check_pay", "success");
                                    // Without up_status the paid order is kept, so it is checked
                                    // again on later ticks.
                                    if (upStatus) {
                                        PayOrderStatusDao.getInstance().delete(order_no);
                                        UnionSDK.getInstance().sdkUserInfo.uploadPayInfo(order_no, totalFee);
                                    }
                                } else if (status.equals("doing")) {
                                    long nextTime = dataJson.getLong("next_time");
                                    time = nextTime;
                                    JLog.v("check_pay", "paying:" + time);
                                } else if (status.equals("close")) {
                                    JLog.v("check_pay", "faild");
                                    String order_no = dataJson.getString("order_no");
                                    PayOrderStatusDao.getInstance().delete(order_no);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }


    }

    public void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}

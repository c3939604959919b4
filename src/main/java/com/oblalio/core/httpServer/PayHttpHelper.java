/*
 * Sends two POST requests through HttpUtil and turns each reply into a UnionCallBack result. One
 * creates a payment order; the other checks whether a user has identity details. Both decode the
 * reply the same way. A transport error gives a network-error message and a non-200 status gives a
 * server-error message. A JSON body with state 1 counts as success, any other state passes the
 * server's msg to onFailure, and unparsable JSON or missing fields give a parse-error message.
 */
package com.oblalio.core.httpServer;

import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.utils.HttpUtil;
import com.oblalio.core.utils.LogUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHttpHelper {

    private static PayHttpHelper sInstance;

    public static PayHttpHelper getInstance() {
        if (null == sInstance) {
            sInstance = new PayHttpHelper();
        }
        return sInstance;
    }

    private PayHttpHelper() {

    }

    /**
     * On success the raw data object goes to onSuccess unchanged, so the caller must know its
     * fields.
     */
    public void requestOrder(Map<String, Object> args, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().post("https://api.sample-host.example/payapi/payments?v=3", args, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // An OkHttp body can be read only once, so it is kept in a local for both logging
                // and parsing.
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(body);
                        // If state, data or msg is missing, the getter throws JSONException and
                        // control lands in the parse-error branch below.
                        int state = responseJson.getInt("state");
                        if (state == 1) {
                            JSONObject dataJson = responseJson.getJSONObject("data");
                            unionCallBack.onSuccess(dataJson);
                        } else {
                            String msg = responseJson.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * uid is placed into the URL path with String.format, and the answer is a Boolean instead of a
     * JSON object.
     */
    public void antiAddictionForPay(Map<String, Object> args, String uid, final UnionCallBack<Boolean> unionCallBack) {
        HttpUtil.getInstance().post(String.format("https://api.sample-host.example/userapi/user/%s?_action=has_identity", uid), args, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(body);
                        int state = responseJson.getInt("state");
                        if (state == 1) {
                            JSONObject dataJson = responseJson.getJSONObject("data");
                            // has_identity equal to 1 gives false; any other number, such as 0,
                            // gives true, so true means the user has no identity details on
                            // record.
                            if (dataJson.getInt("has_identity") == 1) {
                                unionCallBack.onSuccess(false);
                            } else {
                                unionCallBack.onSuccess(true);
                            }
                        } else {
                            String msg = responseJson.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }
}

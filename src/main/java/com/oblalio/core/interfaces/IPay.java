/*
 * One pay channel: pay takes the order as JSON and answers through the callback, and
 * onActivityResult receives the host's activity results.
 */
package com.oblalio.core.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * 支付方式。
 */
public interface IPay {

    void pay(Context context, JSONObject jsonObject, UnionCallBack payCallBack);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}

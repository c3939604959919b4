package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.switfpass.pay.bean.RequestMsg;

import java.lang.reflect.Method;

/**
 * Stand-in for the SwiftPass pay plug-in (a billing service that can't be reached here). It
 * answers "not paid": unifiedH5Pay posts to the main looper a call of the calling activity's
 * onActivityResult(REQUEST_CODE, RESULT_CANCELED, data) whose extra "resultCode" is "fail".
 * Only after a test's own call of setPaid(true) is the next answer "paid": RESULT_OK with
 * "resultCode" = "success".
 */
public class PayPlugin {

  private static final String TAG = "PayPlugin";

  /** 支付结果回到 onActivityResult 时的请求码 */
  public static final int REQUEST_CODE = 0x5350;

  private static boolean sNextPaid;

  /** 只给测试用：让下一次 unifiedH5Pay 回答"已支付"，回答一次后恢复为未支付。 */
  public static void setPaid(boolean paid) {
    sNextPaid = paid;
  }

  public static void unifiedH5Pay(final Activity activity, RequestMsg msg) {
    final boolean paid = sNextPaid;
    sNextPaid = false;
    Log.d(TAG, "unifiedH5Pay token_id=" + msg.getTokenId() + " trade_type=" + msg.getTradeType()
        + " -> " + (paid ? "paid" : "not paid"));
    final Intent data = new Intent();
    data.putExtra("resultCode", paid ? "success" : "fail");
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        // The plug-in's own pay page is not here, so the result it would set goes straight to the
        // caller's onActivityResult (protected, hence the reflective call).
        try {
          Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
          onActivityResult.setAccessible(true);
          onActivityResult.invoke(activity, REQUEST_CODE, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        } catch (ReflectiveOperationException e) {
          throw new RuntimeException(e);
        }
      }
    });
  }
}

/*
 * JavaScript bridge for a popup WebView: page script calls its @JavascriptInterface methods, which
 * either act on the view or the app directly or send a POST whose params pass through ServiceInfo
 * signing, then reply later. The request methods share one flow: take public params plus the
 * user's access token, sign them, add fields from the JSON argument, then call requestPost. The
 * response reaches the page through onCallback as a call to the function named in the argument's
 * "callback" field. Bridge methods run off the UI thread, so anything touching webView, including
 * closePopup, is posted to it.
 */
package com.oblalio.core.view;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.FeedbackInfo;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.manager.SdkServiceInfoManager;
import com.oblalio.core.status.SDKMemberInfo;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.HttpUtil;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.log.JLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ActivityDialogJSInterface {
  private WebView webView;
  private FrameLayout frameLayout;
  private Context jsContext;
  public static final String NAME = "ZKNSDK";

  /**
   * jsContext must allow startActivity and getSystemService; frameLayout must be the view already
   * added to its WindowManager, or closePopup's removeView throws.
   */
  public ActivityDialogJSInterface(Context jsContext, WebView webView, FrameLayout frameLayout) {
    this.jsContext = jsContext;
    this.webView   = webView;
    this.frameLayout = frameLayout;
  }

  /**
   * Handles the "action" key of a JSON message; a missing key or an unknown action does nothing.
   * Gson yields a raw Map, so values are cast to String and a non-string value throws
   * ClassCastException.
   */
  @JavascriptInterface
  public void action(String result) {
    System.out.print(result);
    Gson gson = new Gson();
    Map actionData = gson.fromJson(result, Map.class);

    Object action = actionData.get("action");

    if (action == null) return;
    switch ((String)action) {
      case "close":
        // Posted so that closePopup runs on the WebView's UI thread rather than the bridge thread.
        webView.post(new Runnable() {
          @Override
          public void run() {
            closePopup();
          }
        });
        break;
      case "load":
        Object url = actionData.get("url");
        final String page = (String) url;
        webView.post(new Runnable() {
          @Override
          public void run() {
            // 别的站点的页面不进带 ZKNSDK 的 webView
            if (HttpUtil.isH5Url(page)) {
              webView.loadUrl(page);
            }
          }
        });
        break;
      case "goBack":
        webView.post(new Runnable() {
          @Override
          public void run() {
            webView.goBack();
          }
        });
        break;
      case "exitApp":
        // Ends the whole process at once, without posting anything or closing the popup first.
        System.exit(0);
        break;
      case "toast":
        Object content = actionData.get("toastContent");

        // No toastContent means no toast and no error.
        if (content == null) break;

        Toast.makeText(jsContext, (String) content, Toast.LENGTH_LONG).show();
        break;
      case "skip_outer":
        // Opens url outside the WebView through ACTION_VIEW; NEW_TASK is set because jsContext
        // need not be an Activity.
        try {
          url = actionData.get("url");

          UserDao userDao = UserDao.getInstance();
          // The entry stored under "cur" names the current account, whose own entry is then read.
          String account = userDao.findPassword("cur");
          String password = userDao.findPassword(account);
          Intent intent;
          // Only URLs containing "login" that also pass isH5Url get the account fields appended;
          // the "&" join expects url to already carry a query string.
          if (((String)url).contains("login") && HttpUtil.isH5Url((String) url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) url + "&password=" + password + "&account=" + account));
          } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) url));
          }
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          jsContext.startActivity(intent);
        } catch (RuntimeException e) {
          try {
            Object errorUrl = actionData.get("error_url");
            Intent errorIntent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) errorUrl));
            errorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            jsContext.startActivity(errorIntent);
          } catch (RuntimeException fallbackException) {
            fallbackException.printStackTrace();
          }
        }
        break;
    }
  }

  /**
   * Must run on the UI thread. Removes the popup view from the window first, then asks the float
   * view service binder to close its activity; a second call would find frameLayout already
   * removed and removeView would throw.
   */
  private void closePopup() {
    WindowManager windowManager = (WindowManager) jsContext.getSystemService(Context.WINDOW_SERVICE);
    windowManager.removeView(frameLayout);

    UnionSDK.floatViewServiceBinder.closeActivity();
  }

  /**
   * Synchronous: the page receives the current user info as a JSON string; a null user serializes
   * to "null".
   */
  @JavascriptInterface
  public String getUserInfo(){
    LogUtil.i("PayJsInterface JS 调起 getUserInfo");
    Gson gson = new Gson();
    UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
    return gson.toJson(userInfo);
  }

  /**
   * Flattens the top-level keys of data into a String map (getString turns nested values into
   * their JSON text), signs it with ServiceInfo.putSign and returns the signed map as JSON.
   * Invalid JSON returns an empty string instead.
   */
  @JavascriptInterface
  public String getSign(String data) {
    JLog.d("h5 getSign");
    Map<String, Object> map = new HashMap<>();

    try {
      JSONObject jsonObject = new JSONObject(data);

      Iterator<String> iterator = jsonObject.keys();
      String key;
      String value;

      while(iterator.hasNext()){
        key = iterator.next();
        value = jsonObject.getString(key);
        map.put(key, value);
      }


    } catch (JSONException e) {
      JLog.e("h5 getSign is error" + e.getMessage());
      e.printStackTrace();
      return "";
    }

    Gson gson = new Gson();
    return gson.toJson(ServiceInfo.putSign(map));

  }

  /**
   * Returns ad_id, app_id and sdk_version as a JSON string; if a put fails, the fields added so
   * far are still returned.
   */
  @JavascriptInterface
  public String getSdkInfo() {
    JLog.d("h5 getSdkInfo");
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("ad_id", SdkInfo.getInstance().getUnionChannel());
      jsonObject.put("app_id", SdkInfo.getInstance().getAppId());
      jsonObject.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    JLog.d(jsonObject.toString());
    return jsonObject.toString();
  }


  /**
   * 检测手机是否安装该应用
   * @return 是否安装
   */
  @JavascriptInterface
  public boolean isInstallApplication(String data){
    // data is a package name; getPackageInfo throws NameNotFoundException when nothing is
    // installed under it, which maps to false.
    PackageManager packageManager = jsContext.getPackageManager();
    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(data, 0);
      return packageInfo != null;
    } catch (PackageManager.NameNotFoundException nameNotFoundException) {
      return false;
    }
  }

  /**
   * Asks for this game's gift list. The access token is signed first and extra is put into the map
   * putSign returned, so extra never passes through putSign. Parsing data checks that it is JSON:
   * malformed text throws before any request, and no reply is sent. A null user info throws
   * NullPointerException, which is not caught here.
   */
  @JavascriptInterface
  public void giftListWin(String data) {
    try {
      UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();

      Map<String, Object> serverParams = ServiceInfo.getServerPublicParams();
      serverParams.put("access_token", userInfo.getAccess_token());
      serverParams = ServiceInfo.putSign(serverParams);

      Map<String, Object> extraMap = new HashMap<>();
      JSONObject jsonObject = new JSONObject(data);
      extraMap.put("os_type", 1);
      extraMap.put("game_id", SdkInfo.getInstance().getAppId());
      serverParams.put("extra", extraMap);

      String url = "https://api.gamesdk.example/userapi/gamebox?_action=gift_list";
      requestPost(url, serverParams, getCallback(data));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * gift_id defaults to 1 when absent; otherwise this follows giftListWin's order of signing
   * before extra.
   */
  @JavascriptInterface
  public void getGiftWin(String data) {
    try {
      UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();

      Map<String, Object> serverParams = ServiceInfo.getServerPublicParams();
      serverParams.put("access_token", userInfo.getAccess_token());
      serverParams = ServiceInfo.putSign(serverParams);

      Map<String, Object> extraMap = new HashMap<>();
      JSONObject jsonObject = new JSONObject(data);
      extraMap.put("gift_id", jsonObject.optInt("gift_id", 1));
      serverParams.put("extra", extraMap);

      String url = "https://api.gamesdk.example/userapi/gamebox?_action=gift_get";
      requestPost(url, serverParams, getCallback(data));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * news_category is sent as a one-element list; defaults are category 1, page 1 and page_size 10.
   * Example: {"page":2} yields extra {game_id, news_category:[1], page:2, page_size:10}.
   */
  @JavascriptInterface
  public void newsListWin(String data) {
    try {
      UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();

      Map<String, Object> serverParams = ServiceInfo.getServerPublicParams();
      serverParams.put("access_token", userInfo.getAccess_token());
      serverParams = ServiceInfo.putSign(serverParams);

      Map<String, Object> extraMap = new HashMap<>();
      JSONObject jsonObject = new JSONObject(data);
      extraMap.put("game_id", SdkInfo.getInstance().getAppId());
      ArrayList<Object> list = new ArrayList<>();
      list.add(jsonObject.optInt("news_category", 1));
      extraMap.put("news_category", list);
      extraMap.put("page", jsonObject.optInt("page", 1));
      extraMap.put("page_size", jsonObject.optInt("page_size", 10));
      serverParams.put("extra", extraMap);

      String url = "https://api.gamesdk.example/userapi/gamebox?_action=news_list";
      requestPost(url, serverParams, getCallback(data));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * news_id defaults to 1; as in the list calls, extra is added after signing.
   */
  @JavascriptInterface
  public void newsDetailWin(String data) {
    try {
      UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();

      Map<String, Object> serverParams = ServiceInfo.getServerPublicParams();
      serverParams.put("access_token", userInfo.getAccess_token());
      serverParams = ServiceInfo.putSign(serverParams);

      Map<String, Object> extraMap = new HashMap<>();
      JSONObject jsonObject = new JSONObject(data);
      extraMap.put("news_id", jsonObject.optInt("news_id", 1));
      serverParams.put("extra", extraMap);

      String url = "https://api.gamesdk.example/userapi/gamebox?_action=news_detail";
      requestPost(url, serverParams, getCallback(data));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Unlike the list calls, realname and idcard go into the map before putSign. user_id fills the
   * URL path and the SDK version fills the v parameter, so user_id "42" gives
   * .../user/42?_action=identity_bind&v= followed by the version; a missing user_id leaves that
   * path segment empty.
   */
  @JavascriptInterface
  public void identificateWin(String data) {
    try {
      UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();

      Map<String, Object> serverParams = ServiceInfo.getServerPublicParams();
      serverParams.put("access_token", userInfo.getAccess_token());
      JSONObject jsonObject = new JSONObject(data);
      serverParams.put("realname", jsonObject.optString("realname", ""));
      serverParams.put("idcard", jsonObject.optString("idcard", ""));

      String userId = jsonObject.optString("user_id", "");

      serverParams = ServiceInfo.putSign(serverParams);

      String baseUrl = String.format("https://api.gamesdk.example/userapi/user/%s?_action=identity_bind&v=%s",
              userId,
              SdkInfo.getInstance().getSdkVersion());
      requestPost(baseUrl, serverParams, getCallback(data));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * All three password fields are placed before signing; an absent field is sent as an empty
   * string.
   */
  @JavascriptInterface
  public void modifyPasswordWin(String data) {
    try {
      UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();

      Map<String, Object> serverParams = ServiceInfo.getServerPublicParams();
      serverParams.put("access_token", userInfo.getAccess_token());
      JSONObject jsonObject = new JSONObject(data);
      serverParams.put("raw_password", jsonObject.optString("raw_password", ""));
      serverParams.put("new_password", jsonObject.optString("new_password", ""));
      serverParams.put("repeat_password", jsonObject.optString("repeat_password", ""));

      serverParams = ServiceInfo.putSign(serverParams);

      String baseUrl = "https://api.gamesdk.example/userapi/users?_action=reset_password";
      requestPost(baseUrl, serverParams, getCallback(data));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * type chooses the _scene query value: 2 gives phone_disbind, while 1, a missing type or any
   * other number gives phone_bind. phone is signed with the token, and a missing phone becomes an
   * empty string.
   */
  @JavascriptInterface
  public void verifycodeWin(String data) {
    try {
      UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();

      Map<String, Object> serverParams = ServiceInfo.getServerPublicParams();
      serverParams.put("access_token", userInfo.getAccess_token());
      JSONObject jsonObject = new JSONObject(data);
      int type = jsonObject.optInt("type", 1);
      serverParams.put("phone", jsonObject.optString("phone"));

      String urlParam;
      if (type == 1) {
        urlParam = "phone_bind";
      } else if (type == 2) {
        urlParam = "phone_disbind";
      } else {
        urlParam = "phone_bind";
      }


      serverParams = ServiceInfo.putSign(serverParams);

      String baseUrl = String.format("https://api.gamesdk.example/userapi/v2/verifycode?_scene=%s", urlParam);
      requestPost(baseUrl, serverParams, getCallback(data));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * type 1 unbinds old_phone, sent as phone; type 2 swaps numbers, sending old_phone as ophone,
   * disbind_code as code and new_phone as phone. Any other type returns with no request and no
   * reply. verifycode is shared by both branches and signed in either.
   */
  @JavascriptInterface
  public void modifyPhoneWin(String data) {
    try {
      UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();

      Map<String, Object> serverParams = ServiceInfo.getServerPublicParams();
      serverParams.put("access_token", userInfo.getAccess_token());
      JSONObject jsonObject = new JSONObject(data);
      serverParams.put("verifycode", jsonObject.optString("verifycode"));
      int type = jsonObject.optInt("type", 1);

      String baseUrl;
      Map<String, Object> params;
      if (type == 1) {
        serverParams.put("phone", jsonObject.optString("old_phone"));
        baseUrl = "https://api.gamesdk.example/userapi/v2/users?_action=phone_disbind";
        params = ServiceInfo.putSign(serverParams);
      } else if (type == 2) {
        serverParams.put("ophone", jsonObject.optString("old_phone"));
        serverParams.put("code", jsonObject.optString("disbind_code"));
        serverParams.put("phone", jsonObject.optString("new_phone"));
        baseUrl = "https://api.gamesdk.example/userapi/v2/users?_action=phone_exbind";
        params = ServiceInfo.putSign(serverParams);
      } else {
        return;
      }

      requestPost(baseUrl, params, getCallback(data));
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  /**
   * Signs through putSignAndExtraData rather than putSign, and takes the path id from the stored
   * user info, not from data.
   */
  @JavascriptInterface
  public void bindPhoneWin(String data) {
    try {
      UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();

      Map<String, Object> serverParams = ServiceInfo.getServerPublicParams();
      JSONObject jsonObject = new JSONObject(data);
      serverParams.put("access_token", userInfo.getAccess_token());
      serverParams.put("phone", jsonObject.optString("phone"));
      serverParams.put("verifycode", jsonObject.optString("verifycode"));

      Map<String, Object> params = ServiceInfo.putSignAndExtraData(serverParams);

      String baseUrl = String.format("https://api.gamesdk.example/userapi/user/%s?_action=phone_bind",
                      userInfo.getUnion_user_id());
      requestPost(baseUrl, params, getCallback(data));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Needs a WebView. The posted task clears the static session fields (memberId back to -1), calls
   * UnionSDK logout, then closes the popup, all on the UI thread. No reply is sent and data is not
   * read.
   */
  @JavascriptInterface
  public void switchAccountWin(String data) {
    if (webView == null) return;

    webView.post(new Runnable() {
      @Override
      public void run() {
        Context ctx = webView.getContext();
        if (ctx != null) {
          SDKMemberInfo.accessToken = null;
          SDKMemberInfo.account = null;
          SDKUserInfo.userId = null;
          SDKMemberInfo.memberId = -1;
          UnionSDK.getInstance().logout(ctx);

          closePopup();
        }

      }
    });
  }

  /**
   * Closes the popup on the UI thread; data is not read and no reply is sent.
   */
  @JavascriptInterface
  public void closePopupWin(String data) {
    if (webView == null) return;

    webView.post(new Runnable() {
      @Override
      public void run() {
        Context ctx = webView.getContext();
        if (ctx != null) {
          closePopup();
        }

      }
    });
  }


  /**
   * Replies at once, with no request. makeCallbackParams parses the Gson text as a JSON object; if
   * the feedback info is null, Gson writes "null", that parse fails, and the reply carries state
   * and msg but no data.
   */
  @JavascriptInterface
  public void serviceInfoWin(String data) {
    FeedbackInfo feedbackInfo = SdkServiceInfoManager.getInstance().getFeedbackInfo();
    Gson gson = new Gson();
    String infoStr = gson.toJson(feedbackInfo);
    onCallback(getCallback(data), makeCallbackParams(1, infoStr));
  }

  /**
   * Generic signed POST to the url named in data; only urls accepted by BaseBridge.isApiUrl are
   * sent, and others are logged and get no reply. extra arrives as a JSON string and Gson parses
   * it into a Map; a missing extra gives an empty string, which Gson turns into null.
   */
  @JavascriptInterface
  public void httpPostWin(String data) {
    try {
      UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();

      Map<String, Object> serverParams = ServiceInfo.getServerPublicParams();
      serverParams.put("access_token", userInfo.getAccess_token());

      JSONObject jsonObject = new JSONObject(data);

      serverParams = ServiceInfo.putSign(serverParams);

      final String extraJson = jsonObject.optString("extra");

      serverParams.put("extra", new Gson().fromJson(extraJson, Map.class));

      String url = jsonObject.optString("url");
      if (!BaseBridge.isApiUrl(url)) {
        LogUtil.w("httpPostWin url not allowed : " + url);
        return;
      }
      requestPost(url, serverParams, getCallback(data));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  /**
   * Launches the given package and class as a launcher activity, on the UI thread. An empty
   * package or class shows a toast and returns without a reply; bad JSON or a missing activity
   * shows a toast and replies with state 0; success replies with state 1 and empty data.
   */
  @JavascriptInterface
  public void openAppWin(final String data) {
    if (webView == null) return;
    webView.post(new Runnable() {
      @Override
      public void run() {
          Context ctx = webView.getContext();
          if (ctx != null) {
            Intent intent = new Intent();
            try {
              JSONObject jsonObject = new JSONObject(data);
              String packageName = jsonObject.optString("package");
              String className = jsonObject.optString("class");

              if (packageName.equals("") || className.equals("")) {
                Toast.makeText(ctx, "参数传递错误", Toast.LENGTH_SHORT).show();
                return;
              }

              ComponentName cn = new ComponentName(packageName, className);
              intent.setAction(Intent.ACTION_MAIN);
              intent.addCategory(Intent.CATEGORY_LAUNCHER);
              // NEW_TASK starts the app in its own task and lets a non-Activity context launch it.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              intent.setComponent(cn);
              ctx.startActivity(intent);

              onCallback(getCallback(data), makeCallbackParams(1, ""));
            } catch (JSONException e) {
              Toast.makeText(ctx, "参数传递错误", Toast.LENGTH_SHORT).show();
              onCallback(getCallback(data), makeCallbackParams(0, "参数传递错误"));
              e.printStackTrace();
            } catch (ActivityNotFoundException e) {
              Toast.makeText(ctx, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show();
              onCallback(getCallback(data), makeCallbackParams(0, "检查到您手机没有安装微信，请安装后使用该功能"));
              e.printStackTrace();
            }

          }

      }
    });
  }

  /**
   * Coupon list for this game: os_type and zw_media are fixed at 1 and status defaults to 0; extra
   * is added after signing.
   */
  @JavascriptInterface
  public void couponListWin(String data) {
    try {
      UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();

      Map<String, Object> serverParams = ServiceInfo.getServerPublicParams();
      serverParams.put("access_token", userInfo.getAccess_token());
      serverParams = ServiceInfo.putSign(serverParams);

      Map<String, Object> extraMap = new HashMap<>();
      JSONObject jsonObject = new JSONObject(data);
      extraMap.put("os_type", 1);
      extraMap.put("zw_media", 1);
      extraMap.put("status", jsonObject.optInt("status", 0));
      extraMap.put("game_id", SdkInfo.getInstance().getAppId());
      serverParams.put("extra", extraMap);

      String url = "https://api.gamesdk.example/payapi/coupon?_action=coupon_list";
      requestPost(url, serverParams, getCallback(data));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Claims a coupon: coupon_id defaults to 1, with the same fixed fields as couponListWin.
   */
  @JavascriptInterface
  public void getCouponWin(String data) {
    try {
      UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();

      Map<String, Object> serverParams = ServiceInfo.getServerPublicParams();
      serverParams.put("access_token", userInfo.getAccess_token());
      serverParams = ServiceInfo.putSign(serverParams);

      Map<String, Object> extraMap = new HashMap<>();
      JSONObject jsonObject = new JSONObject(data);
      extraMap.put("os_type", 1);
      extraMap.put("zw_media", 1);
      extraMap.put("game_id", SdkInfo.getInstance().getAppId());
      extraMap.put("coupon_id", jsonObject.optInt("coupon_id", 1));
      serverParams.put("extra", extraMap);

      String url = "https://api.gamesdk.example/payapi/coupon?_action=given_coupon";
      requestPost(url, serverParams, getCallback(data));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads the callback function name from data; invalid JSON or a missing key, for which getString
   * throws, returns null.
   */
  private String getCallback(String data) {
    try {
      JSONObject jsonObject = new JSONObject(data);
      return jsonObject.getString("callback");
    } catch (JSONException e){
      return null;
    }

  }

  /**
   * Calls the page function by loading a javascript: URL with result pasted in unquoted, so result
   * must be valid script such as JSON text: name "cb" and result {"state":1} give
   * javascript:cb({"state":1}). Posted because its callers include OkHttp worker threads.
   */
  private void onCallback(final String callbackName, final String result) {
    if (webView == null) return;
    webView.post(new Runnable() {
      @Override
      public void run() {
        webView.loadUrl("javascript:" + callbackName + "(" + result + ")");
      }
    });
  }

  /**
   * Builds the reply envelope: state 0 gives msg "fail" and any other value gives "success".
   * Non-empty data must be a JSON object; empty data becomes the string "{}", not an object, so
   * (0, "") yields {"state":0,"msg":"fail","data":"{}"}.
   */
  private String makeCallbackParams(int status, String data) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("state", status);
      jsonObject.put("msg", status == 0 ? "fail" : "success");
      jsonObject.put("data", !TextUtils.isEmpty(data) ? new JSONObject(data) : "{}");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }


  /**
   * Sends params through HttpUtil and replies from its callback thread. A network failure replies
   * with a state-0 envelope; any response, whatever its HTTP status, forwards the raw body text to
   * the page unchanged, without makeCallbackParams.
   */
  public void requestPost(final String url, final Map<String, Object> params, final String callbackName) {
    HttpUtil.getInstance().post(url, params, new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        LogUtil.w(e.toString());
        onCallback(callbackName, makeCallbackParams(0, ""));
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        LogUtil.d("response = " + response.toString());
        // string() reads and closes the whole body, so it can be read only once.
        String bodyStr = response.body().string();
        LogUtil.d("server response message : " + bodyStr);
        onCallback(callbackName, bodyStr);

      }
    });
  }


}

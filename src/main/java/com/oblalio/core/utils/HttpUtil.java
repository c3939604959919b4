/*
 * Sends asynchronous HTTP requests through one shared OkHttp client: post sends a parameter map as
 * a JSON body, and get sends a plain GET. Every request URL passes through resolve, which swaps
 * the scheme, host and port for those of the oblalio.server property when it is set. isH5Url
 * applies the same swap before it compares a page's origin with the two H5 bases. Results come
 * back through the OkHttp Callback, on OkHttp's own threads.
 */
package com.oblalio.core.utils;

import com.google.gson.Gson;
import com.oblalio.core.common.constants.Url;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * okhttp 的单例封装。post 把参数用 Gson 转成 JSON 请求体，嵌套的 Map/List 也保持可解析。
 * 设置了系统属性 oblalio.server（如 http://127.0.0.1:41234）时，请求地址的协议、主机和端口换成它，路径和查询参数不变。
 */
public class HttpUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static HttpUtil sInstance;

    /**
     * One client serves every request, so all calls share its dispatcher and connection pool.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private final Gson mGson = new Gson();

    private HttpUtil() {
    }

    /**
     * The instance is created lazily, and the method is synchronized so concurrent first callers
     * still share a single instance.
     */
    public static synchronized HttpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new HttpUtil();
        }
        return sInstance;
    }

    public void post(String url, Map<String, Object> params, Callback callback) {
        // When params is null, Gson.toJson returns the text null, and that becomes the request
        // body.
        RequestBody body = RequestBody.create(JSON, mGson.toJson(params));
        Request request = new Request.Builder().url(resolve(url)).post(body).build();
        // enqueue returns at once, and the callback runs later on an OkHttp worker thread rather
        // than the main thread, so UI work must be posted back from it.
        mClient.newCall(request).enqueue(callback);
    }

    public void get(String url, Callback callback) {
        Request request = new Request.Builder().url(resolve(url)).get().build();
        mClient.newCall(request).enqueue(callback);
    }

    /**
     * url 是否是 SDK 自己的 H5 页面：协议、主机和端口同 Url 的 H5 地址经 resolve 换过之后一样。
     */
    public static boolean isH5Url(String url) {
        // HttpUrl.parse returns null for text that is not an http or https URL, so null or
        // unparseable input yields false.
        HttpUrl page = url == null ? null : HttpUrl.parse(url);
        // resolve("/") keeps only the scheme, host and port, so any path or query on the page is
        // ignored. The bases also go through resolve, so the check still matches when requests are
        // redirected by oblalio.server.
        return page != null && (page.resolve("/").equals(resolve(Url.H5_MAIN_BASE_URL_HTTPS).resolve("/"))
                || page.resolve("/").equals(resolve(Url.H5_PAY_BASE_URL_HTTPS).resolve("/")));
    }

    /**
     * 每次请求时读取 oblalio.server，未设置则原样返回。
     */
    private static HttpUrl resolve(String url) {
        // HttpUrl.get throws IllegalArgumentException on a malformed url, so post and get fail
        // before any call is queued.
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty("oblalio.server");
        if (server == null) {
            return httpUrl;
        }
        // base.port() falls back to the scheme's default port (443 for an https server given
        // without a port), so the request's own port is always replaced. With http and port 41234,
        // an https request for /a?b=1 becomes http on port 41234, and /a?b=1 is kept.
        HttpUrl base = HttpUrl.get(server);
        return httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }
}

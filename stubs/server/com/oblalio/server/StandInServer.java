package com.oblalio.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's backend (the sign-in and billing service it posts to, which can't be
 * had): each route that the SDK posts to, on a local JDK HttpServer, with in-memory users, SMS codes,
 * tokens, members and orders. Every answer is computed from the request, in the shape the SDK
 * parses: {"state":1,"msg":"ok","data":...}, logical errors as 200 + {"state":0,"msg":...}.
 * Routing ignores the host and uses path + _action. The sign is not checked. No order is ever
 * paid by the SDK's own calls: only a test's payOrder/closeOrder changes an order. Every icon link
 * under /img/ gets the same plain placeholder, img.png beside this file; other unknown routes get 404.
 */
public class StandInServer {

  /** 一个账号 */
  public static class User {
    public String uid;
    public String account;
    public String password;
    /** 绑定的手机号，null 表示未绑定 */
    public String phone;
    /** 多账号列表里代替密码下发的登录凭证，登录接口和密码一样接受 */
    public String ticket;
    public String realname = "";
    public String idcard = "";
    public boolean verified;
    public boolean vip;
    public int payCoin;
    public double gameRate = 1;
    public int platformScore;
    public final List<Map<String, Object>> members = new ArrayList<>();
  }

  /** 一个订单，status 为 doing / payed / close */
  public static class Order {
    public String orderNo;
    public String uid;
    public String token;
    public String status = "doing";
    /** 请求里的 order 参数 (out_trade_no, total_charge, ...) */
    public Map<String, Object> order;
  }

  /** 请求日志的一项 */
  public static class Request {
    /** 原始路径，例如 /userapi/user/100001 */
    public final String path;
    /** 路径里的 uid 换成 {uid} 之后的路由，例如 /userapi/user/{uid} */
    public final String route;
    /** _action 查询参数，没有时为 "" */
    public final String action;
    /** 路径里的 uid，没有时为 "" */
    public final String uid;
    public final Map<String, String> query;
    /** 请求体参数；extra、order、role_json 已解成 Map */
    public final Map<String, Object> params;

    Request(String path, Map<String, String> query, Map<String, Object> params) {
      this.path = path;
      this.route = path.replaceFirst("^(/userapi/(v2/)?user/)[^/]*$", "$1{uid}");
      this.uid = route.equals(path) ? "" : path.substring(path.lastIndexOf('/') + 1);
      this.action = query.containsKey("_action") ? query.get("_action") : "";
      this.query = query;
      this.params = params;
    }

    /** 参数的文本值，缺失为 "" */
    public String str(String key) {
      return s(params.get(key));
    }

    /** extra 里某一项的文本值，缺失为 "" */
    public String extra(String key) {
      Map<String, Object> extra = map("extra");
      return extra == null ? "" : s(extra.get(key));
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> map(String key) {
      Object v = params.get(key);
      return v instanceof Map ? (Map<String, Object>) v : null;
    }

    @Override
    public String toString() {
      return path + (action.isEmpty() ? "" : "?_action=" + action) + " " + params;
    }
  }

  private interface Route {
    Object answer(Request r);
  }

  private static class Session {
    final String uid;
    final Integer memberId;
    final long since = System.currentTimeMillis();

    Session(String uid, Integer memberId) {
      this.uid = uid;
      this.memberId = memberId;
    }
  }

  private static final String AUTH = "登录已失效，请重新登录";
  private static final int MAX_MEMBERS = 5;
  private static final String[] GIFTS = {"新手礼包", "每日礼包"};
  private static final String[] NEWS = {"开服公告", "版本更新"};
  private static final String[] COUPONS = {"满10减1", "满50减5"};

  // ---- 测试可设置的开关 ----
  /** sdkinit 的 state，不为 1 时初始化失败 */
  public int initState = 1;
  /** 隐私弹窗 user_privacy_config.open_dialog */
  public boolean openDialog = false;
  /** sdkinit 的 use_member */
  public boolean useMember = false;
  /** 登录返回的 float_menu_type，不为 1 时带上 float_menu */
  public int floatMenuType = 1;
  /** sdkinit、登录、注册返回的 up_status（上报，并在登录后开始订单轮询） */
  public boolean upStatus = false;
  /** identity_bind 返回的 relogin */
  public boolean relogin = false;
  /** 心跳的 todo：none / tip / pause / logout，以及 todo_tip */
  public String heartbeatTodo = "none";
  public String heartbeatTip = "";
  /** 已实名用户 has_identity 的 identity_tip（null 表示无限制）和 can_pay */
  public String payTip = null;
  public int canPay = 1;
  /** role_login / role_up 的图标活动数据，null 时回答 YES */
  public Map<String, Object> roleIcon = null;
  /** check_order 对未支付订单返回的 next_time（秒） */
  public long nextTime = 3;
  /** payments 返回的 h5_pay_url，null 时为 {base}/h5pay?order_no=… */
  public String h5PayUrl = null;
  /** user_privacy_config.use_other_sdk（字节 AppLog 与 GameReportHelper） */
  public boolean useOtherSdk = false;
  /** 用户中心（v2/user/{uid}）是否带上 ui（菜单与礼包配置） */
  public boolean centreUi = true;

  // ---- 状态 ----
  public final Map<String, User> users = new LinkedHashMap<>();
  public final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());
  /** 每个到达的请求，在算出回答之后记入 */
  public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

  private final Map<String, Session> tokens = new HashMap<>();
  private final Map<String, Session> codes = new HashMap<>();
  private final Map<String, String> smsCodes = new HashMap<>();
  private final Map<String, String> lastSms = new HashMap<>();
  private final Map<String, String> disbindCodes = new HashMap<>();
  private final Map<String, String[]> passwordTokens = new HashMap<>();
  private final Map<String, String> giftCodes = new HashMap<>();
  private final Set<String> coupons = new HashSet<>();
  private final Map<String, Route> routes = new HashMap<>();
  private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  private final Random random = new Random();
  private int nextUid = 100001;
  private int nextMember = 1001;
  private int nextOrder = 1;
  private HttpServer server;
  private ExecutorService executor;
  private String base;
  /** 每个 /img/ 路径的同一张占位图 */
  private byte[] img;

  public StandInServer() {
    on("/trackapi/start", "", this::start);
    on("/ip6", "", r -> ok(m("ip6", "::1")));
    on("/trackapi/v2/sdkinit", "", this::sdkinit);
    on("/trackapi/v2/active", "", r -> ok(m()));
    on("/trackapi/othersdk", "", r -> ok(m()));
    on("/userapi/authorize", "", this::login);
    on("/userapi/authorize", "login_by_phone", this::loginByPhone);
    on("/userapi/authorize", "login_track", this::heartbeat);
    on("/userapi/quickaccount", "", this::quickAccount);
    on("/userapi/users", "", this::register);
    on("/userapi/v2/users", "user_create_by_phone", this::registerByPhone);
    on("/userapi/verifycode", "", this::smsCode);
    on("/userapi/v2/verifycode", "", this::smsCode);
    on("/userapi/user/{uid}", "phone_is_existed", this::phoneIsExisted);
    on("/userapi/user/{uid}", "phone_bind", this::phoneBind);
    on("/userapi/v2/users", "phone_disbind", this::phoneDisbind);
    on("/userapi/v2/users", "phone_exbind", this::phoneExbind);
    on("/userapi/user/{uid}", "reset_password", this::resetPassword);
    on("/userapi/users", "reset_password", this::resetPassword);
    on("/userapi/users", "forgot_password", this::forgotPassword);
    on("/userapi/users", "forgot_password_byaccount", this::forgotPasswordByAccount);
    on("/userapi/users", "find_password", this::findPassword);
    on("/userapi/user/{uid}", "has_identity", this::hasIdentity);
    on("/userapi/user/{uid}", "identity_bind", this::identityBind);
    on("/userapi/v2/user/{uid}", "", this::userInfo);
    on("/userapi/v2/users", "get_info", this::userInfo);
    on("/userapi/members", "member_list", this::memberList);
    on("/userapi/ui/gamebox", "", r -> ok(m("member_tip",
        m("create_max", MAX_MEMBERS, "tip", "每个账号最多可创建" + MAX_MEMBERS + "个小号"))));
    on("/userapi/members", "member_create", this::memberCreate);
    on("/userapi/members", "member_edit", this::memberEdit);
    on("/userapi/members", "member_login", this::memberLogin);
    on("/userapi/gamebox", "gift_list", r -> ok(m("list", catalog(GIFTS, "gift_id", null))));
    on("/userapi/gamebox", "gift_get", this::giftGet);
    on("/userapi/gamebox", "news_list", r -> ok(m("list", catalog(NEWS, "news_id", null),
        "page", intOf(r.extra("page")), "page_size", intOf(r.extra("page_size")), "total", NEWS.length)));
    on("/userapi/gamebox", "news_detail", this::newsDetail);
    on("/payapi/coupon", "coupon_list", this::couponList);
    on("/payapi/coupon", "given_coupon", this::givenCoupon);
    on("/payapi/payments", "", this::payments);
    on("/payapi/check_order", "", this::checkOrder);
    on("/userapi/v2/users", "role_crate", r -> ok(m()));
    on("/userapi/v2/users", "role_login", r -> roleIcon == null ? "YES" : ok(roleIcon));
    on("/userapi/v2/users", "role_up", r -> roleIcon == null ? "YES" : ok(roleIcon));
    on("/userapi/v2/users", "role_logout", r -> ok(m()));
    on("/userapi/token", "", this::token);
    on("/img/", "", r -> img);
  }

  /**
   * 在 127.0.0.1 的空闲端口启动
   *
   * @return 基地址 http://127.0.0.1:PORT
   */
  public String start() throws IOException {
    img = readAll(getClass().getResourceAsStream("img.png"));
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    executor = Executors.newCachedThreadPool();
    server.setExecutor(executor);
    server.createContext("/", this::handle);
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
    return base;
  }

  public void stop() {
    server.stop(0);
    executor.shutdownNow();
  }

  // ---- 测试用的方法 ----

  /** 加一个账号；verified 时带一份合法的实名信息 */
  public synchronized User addUser(String account, String password, String phone, boolean verified, boolean vip) {
    User u = newUser(account, password);
    u.phone = phone;
    u.vip = vip;
    if (verified) {
      u.realname = "张三";
      u.idcard = "11010119900307123X";
      u.verified = true;
    }
    return u;
  }

  /** 按账号名找用户，没有时为 null */
  public synchronized User user(String account) {
    for (User u : users.values()) {
      if (u.account.equals(account)) return u;
    }
    return null;
  }

  /** 该手机号最近一次收到的短信验证码，没有时为 null */
  public synchronized String lastSmsCode(String phone) {
    return lastSms.get(phone);
  }

  public synchronized void setRoleIcon(int showType, int type, int sNum, boolean isButiconClose, String icon, String url) {
    roleIcon = m("show_type", showType, "type", type, "s_num", sNum, "is_buticon_close", isButiconClose,
        "icon", icon, "url", url);
  }

  /** 把订单标为已支付 */
  public synchronized void payOrder(String orderNo) {
    orders.get(orderNo).status = "payed";
  }

  /** 把订单标为已关闭 */
  public synchronized void closeOrder(String orderNo) {
    orders.get(orderNo).status = "close";
  }

  /**
   * 等到日志里出现该路由（原始路径或带 {uid} 的路由）和 _action 的请求，返回最近的一项；超时为 null
   */
  public Request await(String path, String action, long timeoutMillis) throws InterruptedException {
    long end = System.currentTimeMillis() + timeoutMillis;
    do {
      synchronized (requests) {
        for (int i = requests.size() - 1; i >= 0; i--) {
          Request r = requests.get(i);
          if ((r.path.equals(path) || r.route.equals(path)) && r.action.equals(action)) return r;
        }
      }
      Thread.sleep(20);
    } while (System.currentTimeMillis() < end);
    return null;
  }

  // ---- 传输 ----

  private void on(String route, String action, Route handler) {
    routes.put(route + "#" + action, handler);
  }

  private void handle(HttpExchange ex) throws IOException {
    try {
      String query = ex.getRequestURI().getRawQuery();
      Request r = new Request(ex.getRequestURI().getPath(), form(query == null ? "" : query),
          body(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
      Object out;
      synchronized (this) {
        Route route = routes.get((r.path.startsWith("/img/") ? "/img/" : r.route) + "#" + r.action);
        out = route == null ? null : route.answer(r);
        requests.add(r);
      }
      if (out == null) {
        ex.sendResponseHeaders(404, -1);
        return;
      }
      byte[] bytes = out instanceof byte[] ? (byte[]) out
          : (out instanceof String ? (String) out : gson.toJson(out)).getBytes(StandardCharsets.UTF_8);
      ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "image/png"
          : (out instanceof String ? "text/plain" : "application/json") + "; charset=utf-8");
      ex.sendResponseHeaders(200, bytes.length);
      OutputStream os = ex.getResponseBody();
      os.write(bytes);
    } catch (RuntimeException e) {
      e.printStackTrace();
      ex.sendResponseHeaders(500, -1);
    } finally {
      ex.close();
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) > 0; ) {
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  /** JSON 或表单请求体；extra、order、role_json 是 JSON 文本时也解开 */
  @SuppressWarnings("unchecked")
  private Map<String, Object> body(String text) {
    Map<String, Object> params = new LinkedHashMap<>();
    if (text.trim().startsWith("{")) {
      params.putAll(gson.fromJson(text, Map.class));
    } else {
      params.putAll(form(text));
    }
    for (String key : Arrays.asList("extra", "order", "role_json")) {
      Object v = params.get(key);
      if (v instanceof String && ((String) v).trim().startsWith("{")) {
        params.put(key, gson.fromJson((String) v, Map.class));
      }
    }
    return params;
  }

  private static Map<String, String> form(String text) {
    Map<String, String> map = new LinkedHashMap<>();
    try {
      for (String pair : text.split("&")) {
        if (pair.isEmpty()) continue;
        int i = pair.indexOf('=');
        map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
      }
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
    return map;
  }

  // ---- 小工具 ----

  static Map<String, Object> m(Object... kv) {
    Map<String, Object> map = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) {
      map.put((String) kv[i], kv[i + 1]);
    }
    return map;
  }

  private static Map<String, Object> ok(Object data) {
    return m("state", 1, "msg", "ok", "data", data);
  }

  /** 逻辑错误：200 + state 0；带一个空 data，phone_bind 在 state 之前就要读它 */
  private static Map<String, Object> fail(String msg) {
    return m("state", 0, "msg", msg, "data", m());
  }

  /** Gson 把 JSON 数字解成 Double，整数值去掉 ".0" */
  static String s(Object v) {
    if (v == null) return "";
    if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
    return String.valueOf(v);
  }

  private static int intOf(String v) {
    try {
      return (int) Double.parseDouble(v);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  private static String id(String prefix) {
    return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
  }

  private static boolean isPhone(String phone) {
    return phone.matches("1\\d{10}");
  }

  private User newUser(String account, String password) {
    User u = new User();
    u.uid = String.valueOf(nextUid++);
    u.account = account;
    u.password = password;
    u.ticket = id("lt");
    users.put(u.uid, u);
    return u;
  }

  private List<User> phoneUsers(String phone) {
    List<User> list = new ArrayList<>();
    for (User u : users.values()) {
      if (phone.equals(u.phone)) list.add(u);
    }
    return list;
  }

  /** access_token 对应的会话；路径里带了别的已知 uid 时不认 */
  private Session session(Request r) {
    Session s = tokens.get(r.str("access_token"));
    if (s == null || (!r.uid.isEmpty() && users.containsKey(r.uid) && !r.uid.equals(s.uid))) return null;
    return s;
  }

  private User me(Request r) {
    Session s = session(r);
    return s == null ? null : users.get(s.uid);
  }

  /** 用掉 (手机号, 场景) 的验证码 */
  private boolean useCode(String phone, String scene, String code) {
    String key = phone + "|" + scene;
    if (code.isEmpty() || !code.equals(smsCodes.get(key))) return false;
    smsCodes.remove(key);
    return true;
  }

  private Map<String, Object> member(User u, int memberId) {
    for (Map<String, Object> member : u.members) {
      if (member.get("member_id").equals(memberId)) return member;
    }
    return null;
  }

  private Map<String, Object> addMember(User u, String name) {
    Map<String, Object> member = m("member_id", nextMember++, "member_name", name);
    u.members.add(member);
    return member;
  }

  private List<Map<String, Object>> catalog(String[] names, String idKey, String claimedPrefix) {
    List<Map<String, Object>> list = new ArrayList<>();
    for (int i = 0; i < names.length; i++) {
      Map<String, Object> item = m(idKey, i + 1, "title", names[i]);
      if (claimedPrefix != null) item.put("status", coupons.contains(claimedPrefix + (i + 1)) ? 1 : 0);
      list.add(item);
    }
    return list;
  }

  // ---- 初始化 ----

  private Map<String, Object> ctrService() {
    return m("menu_service_link", "10001", "menu_service_weblink", base + "/service", "time_range", "9:00-22:00",
        "wxmp", "", "qq", Collections.singletonList("10001"), "qq_link", Collections.singletonList(base + "/service"),
        "tel", Collections.singletonList("400-000-0000"));
  }

  private Object start(Request r) {
    Map<String, Object> privacy = m("is_checked", false, "is_checked_remember: ", true,
        "url", base + "/privacy", "text", "用户协议、隐私政策", "open_dialog", openDialog, "dialog_url", base + "/privacy/dialog",
        "privacy_list", Arrays.asList(m("text", "《用户协议》", "url", base + "/privacy/user"),
            m("text", "《隐私政策》", "url", base + "/privacy/policy")),
        "dialog_text_list", Collections.emptyList(), "request_permissions", true, "use_other_sdk", useOtherSdk,
        "request_permissions_time", 0);
    return ok(m("ctr_service", ctrService(), "float_data", m("floatContent", ""), "pay_url", base + "/pay/",
        "ip6_url", base + "/ip6", "oaid_key", "", "dialog_text_tips", "", "user_privacy_config", privacy));
  }

  private Object sdkinit(Request r) {
    if (initState != 1) return fail("游戏暂未开放");
    return ok(m("ctr_service", ctrService(), "use_member", useMember, "pay_url", base + "/pay/",
        "tt_app_id", "", "tt_app_name", "", "tt_channel", "", "game_right", m("horizontal", "", "vertical", ""),
        "up_status", upStatus));
  }

  // ---- 登录与注册 ----

  /** 登录成功的 data：签发 authorize_code 和 access_token */
  private Map<String, Object> loginData(User u, Integer memberId, boolean isRegister) {
    Session s = new Session(u.uid, memberId);
    String code = id("ac");
    String token = id("tk");
    codes.put(code, s);
    tokens.put(token, s);
    Map<String, Object> data = m("user_id", u.uid, "authorize_code", code, "access_token", token,
        "float_menu_type", floatMenuType, "h5_activity", "", "more_account_login", false, "up_status", upStatus,
        "is_register", isRegister, "register_upstatus", upStatus);
    if (floatMenuType != 1) {
      data.put("float_menu", m("auto_slide", false, "h5_url", base + "/h5/float", "icon", base + "/img/float.png",
          "icon_right", base + "/img/float_right.png", "icon_left", base + "/img/float_left.png"));
    }
    return data;
  }

  private static List<Map<String, Object>> accountList(List<User> list) {
    List<Map<String, Object>> out = new ArrayList<>();
    for (User u : list) {
      out.add(m("login_username", u.account, "login_password", u.ticket));
    }
    return out;
  }

  /** 账号或已绑定的手机号 + 密码（或多账号列表里的凭证） */
  private Object login(Request r) {
    String name = r.str("login_username");
    String password = r.str("login_password");
    List<User> hit = new ArrayList<>();
    for (User u : users.values()) {
      if ((name.equals(u.account) || name.equals(u.phone)) && (password.equals(u.password) || password.equals(u.ticket))) {
        hit.add(u);
      }
    }
    if (hit.isEmpty()) return fail("账号或密码错误");
    if (hit.size() > 1) return ok(m("more_account_login", true, "account_list", accountList(hit)));
    return ok(loginData(hit.get(0), null, false));
  }

  /** 短信登录：未注册的手机号自动建号，一号多账号时返回账号列表 */
  private Object loginByPhone(Request r) {
    String phone = r.str("phone");
    if (!useCode(phone, "user_login", r.str("verifycode"))) return fail("验证码错误");
    List<User> list = phoneUsers(phone);
    if (list.isEmpty()) {
      User u = newUser(user(phone) == null ? phone : "m" + phone, id(""));
      u.phone = phone;
      return ok(loginData(u, null, true));
    }
    Map<String, Object> data = loginData(list.get(0), null, false);
    if (list.size() > 1) {
      data.put("more_account_login", true);
      data.put("account_list", accountList(list));
    }
    return ok(data);
  }

  private Object quickAccount(Request r) {
    String name;
    do {
      name = "zw" + (100000 + random.nextInt(900000));
    } while (user(name) != null);
    return ok(m("login_username", name, "login_password", id("").substring(0, 8)));
  }

  private Object register(Request r) {
    String name = r.str("login_username");
    String password = r.str("login_password");
    if (!name.matches("[0-9a-zA-Z]{6,32}")) return fail("账号需为6-32位字母或数字");
    if (password.length() < 6) return fail("密码至少6位");
    if (user(name) != null) return fail("该账号已存在");
    return ok(m("user_id", newUser(name, password).uid, "up_status", upStatus));
  }

  /** 手机号注册：账号名就是手机号，之后客户端用它登录 */
  private Object registerByPhone(Request r) {
    String phone = r.str("phone");
    String password = r.str("login_password");
    if (password.length() < 6) return fail("密码至少6位");
    if (user(phone) != null) return fail("该手机号已注册");
    if (!useCode(phone, "user_register", r.str("verifycode"))) return fail("验证码错误");
    User u = newUser(phone, password);
    u.phone = phone;
    return ok(m("user_id", u.uid, "up_status", upStatus));
  }

  private Object heartbeat(Request r) {
    Session s = session(r);
    if (s == null) return fail(AUTH);
    return ok(m("todo", heartbeatTodo, "todo_tip", heartbeatTip,
        "online_tmie", (int) ((System.currentTimeMillis() - s.since) / 1000),
        "has_identity", users.get(s.uid).verified ? 1 : 0, "timeout", 0, "tasks", Collections.emptyList()));
  }

  private Object token(Request r) {
    Session s = codes.remove(r.str("authorize_code"));
    if (s == null) return fail("authorize_code 无效");
    User u = users.get(s.uid);
    String token = id("tk");
    tokens.put(token, new Session(s.uid, s.memberId));
    return ok(m("access_token", token, "user_id", u.uid, "user_name", u.account, "show_vip_button", u.vip));
  }

  // ---- 短信与手机 ----

  /** 场景来自 _scene 查询参数（v2）或 scene 参数 */
  private Object smsCode(Request r) {
    String phone = r.str("phone");
    String scene = r.query.containsKey("_scene") ? r.query.get("_scene") : r.str("scene");
    if (!isPhone(phone)) return fail("手机号格式错误");
    if (scene.equals("forgot_password") && phoneUsers(phone).isEmpty()) return fail("该手机号未绑定账号");
    if (scene.equals("phone_disbind")) {
      User u = me(r);
      if (u == null || !phone.equals(u.phone)) return fail("与已绑定的手机号不一致");
    }
    String code = String.format("%04d", random.nextInt(10000));
    smsCodes.put(phone + "|" + scene, code);
    lastSms.put(phone, code);
    return ok(m());
  }

  private Object phoneIsExisted(Request r) {
    User u = me(r);
    if (u == null) return fail(AUTH);
    return ok(m("is_bind", u.phone != null, "can_cancel", true));
  }

  private Object phoneBind(Request r) {
    User u = me(r);
    if (u == null) return fail(AUTH);
    if (u.phone != null) return fail("该账号已绑定手机");
    if (!useCode(r.str("phone"), "phone_bind", r.str("verifycode"))) return fail("验证码错误");
    u.phone = r.str("phone");
    return ok(m("is_register", false, "register_upstatus", false));
  }

  /** 换绑第一步：验证旧手机，发一个换绑凭证 */
  private Object phoneDisbind(Request r) {
    User u = me(r);
    if (u == null) return fail(AUTH);
    String phone = r.str("phone");
    if (!phone.equals(u.phone)) return fail("与已绑定的手机号不一致");
    if (!useCode(phone, "phone_disbind", r.str("verifycode"))) return fail("验证码错误");
    String code = id("db");
    disbindCodes.put(code, u.uid + "|" + phone);
    return ok(m("phone_disbind_code", code));
  }

  /** 换绑第二步：凭证 + 新手机的验证码 */
  private Object phoneExbind(Request r) {
    User u = me(r);
    if (u == null) return fail(AUTH);
    if (!(u.uid + "|" + r.str("ophone")).equals(disbindCodes.get(r.str("code")))) return fail("换绑凭证无效");
    if (!useCode(r.str("phone"), "phone_bind", r.str("verifycode"))) return fail("验证码错误");
    disbindCodes.remove(r.str("code"));
    u.phone = r.str("phone");
    return ok(m());
  }

  // ---- 密码 ----

  private Object resetPassword(Request r) {
    User u = me(r);
    if (u == null) return fail(AUTH);
    String password = r.str("new_password");
    if (!r.str("raw_password").equals(u.password)) return fail("原密码错误");
    if (!password.equals(r.str("repeat_password"))) return fail("两次输入的密码不一致");
    if (password.length() < 6) return fail("密码至少6位");
    u.password = password;
    return ok(m());
  }

  /** 忘记密码：一个账号直接改；多个账号时每个发一个改密凭证 */
  private Object forgotPassword(Request r) {
    String phone = r.str("phone");
    String password = r.str("password");
    if (password.length() < 6) return fail("密码至少6位");
    if (!useCode(phone, "forgot_password", r.str("verifycode"))) return fail("验证码错误");
    List<User> list = phoneUsers(phone);
    if (list.isEmpty()) return fail("该手机号未绑定账号");
    if (list.size() == 1) {
      list.get(0).password = password;
      return ok(m("more_account", false));
    }
    List<Map<String, Object>> accounts = new ArrayList<>();
    for (User u : list) {
      String token = id("pt");
      passwordTokens.put(token, new String[]{u.uid, password});
      accounts.add(m("login_username", u.account, "login_password", token));
    }
    return ok(m("more_account", true, "account_list", accounts));
  }

  private Object forgotPasswordByAccount(Request r) {
    String[] grant = passwordTokens.get(r.str("password_token"));
    if (grant == null || !users.get(grant[0]).account.equals(r.str("login_username"))) return fail("改密凭证无效");
    passwordTokens.remove(r.str("password_token"));
    users.get(grant[0]).password = grant[1];
    return ok(m());
  }

  private Object findPassword(Request r) {
    User u = me(r);
    if (u == null) return fail(AUTH);
    String phone = r.str("phone");
    if (!phone.equals(u.phone)) return fail("与已绑定的手机号不一致");
    if (r.str("password").length() < 6) return fail("密码至少6位");
    if (!useCode(phone, "forgot_password", r.str("verifycode"))) return fail("验证码错误");
    u.password = r.str("password");
    return ok(m());
  }

  // ---- 实名 ----

  /** 未实名：提示去实名；已实名：payTip 为 null 时无限制 */
  private Object hasIdentity(Request r) {
    User u = users.get(r.uid.isEmpty() ? r.str("user_id") : r.uid);
    if (u == null) return fail("用户不存在");
    String tip = !u.verified ? "根据国家相关规定，请先完成实名认证" : payTip == null ? "" : payTip;
    return ok(m("identity_tip", tip, "can_pay", canPay, "has_identity", u.verified ? 1 : 0));
  }

  private Object identityBind(Request r) {
    User u = me(r);
    if (u == null) return fail(AUTH);
    if (r.str("realname").trim().isEmpty()) return fail("请输入真实姓名");
    if (!r.str("idcard").matches("\\d{15}|\\d{17}[\\dXx]")) return fail("身份证号码格式错误");
    u.realname = r.str("realname");
    u.idcard = r.str("idcard");
    u.verified = true;
    return ok(m("has_identity", true, "relogin", relogin, "is_register", false, "register_upstatus", false));
  }

  // ---- 用户信息与小号 ----

  private Map<String, Object> item(String title, String key) {
    return m("title", title, "icon", base + "/img/" + key + ".png", "url", base + "/h5/" + key);
  }

  /** 用户中心（v2/user/{uid}）和平台币（get_info）用同一份数据 */
  private Object userInfo(Request r) {
    User u = me(r);
    if (u == null) return fail(AUTH);
    Map<String, Object> ui = m("show_platform_score", 1,
        "index", Arrays.asList(item("手机绑定", "phone"), item("修改密码", "password"), item("实名认证", "identity"),
            item("找回密码", "find"), item("积分商城", "mall")),
        "gift", Collections.singletonList(item("礼包中心", "gift")));
    return ok(m("user_id", u.uid, "user_name", u.account, "is_bind_phone", u.phone != null,
        "phone", u.phone == null ? "" : u.phone, "is_bind_identity", u.verified,
        "identity", m("realname", u.realname, "idcard", u.idcard), "is_vip", u.vip, "platform_score", u.platformScore,
        "pay_coin", u.payCoin, "game_rate", u.gameRate, "ui", centreUi ? ui : null));
  }

  private Object memberList(Request r) {
    User u = me(r);
    if (u == null) return fail(AUTH);
    if (u.members.isEmpty() && intOf(r.extra("auto_create")) == 1) addMember(u, "小号1");
    return ok(u.members);
  }

  private Object memberCreate(Request r) {
    User u = me(r);
    if (u == null) return fail(AUTH);
    if (r.extra("member_name").trim().isEmpty()) return fail("请输入小号名称");
    if (u.members.size() >= MAX_MEMBERS) return fail("小号数量已达上限");
    return ok(addMember(u, r.extra("member_name")));
  }

  private Object memberEdit(Request r) {
    User u = me(r);
    if (u == null) return fail(AUTH);
    Map<String, Object> member = member(u, intOf(r.extra("member_id")));
    if (member == null) return fail("小号不存在");
    if (r.extra("member_name").trim().isEmpty()) return fail("请输入小号名称");
    member.put("member_name", r.extra("member_name"));
    return ok(member);
  }

  private Object memberLogin(Request r) {
    User u = me(r);
    if (u == null) return fail(AUTH);
    Map<String, Object> member = member(u, intOf(r.extra("member_id")));
    if (member == null) return fail("小号不存在");
    Map<String, Object> data = loginData(u, (Integer) member.get("member_id"), false);
    data.put("member_name", member.get("member_name"));
    data.put("pay_coin", u.payCoin);
    data.put("game_rate", u.gameRate);
    return ok(data);
  }

  // ---- 礼包、资讯、优惠券 ----

  private Object giftGet(Request r) {
    User u = me(r);
    if (u == null) return fail(AUTH);
    int id = intOf(r.extra("gift_id"));
    if (id < 1 || id > GIFTS.length) return fail("礼包不存在");
    String key = u.uid + "|" + id;
    if (!giftCodes.containsKey(key)) giftCodes.put(key, id("GF").toUpperCase());
    return ok(m("gift_id", id, "code", giftCodes.get(key)));
  }

  private Object newsDetail(Request r) {
    int id = intOf(r.extra("news_id"));
    if (id < 1 || id > NEWS.length) return fail("资讯不存在");
    return ok(m("news_id", id, "title", NEWS[id - 1], "content", NEWS[id - 1]));
  }

  /** status 0 = 未领取，1 = 已领取 */
  private Object couponList(Request r) {
    User u = me(r);
    if (u == null) return fail(AUTH);
    List<Map<String, Object>> list = new ArrayList<>();
    for (Map<String, Object> coupon : catalog(COUPONS, "coupon_id", u.uid + "|")) {
      if (coupon.get("status").equals(intOf(r.extra("status")))) list.add(coupon);
    }
    return ok(m("list", list));
  }

  private Object givenCoupon(Request r) {
    User u = me(r);
    if (u == null) return fail(AUTH);
    int id = intOf(r.extra("coupon_id"));
    if (id < 1 || id > COUPONS.length) return fail("优惠券不存在");
    if (!coupons.add(u.uid + "|" + id)) return fail("已领取过该优惠券");
    return ok(m("coupon_id", id));
  }

  // ---- 支付 ----

  private Object payments(Request r) {
    User u = me(r);
    if (u == null) return fail(AUTH);
    Map<String, Object> order = r.map("order");
    if (order == null || s(order.get("out_trade_no")).isEmpty()) return fail("订单参数错误");
    Order o = new Order();
    o.orderNo = "SO" + System.currentTimeMillis() + (nextOrder++);
    o.uid = u.uid;
    o.token = r.str("access_token");
    o.order = order;
    orders.put(o.orderNo, o);
    return ok(m("order_no", o.orderNo, "h5_pay_url", h5PayUrl != null ? h5PayUrl : base + "/h5pay?order_no=" + o.orderNo,
        "swiftpass_info", m("token_id", "TK" + o.orderNo)));
  }

  /** 不认识的订单按 close 回答，客户端就不再查 */
  private Object checkOrder(Request r) {
    String orderNo = r.extra("out_trade_no");
    Order o = orders.get(orderNo);
    if (o == null || o.status.equals("close")) return ok(m("status", "close", "order_no", orderNo));
    if (o.status.equals("payed")) {
      return ok(m("status", "payed", "order_no", orderNo, "total_fee", intOf(s(o.order.get("total_charge"))),
          "up_status", true));
    }
    return ok(m("status", "doing", "next_time", nextTime));
  }
}

/*
 * Stand-in for the shop's server (https://api.trialshop.example/), which can't be had. It answers
 * every endpoint of utils.net.IConstant in the JSON shapes that the app's parsing code reads,
 * computing each answer from the request and its own state: users and sessions (cookie "sid"),
 * the catalogue in catalogue.json beside this file, carts, orders, scores, exchanges, addresses
 * and feedback. It also serves the HTML pages that the app's Web screen shows and draws the
 * catalogue's pictures as solid-colour PNGs in memory.
 *
 * Start: ShopServer.start() (idempotent, also across Robolectric sandboxes) serves HTTPS on port
 * 443 of the address that HOST resolves to (the hosts file given as -Djdk.net.hosts.file) with the PKCS12 keystore at System.getProperty("shop.keystore") (password
 * "changeit"); the JVM reaches it through -Djdk.net.hosts.file and -Djavax.net.ssl.trustStore.
 * Standalone: java -cp <classes>:<stubs/server>:<android-all jar> -Dshop.keystore=... ShopServer
 *
 * Besides the shop's endpoints there are four for what happens outside the app: alipay_notify
 * (Alipay's notice that a trade was paid, as sent to the notify_url in the sign string),
 * admin/ship?bid= (the shop sends an order), admin/feedback (the feedback received, as the shop
 * reads it) and admin/reset (clean state).
 */
package com.gd.freetrial.stubs.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer implements HttpHandler {

    public static final String HOST = "api.trialshop.example";
    public static final String BASE = "https://" + HOST + "/";
    /** JVM-wide flag (a system property), so a second class loader sees that 443 is ours. */
    private static final String STARTED = "shop.server.started";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** The server that this class loader started, if any. */
    private static ShopServer running;

    private final JSONObject cat;
    private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> categories = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String> pictures = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private State st;

    // ------------------------------------------------------------------ start, stop, reset

    /** Serves HTTPS on HOST's address, port 443; returns at once when this JVM already serves it. */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            try {
                final ShopServer shop = new ShopServer();
                String path = System.getProperty("shop.keystore");
                if (path == null) {
                    throw new IllegalStateException("shop.keystore is not set");
                }
                char[] pass = "changeit".toCharArray();
                KeyStore ks = KeyStore.getInstance("PKCS12");
                InputStream in = new FileInputStream(path);
                try {
                    ks.load(in, pass);
                } finally {
                    in.close();
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pass);
                // default provider: inside the Robolectric sandbox that is Conscrypt
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                final HttpsServer server = HttpsServer.create(
                        new InetSocketAddress(InetAddress.getByName(HOST), 443), 50);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.createContext("/", shop);
                server.setExecutor(Executors.newFixedThreadPool(4, daemons()));
                // started from a daemon thread, so the dispatcher thread is a daemon too
                final CountDownLatch done = new CountDownLatch(1);
                Thread t = daemons().newThread(new Runnable() {
                    @Override
                    public void run() {
                        server.start();
                        done.countDown();
                    }
                });
                t.start();
                done.await();
                running = shop;
                System.setProperty(STARTED, HOST + ":443");
            } catch (BindException e) {
                throw new IllegalStateException("port 443 is taken by another process", e);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException("shop server did not start", e);
            }
        }
    }

    /** Drops every user, session, cart, order and record; the catalogue stays. */
    public static void reset() {
        ShopServer shop = running;
        if (shop != null) {
            synchronized (shop) {
                shop.st = new State();
            }
            return;
        }
        if (System.getProperty(STARTED) == null) {
            return;
        }
        // started by another class loader: ask it over HTTPS
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + "admin/reset").openConnection();
            c.getInputStream().close();
            c.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException("reset failed", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        if (System.getProperty("shop.keystore") == null) {
            System.setProperty("shop.keystore", "target/tls/server.p12");
        }
        start();
        System.out.println("shop server on https://" + HOST + "/");
        Thread.currentThread().join();
    }

    private static ThreadFactory daemons() {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "shop-server");
                t.setDaemon(true);
                return t;
            }
        };
    }

    ShopServer() throws IOException, JSONException {
        InputStream in = ShopServer.class.getResourceAsStream("catalogue.json");
        if (in == null) {
            throw new IOException("catalogue.json is not on the class path");
        }
        cat = new JSONObject(new String(readAll(in), UTF8));
        JSONObject pics = cat.getJSONObject("pictures");
        for (Iterator<String> it = pics.keys(); it.hasNext(); ) {
            String k = it.next();
            pictures.put(k, pics.getString(k));
        }
        JSONArray a = cat.getJSONArray("categories");
        for (int i = 0; i < a.length(); i++) {
            JSONObject c = a.getJSONObject(i);
            categories.put(c.getString("cid"), c);
            pictures.put("c" + c.getString("cid"), c.getString("rgb"));
        }
        a = cat.getJSONArray("products");
        for (int i = 0; i < a.length(); i++) {
            JSONObject p = a.getJSONObject(i);
            products.put(p.getString("pid"), p);
            JSONArray colors = p.getJSONArray("colors");
            for (int j = 0; j < colors.length(); j++) {
                JSONObject c = colors.getJSONObject(j);
                pictures.put(colorPic(p, c), c.getString("rgb"));
            }
        }
        a = cat.getJSONArray("banner");
        for (int i = 0; i < a.length(); i++) {
            pictures.put("b" + i, a.getJSONObject(i).getString("rgb"));
        }
        a = cat.getJSONArray("exchange");
        for (int i = 0; i < a.length(); i++) {
            pictures.put("x" + a.getJSONObject(i).getString("ex_id"), a.getJSONObject(i).getString("rgb"));
        }
        st = new State();
    }

    // ------------------------------------------------------------------ state

    static class State {
        final long started = System.currentTimeMillis();
        long seq = 0;
        final Map<String, User> users = new LinkedHashMap<String, User>();     // by username
        final Map<String, User> uids = new HashMap<String, User>();
        final Map<String, String> sessions = new HashMap<String, String>();    // sid -> username
        final Map<String, String[]> codes = new HashMap<String, String[]>();   // username -> {code, time}
        final Map<String, Bill> bills = new LinkedHashMap<String, Bill>();
        final Map<String, PayOrder> pays = new HashMap<String, PayOrder>();
        final Map<String, Integer> sold = new HashMap<String, Integer>();      // pid -> bought here
        final Map<String, List<JSONArray>> purchases = new HashMap<String, List<JSONArray>>();
        final List<JSONObject> feedback = new ArrayList<JSONObject>();
    }

    static class User {
        String uid, username, password, introUid = "", signDay = "";
        int money, yundou;
        String[] logis;   // {lid, to, phone, address}
        final List<Object[]> scores = new ArrayList<Object[]>();      // {id, time, kind, channel, score}
        final List<Object[]> exchanges = new ArrayList<Object[]>();   // {time, need_score, is_send, account, type, money}
    }

    static class Bill {
        String bid, uid, pid, colorId, sizeId, note = "", payType = "";
        int quantity, fee;
        boolean picked = true;
        /** "cart", "pending" (bought now, not paid), then "0" not sent, "1" sent, "3" received, "4" reviewed */
        String state;
        long time;
        String[] logis;
        String review;
    }

    static class PayOrder {
        String payId, uid, mode, payType;
        final List<Bill> bills = new ArrayList<Bill>();
        int goods, origin, express, yundou, offset, total;
        boolean paid;
    }

    // ------------------------------------------------------------------ HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            Map<String, String> p = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseForm(new String(readAll(ex.getRequestBody()), UTF8), p);
            }
            if (path.startsWith("img/") && path.endsWith(".png")) {
                String rgb = pictures.get(path.substring(4, path.length() - 4));
                if (rgb == null) {
                    send(ex, 404, "text/plain", "no such picture".getBytes(UTF8));
                } else {
                    send(ex, 200, "image/png", png(Integer.parseInt(rgb, 16), 96, 96));
                }
                return;
            }
            Object answer;
            synchronized (this) {
                answer = route(ex, path, p);
            }
            if (answer == null) {
                send(ex, 404, "application/json; charset=utf-8", err(404, "接口不存在").toString().getBytes(UTF8));
            } else if (answer instanceof JSONObject) {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(UTF8));
            } else if (answer instanceof Html) {
                send(ex, 200, "text/html; charset=utf-8", answer.toString().getBytes(UTF8));
            } else {
                send(ex, 200, "text/plain; charset=utf-8", answer.toString().getBytes(UTF8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private Object route(HttpExchange ex, String path, Map<String, String> p) throws Exception {
        User u = sessionUser(ex);
        // open to everyone
        if (path.equals("index")) return index(p);
        if (path.equals("get_products_menu")) return ok("ok", o("menu", cat.getJSONArray("menu")));
        if (path.equals("get_category")) return category(p);
        if (path.equals("get_products")) return productsOf(p);
        if (path.equals("get_product_detail")) return detail(p, u);
        if (path.equals("get_product_score_record")) return purchaseRecords(p);
        if (path.equals("product_introduce")) return introduce(p);
        if (path.equals("about_us")) return page("关于我们", "<p>" + esc(cat.getString("about_us")) + "</p>");
        if (path.equals("contact_kefu")) return page("联系客服", "<p>" + esc(cat.getString("kefu"))
                + "</p><p>客服热线：<a href=\"tel:" + cat.getString("hot_line") + "\">" + cat.getString("hot_line") + "</a></p>");
        if (path.equals("logistics")) return logistics(p);
        if (path.equals("share")) return sharePage(p);
        if (path.equals("duihuan_html")) return exchangeOffers(u);
        if (path.equals("send_code")) return sendCode(p);
        if (path.equals("register")) return register(ex, p);
        if (path.equals("login")) return login(ex, p);
        if (path.equals("feedback")) return feedback(p, u);
        if (path.equals("alipay_notify")) return alipayNotify(p);
        if (path.equals("admin/ship")) return ship(p);
        if (path.equals("admin/feedback")) return ok("ok", new JSONArray(st.feedback));
        if (path.equals("admin/reset")) {
            st = new State();
            return ok("已重置", new JSONObject());
        }
        // need a session
        if (!isUserPath(path)) return null;
        if (u == null) return err(-1, "请先登录");
        if (path.equals("logout")) return logout(ex);
        if (path.equals("user_center")) return userCenter(u);
        if (path.equals("add_to_shop_cart")) return addToCart(p, u);
        if (path.equals("shop_cart_info")) return cartInfo(u);
        if (path.equals("pick_bill")) return pick(p, u);
        if (path.equals("quantity_change")) return quantityChange(p, u);
        if (path.equals("del_bill")) return deleteBill(p, u);
        if (path.equals("pay_detail")) return payDetail(u);
        if (path.equals("pay_now")) return payNow(p, u);
        if (path.equals("add_note_to_bill")) return note(p, u);
        if (path.equals("get_sign_str")) return sign(p, u);
        if (path.equals("my_bills")) return myBills(p, u);
        if (path.equals("bill_detail")) return billDetail(p, u);
        if (path.equals("ensure_bill")) return ensureBill(p, u);
        if (path.equals("show_bill")) return showBill(p, u);
        if (path.equals("sign_in")) return signIn(u);
        if (path.equals("score_detail")) return scoreDetail(u);
        if (path.equals("score_record")) return scoreRecords(p, u);
        if (path.equals("duihuan")) return exchange(p, u);
        if (path.equals("duihuan_record")) return exchangeRecords(p, u);
        if (path.equals("get_logistics")) return ok("ok", logisJson(u.logis));
        if (path.equals("add_logistics")) return saveAddress(p, u, false);
        if (path.equals("edit_logistics")) return saveAddress(p, u, true);
        if (path.equals("share_notify")) return shareNotify(p, u);
        return null;
    }

    private static boolean isUserPath(String path) {
        String[] all = {"logout", "user_center", "add_to_shop_cart", "shop_cart_info", "pick_bill", "quantity_change",
                "del_bill", "pay_detail", "pay_now", "add_note_to_bill", "get_sign_str", "my_bills", "bill_detail",
                "ensure_bill", "show_bill", "sign_in", "score_detail", "score_record", "duihuan", "duihuan_record",
                "get_logistics", "add_logistics", "edit_logistics", "share_notify"};
        for (String s : all) {
            if (s.equals(path)) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ users

    private JSONObject sendCode(Map<String, String> p) throws JSONException {
        String phone = str(p, "username");
        if (!phone.matches("1\\d{10}")) return err(1, "无效的手机号码");
        if (st.users.containsKey(phone)) return err(1, "该手机号已注册");
        String code = String.valueOf(10000 + random.nextInt(90000));
        st.codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        // stands in for the SMS: the code travels in msg (shown by the app) and in data
        return ok("验证码已发送：" + code, o("username", phone, "code", code));
    }

    private JSONObject register(HttpExchange ex, Map<String, String> p) throws JSONException {
        String phone = str(p, "username");
        String password = str(p, "password");
        String intro = str(p, "intro_uid");
        if (!phone.matches("1\\d{10}")) return err(1, "无效的手机号码");
        if (st.users.containsKey(phone)) return err(1, "该手机号已注册");
        String[] sent = st.codes.get(phone);
        if (sent == null || !sent[0].equals(str(p, "code"))) return err(1, "验证码错误");
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > cat.getLong("code_valid_minutes") * 60000L) {
            return err(1, "验证码已过期，请重新获取");
        }
        if (password.length() < 6 || password.length() > 18) return err(1, "密码长度为6~18位");
        User introducer = intro.length() == 0 ? null : st.uids.get(intro);
        if (intro.length() > 0 && introducer == null) return err(1, "推荐人ID不存在");
        st.codes.remove(phone);
        User u = new User();
        u.uid = String.valueOf(10001 + st.users.size());
        u.username = phone;
        u.password = password;
        u.yundou = cat.getInt("register_yundou");
        st.users.put(phone, u);
        st.uids.put(u.uid, u);
        addScore(u, "register", "注册奖励", cat.getInt("register_score"));
        if (introducer != null) {
            u.introUid = introducer.uid;
            JSONObject s = cat.getJSONObject("scores");
            addScore(introducer, "l2_user", "邀请好友", s.getInt("l2_user"));
            User second = st.uids.get(introducer.introUid);
            if (second != null) addScore(second, "l3_user", "间接邀请", s.getInt("l3_user"));
        }
        openSession(ex, u);
        return ok("注册成功", o("uid", u.uid, "username", u.username));
    }

    private JSONObject login(HttpExchange ex, Map<String, String> p) throws JSONException {
        User u = st.users.get(str(p, "username"));
        if (u == null) return err(1, "该手机号尚未注册");
        if (!u.password.equals(str(p, "password"))) return err(1, "密码错误");
        openSession(ex, u);
        return ok("登录成功", o("uid", u.uid, "username", u.username));
    }

    private JSONObject logout(HttpExchange ex) throws JSONException {
        st.sessions.remove(cookie(ex, "sid"));
        ex.getResponseHeaders().add("Set-Cookie", "sid=deleted; Path=/; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
        return ok("已退出登录", new JSONObject());
    }

    private void openSession(HttpExchange ex, User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sid = new StringBuilder();
        for (byte x : b) sid.append(String.format("%02x", x & 0xff));
        st.sessions.put(sid.toString(), u.username);
        ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
    }

    private User sessionUser(HttpExchange ex) {
        String sid = cookie(ex, "sid");
        String name = sid == null ? null : st.sessions.get(sid);
        return name == null ? null : st.users.get(name);
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> all = ex.getRequestHeaders().get("Cookie");
        if (all == null) return null;
        for (String line : all) {
            for (String part : line.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        }
        return null;
    }

    private JSONObject userCenter(User u) throws JSONException {
        int notPay = 0, notSend = 0, isSend = 0, notShow = 0;
        for (Bill b : st.bills.values()) {
            if (!b.uid.equals(u.uid)) continue;
            if (b.state.equals("cart") && b.picked) notPay++;
            if (b.state.equals("0")) notSend++;
            if (b.state.equals("1")) isSend++;
            if (b.state.equals("3")) notShow++;
        }
        JSONObject share = cat.getJSONObject("share");
        String url = BASE + "share?uid=" + u.uid;
        return ok("ok", o("uid", u.uid, "username", u.username, "money", u.money, "yundou", u.yundou,
                "hot_line", cat.getString("hot_line"), "head_pic", pic("head"),
                "haoping_score", sumScore(u, "review", false), "sign_score", sumScore(u, "sign_in", false),
                "invite_score", sumScore(u, "l2_user", false) + sumScore(u, "l3_user", false),
                "bill_num", o("not_pay", notPay, "not_send", notSend, "is_send", isSend, "not_show", notShow),
                "share_info", o("title", share.getString("invite_title"), "content", share.getString("invite_content"),
                        "picture", pic("logo"), "url", url, "wx_url", url)));
    }

    // ------------------------------------------------------------------ catalogue

    private JSONObject index(Map<String, String> p) throws JSONException {
        int page = num(p, "page_no", 1);
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray trials = new JSONArray();
        for (JSONObject pr : products.values()) {
            if (pr.getInt("type") == 1) {
                trials.put(o("pid", pr.getString("pid"), "name", pr.getString("name"), "picture", productPic(pr),
                        "leave_num", leave(pr), "type", 1));
            } else {
                list.add(pr);
            }
        }
        JSONArray items = new JSONArray();
        for (JSONObject pr : page(list, page)) {
            items.put(o("pid", pr.getString("pid"), "name", pr.getString("name"), "picture", productPic(pr),
                    "type", pr.getInt("type"), "product_price", pr.getInt("product_price"),
                    "origin_price", pr.getInt("origin_price"), "sell_num", sellNum(pr)));
        }
        if (page > 1) return ok("ok", items);
        JSONArray head = new JSONArray();
        JSONArray banner = cat.getJSONArray("banner");
        for (int i = 0; i < banner.length(); i++) {
            JSONObject b = banner.getJSONObject(i);
            String data = b.getString("data");
            head.put(o("type", b.getInt("type"), "picture", pic("b" + i),
                    "data", b.getInt("type") == 0 ? BASE + data : data, "title", b.getString("title")));
        }
        // every trial ends with the current round; the app counts down the milliseconds left
        long round = cat.getLong("trial_round_minutes") * 60000L;
        long left = round - System.currentTimeMillis() % round;
        return ok("ok", o("head_list", head, "ft_dict", o("ft_list", trials, "ft_end_time", left), "product_list", items));
    }

    private JSONObject category(Map<String, String> p) throws JSONException {
        int type = num(p, "type", 0), page = num(p, "page_no", 1);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : categories.values()) {
            if (c.getInt("type") == type) list.add(c);
        }
        List<JSONObject> slice = page(list, page);
        if (slice.isEmpty() && page > 1) return ok("ok", new JSONArray());
        JSONArray a = new JSONArray();
        for (JSONObject c : slice) {
            a.put(o("cid", c.getString("cid"), "name", c.getString("name"), "picture", pic("c" + c.getString("cid"))));
        }
        return ok("ok", o("cate_list", a));
    }

    /** cid when given, else every category under menu type "type". */
    private JSONObject productsOf(Map<String, String> p) throws JSONException {
        String cid = str(p, "cid");
        int type = num(p, "type", 0), page = num(p, "page_no", 1);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject pr : products.values()) {
            JSONObject c = categories.get(pr.getString("cid"));
            if (cid.length() > 0 ? cid.equals(pr.getString("cid")) : c.getInt("type") == type) list.add(pr);
        }
        List<JSONObject> slice = page(list, page);
        if (list.isEmpty() || (slice.isEmpty() && page > 1)) return ok("ok", new JSONArray());
        JSONArray a = new JSONArray();
        for (JSONObject pr : slice) a.put(listItem(pr));
        return ok("ok", o("first_product", listItem(list.get(0)), "product_list", a));
    }

    private JSONObject listItem(JSONObject pr) throws JSONException {
        return o("pid", pr.getString("pid"), "product_name", pr.getString("name"),
                "product_price", pr.getInt("product_price"), "origin_price", pr.getInt("origin_price"),
                "type_name", typeName(pr.getInt("type")), "picture", productPic(pr), "type", pr.getInt("type"));
    }

    private JSONObject detail(Map<String, String> p, User u) throws JSONException {
        JSONObject pr = products.get(str(p, "pid"));
        if (pr == null) return err(1, "商品不存在");
        String uid = str(p, "uid");
        if (uid.length() == 0 || "null".equals(uid)) uid = u == null ? "" : u.uid;
        String url = BASE + "share?pid=" + pr.getString("pid") + (uid.length() > 0 ? "&uid=" + uid : "");
        JSONObject share = cat.getJSONObject("share");
        JSONArray colors = new JSONArray();
        JSONArray cs = pr.getJSONArray("colors");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            String picture = pic(colorPic(pr, c));
            colors.put(o("color_id", c.getString("color_id"), "color_name", c.getString("color_name"),
                    "color_intro_pic", picture, "thumbnail", picture, "size_list", pr.getJSONArray("sizes")));
        }
        JSONObject product = o("pid", pr.getString("pid"), "product_name", pr.getString("name"),
                "type", pr.getInt("type"), "type_name", typeName(pr.getInt("type")),
                "product_price", pr.getInt("product_price"), "origin_price", pr.getInt("origin_price"),
                "sell_num", sellNum(pr), "color_list", colors,
                "guarantee_rule", pr.has("guarantee_rule") ? pr.getJSONArray("guarantee_rule") : cat.getJSONArray("guarantee_rule"),
                "ret_rule_list", pr.has("ret_rule_list") ? pr.getJSONArray("ret_rule_list") : cat.getJSONArray("ret_rule_list"));
        return ok("ok", o("sc_num", u == null ? 0 : cartQuantity(u), "product", product,
                "share_info", o("title", pr.getString("name"), "content", share.getString("content"),
                        "picture", productPic(pr), "url", url, "wx_url", url)));
    }

    /** Purchases made here (newest first), then the catalogue's own records. */
    private JSONObject purchaseRecords(Map<String, String> p) throws JSONException {
        JSONObject pr = products.get(str(p, "pid"));
        if (pr == null) return err(1, "商品不存在");
        List<JSONObject> all = new ArrayList<JSONObject>();
        long now = System.currentTimeMillis();
        List<JSONArray> mine = st.purchases.get(pr.getString("pid"));
        if (mine != null) {
            for (int i = mine.size() - 1; i >= 0; i--) {
                JSONArray r = mine.get(i);   // {username, time, score_list}
                all.add(o("username", r.getString(0), "time", String.valueOf((now - r.getLong(1)) / 60000L),
                        "score_list", r.getJSONArray(2)));
            }
        }
        JSONArray recs = pr.optJSONArray("records");
        for (int i = 0; recs != null && i < recs.length(); i++) {
            JSONObject r = recs.getJSONObject(i);
            long minutes = r.getLong("minutes_ago") + (now - st.started) / 60000L;
            all.add(o("username", r.getString("username"), "time", String.valueOf(minutes), "score_list", r.getJSONArray("score_list")));
        }
        JSONArray a = new JSONArray();
        for (JSONObject r : page(all, num(p, "page_no", 1))) a.put(r);
        return ok("ok", a);
    }

    // ------------------------------------------------------------------ cart

    private JSONObject addToCart(Map<String, String> p, User u) throws JSONException {
        Object[] pick = choose(p);
        if (pick[0] instanceof JSONObject && ((JSONObject) pick[0]).has("code")) {
            // the details page reads sc_num for its cart badge whatever the code
            JSONObject refusal = (JSONObject) pick[0];
            refusal.put("data", o("sc_num", cartQuantity(u)));
            return refusal;
        }
        JSONObject pr = (JSONObject) pick[0];
        int quantity = (Integer) pick[1];
        Bill same = null;
        for (Bill b : cart(u)) {
            if (b.pid.equals(pr.getString("pid")) && b.colorId.equals(str(p, "color_id")) && b.sizeId.equals(str(p, "size_id"))) {
                same = b;
            }
        }
        if (same != null && pr.getInt("type") == 1) {
            return o("code", 1, "msg", "试用商品每人限领一件，已在购物车中", "data", o("sc_num", cartQuantity(u)));
        }
        if (same != null) {
            same.quantity += quantity;
            same.picked = true;
        } else {
            Bill b = newBill(u, pr, str(p, "color_id"), str(p, "size_id"), quantity, "cart");
            st.bills.put(b.bid, b);
        }
        return ok("已加入购物车", o("sc_num", cartQuantity(u)));
    }

    /** Checks pid, color_id, size_id and quantity; gives {product, quantity} or {error answer}. */
    private Object[] choose(Map<String, String> p) throws JSONException {
        JSONObject pr = products.get(str(p, "pid"));
        if (pr == null) return new Object[]{err(1, "商品不存在")};
        if (color(pr, str(p, "color_id")) == null || size(pr, str(p, "size_id")) == null) {
            return new Object[]{err(1, "请选择颜色和尺码")};
        }
        int quantity = num(p, "quantity", 0);
        if (quantity < 1) return new Object[]{err(1, "购买数量不正确")};
        if (pr.getInt("type") == 1) {
            if (leave(pr) <= 0) return new Object[]{err(1, "试用名额已经抢完了")};
            quantity = 1;
        }
        return new Object[]{pr, quantity};
    }

    private Bill newBill(User u, JSONObject pr, String colorId, String sizeId, int quantity, String state) throws JSONException {
        Bill b = new Bill();
        b.bid = nextId();
        b.uid = u.uid;
        b.pid = pr.getString("pid");
        b.colorId = colorId;
        b.sizeId = sizeId;
        b.quantity = quantity;
        b.state = state;
        b.time = System.currentTimeMillis();
        return b;
    }

    private JSONObject cartInfo(User u) throws JSONException {
        JSONArray blocks = new JSONArray();
        for (int type : cartTypes(u)) {
            JSONArray list = new JSONArray();
            for (Bill b : cart(u)) {
                if (type(b) != type) continue;
                JSONObject pr = products.get(b.pid);
                list.put(o("bill_id", b.bid, "product_name", pr.getString("name"), "thumbnail", pic(colorPic(pr, color(pr, b.colorId))),
                        "quantity", b.quantity, "color_name", color(pr, b.colorId).getString("color_name"),
                        "size_name", size(pr, b.sizeId).getString("size_name"), "total_fee", fee(b, false),
                        "origin_total_fee", fee(b, true), "is_pick", b.picked));
            }
            JSONObject block = typeData(u, type);
            block.put("bill_list", list);
            blocks.put(block);
        }
        JSONObject sc = scData(u);
        return ok("ok", o("sc", o("sc_num", sc.getInt("quantity"), "total_fee", sc.getInt("total_fee"),
                "origin_total_fee", sc.getInt("origin_total_fee")), "block_list", blocks));
    }

    /** bill_str is "bid:1,bid:0," (1 picked, 0 not). */
    private JSONObject pick(Map<String, String> p, User u) throws JSONException {
        for (String part : str(p, "bill_str").split(",")) {
            String[] kv = part.trim().split(":");
            Bill b = kv.length == 2 ? st.bills.get(kv[0]) : null;
            if (b != null && b.uid.equals(u.uid) && b.state.equals("cart")) b.picked = "1".equals(kv[1]);
        }
        JSONArray types = new JSONArray();
        for (int type : cartTypes(u)) types.put(typeData(u, type));
        return ok("ok", o("type_data", types, "sc_data", scData(u)));
    }

    private JSONObject quantityChange(Map<String, String> p, User u) throws JSONException {
        Bill b = cartBill(u, str(p, "bid"));
        if (b == null) return err(1, "购物车里没有这件商品");
        int quantity = num(p, "quantity", 0);
        if (quantity < 1) return err(1, "购买数量不正确");
        if (type(b) == 1 && quantity != 1) return err(1, "试用商品每人限领一件");
        b.quantity = quantity;
        return ok("ok", o("type_data", typeData(u, type(b)),
                "bill_data", o("bid", b.bid, "quantity", b.quantity, "total_fee", fee(b, false), "origin_total_fee", fee(b, true)),
                "sc_data", scData(u)));
    }

    private JSONObject deleteBill(Map<String, String> p, User u) throws JSONException {
        Bill b = cartBill(u, str(p, "bid"));
        if (b == null) return err(1, "购物车里没有这件商品");
        st.bills.remove(b.bid);
        return ok("已删除", o("type_data", typeData(u, type(b)), "sc_data", scData(u)));
    }

    /** One type's totals: count and quantity of all its bills, fees of the picked ones. */
    private JSONObject typeData(User u, int type) throws JSONException {
        int count = 0, quantity = 0, total = 0, origin = 0;
        for (Bill b : cart(u)) {
            if (type(b) != type) continue;
            count++;
            quantity += b.quantity;
            if (b.picked) {
                total += fee(b, false);
                origin += fee(b, true);
            }
        }
        return o("type", type, "type_name", typeName(type), "count", count, "quantity", quantity,
                "total_fee", total, "origin_total_fee", origin);
    }

    /** The cart's totals: quantity of everything in it, fees of the picked bills. */
    private JSONObject scData(User u) throws JSONException {
        int total = 0, origin = 0;
        for (Bill b : cart(u)) {
            if (b.picked) {
                total += fee(b, false);
                origin += fee(b, true);
            }
        }
        return o("quantity", cartQuantity(u), "total_fee", total, "origin_total_fee", origin);
    }

    private List<Bill> cart(User u) {
        List<Bill> list = new ArrayList<Bill>();
        for (Bill b : st.bills.values()) {
            if (b.uid.equals(u.uid) && b.state.equals("cart")) list.add(b);
        }
        return list;
    }

    private List<Integer> cartTypes(User u) throws JSONException {
        List<Integer> types = new ArrayList<Integer>();
        for (Bill b : cart(u)) {
            if (!types.contains(type(b))) types.add(type(b));
        }
        Collections.sort(types);
        return types;
    }

    private Bill cartBill(User u, String bid) {
        Bill b = st.bills.get(bid);
        return b != null && b.uid.equals(u.uid) && b.state.equals("cart") ? b : null;
    }

    private int cartQuantity(User u) {
        int n = 0;
        for (Bill b : cart(u)) n += b.quantity;
        return n;
    }

    // ------------------------------------------------------------------ paying

    private JSONObject payDetail(User u) throws JSONException {
        PayOrder order = new PayOrder();
        for (Bill b : cart(u)) {
            if (b.picked) order.bills.add(b);
        }
        if (order.bills.isEmpty()) return err(1, "请先在购物车中选择要结算的商品");
        return payAnswer(u, order, "0");
    }

    private JSONObject payNow(Map<String, String> p, User u) throws JSONException {
        Object[] pick = choose(p);
        if (pick[0] instanceof JSONObject && ((JSONObject) pick[0]).has("code")) return (JSONObject) pick[0];
        Bill b = newBill(u, (JSONObject) pick[0], str(p, "color_id"), str(p, "size_id"), (Integer) pick[1], "pending");
        st.bills.put(b.bid, b);
        PayOrder order = new PayOrder();
        order.bills.add(b);
        return payAnswer(u, order, "1");
    }

    private JSONObject payAnswer(User u, PayOrder order, String mode) throws JSONException {
        order.payId = nextId();
        order.uid = u.uid;
        order.mode = mode;
        JSONArray bills = new JSONArray();
        int quantity = 0;
        for (Bill b : order.bills) {
            order.goods += fee(b, false);
            order.origin += fee(b, true);
            quantity += b.quantity;
            bills.put(billJson(b));
        }
        order.express = order.goods == 0 || order.goods >= cat.getInt("free_express_over") ? 0 : cat.getInt("express_fee");
        int perYuan = cat.getInt("yundou_per_yuan");
        order.offset = Math.min(u.yundou / perYuan, order.goods);
        order.yundou = order.offset * perYuan;
        order.total = order.goods + order.express - order.offset;
        st.pays.put(order.payId, order);
        JSONArray ways = new JSONArray();
        JSONArray w = cat.getJSONArray("pay_way");
        for (int i = 0; i < w.length(); i++) {
            JSONObject way = w.getJSONObject(i);
            ways.put(o("pay_type", way.getInt("pay_type"), "type_name", way.getString("type_name"), "logo", pic(way.getString("logo"))));
        }
        return ok("ok", o("pay_id", order.payId, "pay_mode", mode, "total_fee", order.total, "origin_total_fee", order.origin,
                "total_quantity", quantity, "express_fee", order.express,
                "discount", o("yundou", order.yundou, "offset", "￥" + order.offset + ".00"),
                "logis", logisJson(u.logis), "pay_way", ways, "bill_list", bills));
    }

    private JSONObject billJson(Bill b) throws JSONException {
        JSONObject pr = products.get(b.pid);
        return o("bid", b.bid, "pid", b.pid, "product_name", pr.getString("name"),
                "thumbnail", pic(colorPic(pr, color(pr, b.colorId))), "color_name", color(pr, b.colorId).getString("color_name"),
                "size_name", size(pr, b.sizeId).getString("size_name"), "quantity", b.quantity,
                "total_fee", fee(b, false), "origin_total_fee", fee(b, true), "type", type(b),
                "type_name", categories.get(pr.getString("cid")).getString("name"), "note", b.note);
    }

    private JSONObject note(Map<String, String> p, User u) throws JSONException {
        Bill b = st.bills.get(str(p, "bid"));
        if (b == null || !b.uid.equals(u.uid)) return err(1, "订单不存在");
        if (!b.state.equals("cart") && !b.state.equals("pending")) return err(1, "订单已支付，不能修改备注");
        b.note = str(p, "note");
        return ok("备注已保存", o("bid", b.bid, "note", b.note));
    }

    private JSONObject sign(Map<String, String> p, User u) throws Exception {
        PayOrder order = st.pays.get(str(p, "pay_id"));
        if (order == null || !order.uid.equals(u.uid) || !order.mode.equals(str(p, "pay_mode"))) return err(1, "订单不存在");
        if (order.paid) return err(1, "订单已支付");
        for (Bill b : order.bills) {
            if (!b.state.equals(order.mode.equals("0") ? "cart" : "pending")) return err(1, "订单已失效，请重新结算");
        }
        JSONObject way = payWay(str(p, "pay_type"));
        if (way == null) return err(1, "不支持的支付方式");
        if (u.logis == null) return err(1, "请先添加收货地址");
        order.payType = way.getString("type_name");
        JSONObject ali = cat.getJSONObject("alipay");
        JSONObject first = products.get(order.bills.get(0).pid);
        String subject = first.getString("name") + (order.bills.size() > 1 ? "等" + order.bills.size() + "件商品" : "");
        String content = "partner=\"" + ali.getString("partner") + "\"&seller_id=\"" + ali.getString("seller_id")
                + "\"&out_trade_no=\"" + order.payId + "\"&subject=\"" + subject + "\"&body=\"" + subject
                + "\"&total_fee=\"" + order.total + ".00\"&notify_url=\"" + BASE + "alipay_notify"
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        // The sign made here is a lowercase hex SHA-256 digest of the content with "&key=" and the
        // catalogue's key appended, sent with sign_type "SHA256". Alipay's mobile.securitypay.pay
        // sign strings are instead signed with the merchant's RSA private key.
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        StringBuilder hex = new StringBuilder();
        for (byte x : sha.digest((content + "&key=" + ali.getString("key")).getBytes(UTF8))) {
            hex.append(String.format("%02x", x & 0xff));
        }
        String sign = content + "&sign=\"" + hex + "\"&sign_type=\"SHA256\"";
        return ok("ok", o("sign", sign, "pay_id", order.payId));
    }

    /** Alipay's notice for out_trade_no: a paid trade turns the order's bills into orders to send. */
    private String alipayNotify(Map<String, String> p) throws JSONException {
        PayOrder order = st.pays.get(str(p, "out_trade_no"));
        String status = str(p, "trade_status");
        if (order == null || !(status.equals("TRADE_SUCCESS") || status.equals("TRADE_FINISHED"))) return "fail";
        if (!str(p, "total_fee").equals(order.total + ".00") && !str(p, "total_fee").equals(String.valueOf(order.total))) {
            return "fail";
        }
        if (order.paid) return "success";
        User u = st.uids.get(order.uid);
        for (Bill b : order.bills) {
            if (!b.state.equals(order.mode.equals("0") ? "cart" : "pending")) return "fail";
        }
        order.paid = true;
        u.yundou -= order.yundou;
        JSONObject s = cat.getJSONObject("scores");
        User l2 = st.uids.get(u.introUid);
        User l3 = l2 == null ? null : st.uids.get(l2.introUid);
        for (int i = 0; i < order.bills.size(); i++) {
            Bill b = order.bills.get(i);
            b.state = "0";
            b.time = System.currentTimeMillis();
            b.payType = fee(b, false) == 0 ? "免费" : order.payType;
            b.logis = u.logis;
            b.fee = i == 0 ? order.express : 0;
            Integer sold = st.sold.get(b.pid);
            st.sold.put(b.pid, (sold == null ? 0 : sold) + b.quantity);
            JSONArray commission = new JSONArray();
            int yuan = fee(b, false);
            if (l2 != null && yuan > 0) {
                int score = yuan * s.getInt("l2_bill_per_yuan");
                addScore(l2, "l2_bill", "好友下单", score);
                commission.put(new JSONArray().put(mask(l2.username)).put(score));
            }
            if (l3 != null && yuan > 0) {
                int score = yuan * s.getInt("l3_bill_per_yuan");
                addScore(l3, "l3_bill", "间接好友下单", score);
                commission.put(new JSONArray().put(mask(l3.username)).put(score));
            }
            List<JSONArray> list = st.purchases.get(b.pid);
            if (list == null) st.purchases.put(b.pid, list = new ArrayList<JSONArray>());
            list.add(new JSONArray().put(mask(u.username)).put(b.time).put(commission));
        }
        return "success";
    }

    // ------------------------------------------------------------------ orders

    private JSONObject myBills(Map<String, String> p, User u) throws JSONException {
        String want = str(p, "is_send");
        List<Bill> list = new ArrayList<Bill>();
        for (Bill b : st.bills.values()) {
            if (!b.uid.equals(u.uid) || b.state.equals("cart") || b.state.equals("pending")) continue;
            if (want.length() == 0 || want.equals(b.state)) list.add(0, b);
        }
        int page = num(p, "page_no", 1);
        List<Bill> slice = page(list, page);
        if (slice.isEmpty() && page > 1) return ok("ok", new JSONArray());
        JSONArray a = new JSONArray();
        for (Bill b : slice) {
            JSONObject pr = products.get(b.pid);
            a.put(o("bid", b.bid, "picture", pic(colorPic(pr, color(pr, b.colorId))), "type", type(b),
                    "send_status", sendStatus(b), "type_name", categories.get(pr.getString("cid")).getString("name"),
                    "bill_time", time(b.time), "pay_type", b.payType, "quantity", b.quantity, "total_fee", fee(b, false)));
        }
        return ok("ok", o("bill_list", a));
    }

    private Bill paidBill(User u, String bid) {
        Bill b = st.bills.get(bid);
        return b == null || !b.uid.equals(u.uid) || b.state.equals("cart") || b.state.equals("pending") ? null : b;
    }

    private JSONObject billDetail(Map<String, String> p, User u) throws JSONException {
        Bill b = paidBill(u, str(p, "bid"));
        if (b == null) return err(1, "订单不存在");
        JSONObject pr = products.get(b.pid);
        JSONObject bill = o("bid", b.bid, "picture", pic(colorPic(pr, color(pr, b.colorId))),
                "color", color(pr, b.colorId).getString("color_name"), "size", size(pr, b.sizeId).getString("size_name"),
                "bill_time", time(b.time), "pay_type", b.payType, "send_status", sendStatus(b),
                "type_name", categories.get(pr.getString("cid")).getString("name"), "send", Integer.parseInt(b.state),
                "note", b.note, "total_fee", fee(b, false), "type", type(b), "quantity", b.quantity);
        String[] l = b.logis;
        JSONObject logis = o("to", l[1], "phone", l[2], "address", l[3], "fee", b.fee,
                "logis_url", b.state.equals("0") ? "" : BASE + "logistics?bid=" + b.bid);
        return ok("ok", o("bill", bill, "logis", logis));
    }

    private JSONObject ship(Map<String, String> p) throws JSONException {
        Bill b = st.bills.get(str(p, "bid"));
        if (b == null || !b.state.equals("0")) return err(1, "没有待发货的这个订单");
        b.state = "1";
        return ok("已发货", o("bid", b.bid));
    }

    private JSONObject ensureBill(Map<String, String> p, User u) throws JSONException {
        Bill b = paidBill(u, str(p, "bid"));
        if (b == null) return err(1, "订单不存在");
        if (!b.state.equals("1")) return err(1, b.state.equals("0") ? "订单还没有发货" : "已经确认过收货了");
        b.state = "3";
        return ok("已确认收货", o("bid", b.bid));
    }

    private JSONObject showBill(Map<String, String> p, User u) throws JSONException {
        Bill b = paidBill(u, str(p, "bid"));
        if (b == null) return err(1, "订单不存在");
        if (b.state.equals("4")) return err(1, "这个订单已经评价过了");
        if (!b.state.equals("3")) return err(1, "确认收货后才能评价");
        String content = str(p, "content").trim();
        if (content.length() == 0) return err(1, "评价内容不能为空");
        b.state = "4";
        b.review = content;
        int score = cat.getJSONObject("scores").getInt("review");
        addScore(u, "review", "好评晒单", score);
        return ok("评价成功，获得" + score + "积分", o("bid", b.bid));
    }

    private static String sendStatus(Bill b) {
        if (b.state.equals("0")) return "未发货";
        if (b.state.equals("1")) return "已发货";
        if (b.state.equals("3")) return "待评价";
        return "已评价";
    }

    // ------------------------------------------------------------------ scores and exchange

    private JSONObject signIn(User u) throws JSONException {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (today.equals(u.signDay)) return err(1, "今天已经签到过了，明天再来吧");
        u.signDay = today;
        int score = cat.getJSONObject("scores").getInt("sign_in");
        addScore(u, "sign_in", "每日签到", score);
        return ok("签到成功，获得" + score + "积分", o("money", u.money));
    }

    private JSONObject shareNotify(Map<String, String> p, User u) throws JSONException {
        int score = cat.getJSONObject("scores").getInt("share");
        String way = "1".equals(str(p, "share_way")) ? "分享到朋友圈" : "分享给微信好友";
        addScore(u, "share", way, score);
        return ok("分享成功，获得" + score + "积分", o("money", u.money));
    }

    private JSONObject scoreDetail(User u) throws JSONException {
        JSONObject data = new JSONObject();
        for (String kind : new String[]{"link_hit", "l2_user", "l3_user", "l2_bill", "l3_bill"}) {
            data.put(kind, o("d_quantity", countScore(u, kind, true), "d_score", sumScore(u, kind, true),
                    "s_quantity", countScore(u, kind, false), "s_score", sumScore(u, kind, false)));
        }
        return ok("ok", data);
    }

    private JSONObject scoreRecords(Map<String, String> p, User u) throws JSONException {
        List<Object[]> list = new ArrayList<Object[]>(u.scores);
        Collections.reverse(list);
        JSONArray a = new JSONArray();
        for (Object[] r : page(list, num(p, "page_no", 1))) {
            a.put(o("id", String.valueOf(r[0]), "time", new SimpleDateFormat("yyyy-MM-dd").format(new Date((Long) r[1])),
                    "channel", r[3], "score", r[4]));
        }
        return ok("ok", a);
    }

    private void addScore(User u, String kind, String channel, int score) {
        u.money += score;
        u.scores.add(new Object[]{++st.seq, System.currentTimeMillis(), kind, channel, score});
    }

    private int sumScore(User u, String kind, boolean today) {
        int n = 0;
        for (Object[] r : u.scores) {
            if (r[2].equals(kind) && (!today || isToday((Long) r[1]))) n += (Integer) r[4];
        }
        return n;
    }

    private int countScore(User u, String kind, boolean today) {
        int n = 0;
        for (Object[] r : u.scores) {
            if (r[2].equals(kind) && (!today || isToday((Long) r[1]))) n++;
        }
        return n;
    }

    private JSONObject exchangeOffers(User u) throws JSONException {
        JSONArray a = new JSONArray();
        JSONArray x = cat.getJSONArray("exchange");
        for (int i = 0; i < x.length(); i++) {
            JSONObject e = x.getJSONObject(i);
            a.put(o("ex_id", e.getString("ex_id"), "picture", pic("x" + e.getString("ex_id")),
                    "exchange_str", e.getString("exchange_str"), "need_score", "需要" + e.getInt("need_score") + "积分"));
        }
        String tip = cat.getString("exchange_tip") + (u == null ? "" : "\n您现在有" + u.money + "积分。");
        return ok("ok", o("tip", tip, "exhange_list", a));
    }

    private JSONObject exchange(Map<String, String> p, User u) throws JSONException {
        JSONObject offer = null;
        JSONArray x = cat.getJSONArray("exchange");
        for (int i = 0; i < x.length(); i++) {
            if (x.getJSONObject(i).getString("ex_id").equals(str(p, "ex_id"))) offer = x.getJSONObject(i);
        }
        if (offer == null) return err(1, "没有这个兑换项目");
        String account = str(p, "exchange_account").trim();
        if (account.length() == 0) return err(1, "请填写您的支付宝账号");
        int need = offer.getInt("need_score");
        if (u.money < need) return err(1, "积分不足，还差" + (need - u.money) + "积分");
        addScore(u, "exchange", "兑换" + offer.getString("exchange_str"), -need);
        u.exchanges.add(new Object[]{System.currentTimeMillis(), need, "处理中", account,
                offer.getString("exchange_type"), offer.getString("exchange_money")});
        return ok("兑换成功，" + offer.getString("exchange_str") + "将在3个工作日内发到" + account, o("money", u.money));
    }

    private JSONObject exchangeRecords(Map<String, String> p, User u) throws JSONException {
        List<Object[]> list = new ArrayList<Object[]>(u.exchanges);
        Collections.reverse(list);
        int page = num(p, "page_no", 1);
        List<Object[]> slice = page(list, page);
        if (slice.isEmpty() && page > 1) return ok("ok", new JSONArray());
        JSONArray a = new JSONArray();
        for (Object[] r : slice) {
            a.put(o("time", time((Long) r[0]), "need_score", r[1], "is_send", r[2], "exchange_account", r[3],
                    "exchange_type", r[4], "exchange_money", r[5]));
        }
        return ok("ok", o("record", a));
    }

    // ------------------------------------------------------------------ address, feedback

    private JSONObject saveAddress(Map<String, String> p, User u, boolean edit) throws JSONException {
        String to = str(p, "to").trim(), phone = str(p, "phone").trim(), address = str(p, "address").trim();
        if (edit && (u.logis == null || !u.logis[0].equals(str(p, "lid")))) return err(1, "地址不存在");
        if (to.length() == 0 || phone.length() == 0 || address.length() == 0) return err(1, "请填写完整的收货信息");
        u.logis = new String[]{edit ? u.logis[0] : nextId(), to, phone, address};
        return ok(edit ? "地址已修改" : "地址已保存", logisJson(u.logis));
    }

    private static JSONObject logisJson(String[] l) throws JSONException {
        return l == null ? new JSONObject() : o("lid", l[0], "to", l[1], "phone", l[2], "address", l[3]);
    }

    private JSONObject feedback(Map<String, String> p, User u) throws JSONException {
        String content = str(p, "content").trim();
        if (content.length() == 0) return err(1, "反馈内容不能为空");
        st.feedback.add(o("uid", u == null ? "" : u.uid, "content", content, "platform", str(p, "platform"),
                "device", str(p, "device"), "os", str(p, "os"), "ver", str(p, "ver"), "time", time(System.currentTimeMillis())));
        return ok("提交成功", o("id", st.feedback.size()));
    }

    // ------------------------------------------------------------------ pages

    private Object introduce(Map<String, String> p) throws JSONException {
        JSONObject pr = products.get(str(p, "pid"));
        if (pr == null) return page("图文详情", "<p>商品不存在</p>");
        StringBuilder b = new StringBuilder();
        b.append("<h3>").append(esc(pr.getString("name"))).append("</h3><p>").append(esc(pr.getString("intro"))).append("</p>");
        b.append("<p>抢购价 ￥").append(pr.getInt("product_price")).append("　原价 ￥").append(pr.getInt("origin_price")).append("</p>");
        JSONArray cs = pr.getJSONArray("colors");
        for (int i = 0; i < cs.length(); i++) {
            b.append("<p><img src=\"").append(pic(colorPic(pr, cs.getJSONObject(i)))).append("\" width=\"96\" height=\"96\"> ")
                    .append(esc(cs.getJSONObject(i).getString("color_name"))).append("</p>");
        }
        return page("图文详情", b.toString());
    }

    private Object logistics(Map<String, String> p) throws JSONException {
        Bill b = st.bills.get(str(p, "bid"));
        if (b == null || b.logis == null) return page("物流详情", "<p>没有这个订单的物流信息</p>");
        StringBuilder s = new StringBuilder();
        s.append("<p>订单编号：").append(b.bid).append("</p><p>收货人：").append(esc(b.logis[1])).append(" ").append(esc(b.logis[2]))
                .append("</p><p>收货地址：").append(esc(b.logis[3])).append("</p><ul><li>").append(time(b.time)).append(" 订单已支付</li>");
        if (!b.state.equals("0")) s.append("<li>商品已发出</li>");
        if (b.state.equals("3") || b.state.equals("4")) s.append("<li>已签收</li>");
        return page("物流详情", s.append("</ul>").toString());
    }

    /** The page that shared links open; each visit counts as a link hit for the sharer. */
    private Object sharePage(Map<String, String> p) throws JSONException {
        User from = st.uids.get(str(p, "uid"));
        if (from != null) addScore(from, "link_hit", "链接点击", cat.getJSONObject("scores").getInt("link_hit"));
        JSONObject pr = products.get(str(p, "pid"));
        String body = pr == null ? "<p>" + esc(cat.getJSONObject("share").getString("invite_content")) + "</p>"
                : "<h3>" + esc(pr.getString("name")) + "</h3><p><img src=\"" + productPic(pr) + "\" width=\"96\" height=\"96\"></p>";
        if (from != null) body += "<p>推荐人ID：" + from.uid + "</p>";
        return page(cat.getJSONObject("share").getString("title"), body);
    }

    static class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private static Html page(String title, String body) {
        return new Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject ok(String msg, Object data) throws JSONException {
        return o("code", 0, "msg", msg, "data", data);
    }

    /** Every refusal carries an empty object as data, since some callers parse data before code. */
    private static JSONObject err(int code, String msg) throws JSONException {
        return o("code", code, "msg", msg, "data", new JSONObject());
    }

    private static JSONObject o(Object... kv) throws JSONException {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    private <T> List<T> page(List<T> list, int page) {
        int size = cat.optInt("page_size", 10);
        int from = Math.max(0, (page - 1) * size);
        if (page < 1 || from >= list.size()) return new ArrayList<T>();
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int num(Map<String, String> p, String key, int dflt) {
        try {
            return Integer.parseInt(str(p, key).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private String nextId() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", ++st.seq);
    }

    private String pic(String name) {
        return BASE + "img/" + name + ".png";
    }

    private static String colorPic(JSONObject pr, JSONObject color) throws JSONException {
        return "p" + pr.getString("pid") + "_" + color.getString("color_id");
    }

    private String productPic(JSONObject pr) throws JSONException {
        return pic(colorPic(pr, pr.getJSONArray("colors").getJSONObject(0)));
    }

    private static JSONObject color(JSONObject pr, String id) throws JSONException {
        JSONArray a = pr.getJSONArray("colors");
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString("color_id").equals(id)) return a.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject size(JSONObject pr, String id) throws JSONException {
        JSONArray a = pr.getJSONArray("sizes");
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString("size_id").equals(id)) return a.getJSONObject(i);
        }
        return null;
    }

    private JSONObject payWay(String type) throws JSONException {
        JSONArray a = cat.getJSONArray("pay_way");
        for (int i = 0; i < a.length(); i++) {
            if (String.valueOf(a.getJSONObject(i).getInt("pay_type")).equals(type)) return a.getJSONObject(i);
        }
        return null;
    }

    private String typeName(int type) throws JSONException {
        return cat.getJSONObject("types").optString(String.valueOf(type));
    }

    private int type(Bill b) throws JSONException {
        return products.get(b.pid).getInt("type");
    }

    private int fee(Bill b, boolean origin) throws JSONException {
        return products.get(b.pid).getInt(origin ? "origin_price" : "product_price") * b.quantity;
    }

    private int sellNum(JSONObject pr) throws JSONException {
        Integer sold = st.sold.get(pr.getString("pid"));
        return pr.getInt("sell_num") + (sold == null ? 0 : sold);
    }

    private int leave(JSONObject pr) throws JSONException {
        Integer sold = st.sold.get(pr.getString("pid"));
        return pr.optInt("leave_num") - (sold == null ? 0 : sold);
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    private static boolean isToday(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return f.format(new Date(t)).equals(f.format(new Date()));
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.length() == 0) return;
        for (String part : s.split("&")) {
            if (part.length() == 0) continue;
            String[] kv = part.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        h.set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A solid-colour RGB PNG of w x h pixels. */
    static byte[] png(int rgb, int w, int h) throws IOException {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream ih = new DataOutputStream(ihdr);
        ih.writeInt(w);
        ih.writeInt(h);
        ih.write(new byte[]{8, 2, 0, 0, 0});
        chunk(o, "IHDR", ihdr.toByteArray());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}

// Stand-in for the app's shop backend (every *.example host: /shop/<module>!<method>.action, /SpService, pictures), state in memory.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {
    private static final Pattern ACTION = Pattern.compile("/shop/(\\w+)!(\\w+)\\.action");
    private static final Map<String, String> CHECK_MSG = Map.of("0", "参数错误", "1", "", "2", "商品已下架",
            "3", "库存不足", "4", "超过限购数量");
    private static final Random random = new Random();
    private static HttpsServer server;
    private static String picBase;
    private static int nextId = 10000;
    private static JSONObject system, memberInfo;
    private static List<JSONObject> areas, categories, products, shops, adverts, informs, sysMessages;
    private static List<String> searchKeys;
    private static final Map<String, String> areaNames = new HashMap<>();
    private static final List<JSONObject> users = new ArrayList<>(), carts = new ArrayList<>(), orders = new ArrayList<>(),
            records = new ArrayList<>(), addresses = new ArrayList<>(), collections = new ArrayList<>(),
            comments = new ArrayList<>(), messages = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, JSONObject> prepays = new HashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();

    public static synchronized void ensureStarted() {
        if (server != null) return;
        try {
            start(443, true);
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443, false);
    }

    // The dispatcher thread takes the daemon flag of the thread that starts it: daemon in tests, not when run alone.
    private static void start(int port, boolean daemon) throws IOException {
        picBase = "https://www.shop-server.example" + (port == 443 ? "" : ":" + port) + "/shop/upload/";
        seed(System.getProperty("shopserver.seed", "stubs/shop-seed.json"));
        // listens where the hosts file puts the app's host names (127.0.0.1), over TLS with the certificate of stubs/shopserver.p12
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(tls(System.getProperty("shopserver.keystore", "stubs/shopserver.p12"))));
        s.createContext("/", ShopServer::handle);
        s.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shopserver");
            t.setDaemon(true);
            return t;
        }));
        Thread starter = new Thread(s::start);
        starter.setDaemon(daemon);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
    }

    private static SSLContext tls(String keystore) throws IOException {
        try (FileInputStream in = new FileInputStream(keystore)) {
            char[] password = "shopserver".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    // ---- test access ----

    // The account registered with this phone (live: id, phone, name, pic, level, money, password, walletPwd), or null.
    public static synchronized JSONObject user(String phone) {
        return first(users, "phone", phone);
    }

    // The last verification code sent to this phone, or null.
    public static synchronized String code(String phone) {
        return codes.get(phone);
    }

    // The order with this id or order number (live object), or null.
    public static synchronized JSONObject order(String idOrNo) {
        JSONObject o = find(orders, idOrNo);
        return o != null ? o : first(orders, "orderNo", idOrNo);
    }

    // Ships a paid order (payStatus "2" -> "3", courier and waybill set), as the shop's back office does; false if not waiting to ship.
    public static synchronized boolean ship(String orderId) {
        JSONObject o = find(orders, orderId);
        if (o == null || !"2".equals(o.getString("payStatus"))) return false;
        o.put("payStatus", "3");
        o.put("courierName", "顺丰速运");
        o.put("awbNumber", "SF" + o.getString("orderNo"));
        message(o, "订单已发货", "您的订单" + o.getString("orderNo") + "已发货，顺丰速运 运单号 " + o.getString("awbNumber") + "。");
        return true;
    }

    // ---- seed ----

    private static void seed(String file) throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), UTF_8));
        pics(seed);
        system = seed.getJSONObject("system");
        memberInfo = seed.getJSONObject("memberInfo");
        areas = rows(seed.getJSONArray("areas"));
        categories = rows(seed.getJSONArray("categories"));
        products = rows(seed.getJSONArray("products"));
        shops = rows(seed.getJSONArray("shops"));
        adverts = rows(seed.getJSONArray("adverts"));
        informs = rows(seed.getJSONArray("helps"));
        sysMessages = rows(seed.getJSONArray("messages"));
        sysMessages.sort(Comparator.comparing((JSONObject m) -> m.getString("createDate")).reversed());
        searchKeys = seed.getJSONArray("searchKeys").toJavaList(String.class);
        for (JSONObject pv : areas) {
            areaNames.put(pv.getString("id"), pv.getString("name"));
            for (JSONObject c : rows(pv.getJSONArray("cities"))) {
                areaNames.put(c.getString("id"), c.getString("name"));
                for (JSONObject d : rows(c.getJSONArray("districts"))) areaNames.put(d.getString("id"), d.getString("name"));
            }
        }
    }

    private static void pics(Object v) {
        if (v instanceof JSONArray) for (Object o : (JSONArray) v) pics(o);
        if (!(v instanceof JSONObject)) return;
        for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet()) {
            if ((e.getKey().equals("pic") || e.getKey().equals("bigPics")) && e.getValue() instanceof String) {
                StringJoiner j = new StringJoiner(",");
                for (String n : split((String) e.getValue())) j.add(n.startsWith("http") ? n : picBase + n);
                e.setValue(j.toString());
            } else {
                pics(e.getValue());
            }
        }
    }

    // ---- transport ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/shop/upload/")) {
                picture(ex, path.substring("/shop/upload/".length()));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            if (!type.startsWith("multipart/")) form(new String(body, UTF_8), p);
            Matcher m = ACTION.matcher(path);
            JSONObject answer;
            synchronized (ShopServer.class) {
                if (path.equals("/SpService")) answer = spService(p);
                else if (!m.matches()) answer = null;
                else if (m.group(1).equals("mupload") && m.group(2).equals("uploadImage")) answer = upload(body, type);
                else answer = action(m.group(1), m.group(2), p);
            }
            if (answer == null) answer = st("404", "没有这个接口: " + path);
            send(ex, answer.getString("status").equals("404") ? 404 : 200, "application/json; charset=UTF-8",
                    JSON.toJSONString(answer).getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=UTF-8", JSON.toJSONString(st("500", String.valueOf(e))).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        ex.getResponseBody().write(data);
    }

    private static void form(String q, Map<String, String> p) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static void picture(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (ShopServer.class) {
            data = uploads.get(name);
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String format = ext.equals("jpg") || ext.equals("jpeg") ? "jpeg" : ext.equals("bmp") ? "bmp" : "png";
        if (data == null) {
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            int[] px = new int[120 * 120];
            Arrays.fill(px, Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f));
            img.setRGB(0, 0, 120, 120, px, 0, 120);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format.equals("jpeg") ? "jpg" : format, out);
            data = out.toByteArray();
        }
        send(ex, 200, "image/" + format, data);
    }

    private static JSONObject upload(byte[] body, String type) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return st("0", "没有文件");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains("name=\"Filedate\"")) continue;
            Matcher f = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(part.substring(0, h));
            String ext = f.find() && f.group(1) != null ? f.group(1).toLowerCase() : ".jpg";
            if (!ext.equals(".png") && !ext.equals(".bmp")) ext = ".jpg";
            String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (data.isEmpty()) break;
            String name = "u" + id() + ext;
            uploads.put(name, data.getBytes(ISO_8859_1));
            JSONObject r = st("1", "");
            r.put("uploadPath", picBase + name);
            return r;
        }
        return st("0", "没有文件");
    }

    private static JSONObject action(String module, String method, Map<String, String> p) {
        switch (module) {
            case "muser": return muser(method, p);
            case "mproduct": return mproduct(method, p);
            case "mcategory": return method.equals("list") ? list("0", pickAll(where(categories, "type", s(p, "type")), "id", "title", "type"), s(p, "pageNum")) : null;
            case "mshopcart": return mshopcart(method, p);
            case "morder": return morder(method, p);
            case "mmoneyHistory": return mmoneyHistory(method, p);
            case "mcollection": return mcollection(method, p);
            case "mcomments": return mcomments(method, p);
            case "maddress": return maddress(method, p);
            case "marea": return marea(method, p);
            case "mmessage": return mmessage(method, p);
            case "minform": return minform(method, p);
            case "msystem": return method.equals("get") ? obj("1", system) : method.equals("getMemberInfo") ? obj("1", memberInfo) : null;
            case "mbussinfo": return mbussinfo(method, p);
            default: return null;
        }
    }

    // ---- modules ----

    private static JSONObject muser(String m, Map<String, String> p) {
        String phone = s(p, "phone");
        JSONObject u = find(users, s(p, "id"));
        switch (m) {
            case "sendVailCodeByClient": {
                boolean known = first(users, "phone", phone) != null;
                if (phone.isEmpty()) return st("0", "请输入手机号");
                if (s(p, "type").equals("1") && known) return st("2", "该号码已被注册");
                if (s(p, "type").equals("2") && !known) return st("2", "此手机号码不存在");
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return obj("1", jo("code", codes.get(phone)));
            }
            case "create": {
                if (first(users, "phone", phone) != null) return st("2", "该号码已被注册");
                if (!codeOk(phone, s(p, "vaildCode"))) return st("3", "验证码错误");
                if (s(p, "password").isEmpty()) return st("0", "请输入密码");
                u = jo("id", id());
                u.put("phone", phone);
                u.put("name", phone);
                u.put("pic", "");
                u.put("level", "0");
                u.put("money", "0");
                u.put("password", s(p, "password"));
                u.put("walletPwd", "");
                u.put("token", s(p, "token"));
                u.put("createDate", now());
                users.add(u);
                codes.remove(phone);
                return obj("1", member(u));
            }
            case "login": {
                u = first(users, "phone", s(p, "loginKey"));
                if (u == null || !u.getString("password").equals(s(p, "password"))) return st("0", "用户名或密码错误");
                u.put("token", s(p, "token"));
                return obj("1", member(u));
            }
            case "get":
                return u == null ? st("0", "用户不存在") : obj("1", member(u));
            case "findPwd": {
                u = first(users, "phone", phone);
                if (u == null) return st("2", "用户不存在");
                if (!codeOk(phone, s(p, "vaildCode"))) return st("3", "验证码错误");
                if (s(p, "password").isEmpty()) return st("0", "请输入密码");
                u.put("password", s(p, "password"));
                codes.remove(phone);
                return st("1", "");
            }
            case "update": {
                if (u == null) return st("0", "用户不存在");
                JSONObject other = first(users, "phone", phone);
                if (other != null && other != u) return st("2", "该号码已被注册");
                if (!phone.isEmpty() && !codeOk(phone, s(p, "vaildCode"))) return st("3", "验证码错误");
                for (String k : new String[]{"name", "phone", "pic"}) if (!s(p, k).isEmpty()) u.put(k, s(p, k));
                codes.remove(phone);
                return obj("1", member(u));
            }
            case "updatepwd": {
                if (u == null) return st("0", "用户不存在");
                if (!u.getString("password").equals(s(p, "oldPwd"))) return st("0", "原密码错误");
                if (s(p, "pwd").isEmpty()) return st("0", "请输入新密码");
                u.put("password", s(p, "pwd"));
                return st("1", "");
            }
            case "updateWalletPwd": {
                if (u == null) return st("0", "用户不存在");
                if (!u.getString("phone").equals(phone) || !codeOk(phone, s(p, "vailCode"))) return st("3", "验证码错误");
                if (s(p, "pwd").isEmpty()) return st("0", "请输入支付密码");
                u.put("walletPwd", s(p, "pwd"));
                codes.remove(phone);
                return st("1", "");
            }
            default:
                return null;
        }
    }

    private static JSONObject mproduct(String m, Map<String, String> p) {
        switch (m) {
            case "homepage": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject pr : where(products, "home", "1")) rows.add(row(pr));
                return withAdverts(list("1", rows, s(p, "pageNum")), "1");
            }
            case "list": {
                String type = s(p, "productType"), cat = s(p, "bigCategoryId"), key = s(p, "searchKey");
                String priceSort = s(p, "priceSort"), salesSort = s(p, "salesCountSort");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject pr : products)
                    if ((type.isEmpty() || type.equals(pr.getString("productType")))
                            && (cat.isEmpty() || pr.getJSONArray("categoryIds").contains(cat))
                            && (key.isEmpty() || pr.getString("title").contains(key)))
                        rows.add(row(pr));
                Comparator<JSONObject> order = null;
                if (!priceSort.isEmpty()) order = Comparator.comparing((JSONObject r) -> dec(r.get("salesPrice")));
                else if (!salesSort.isEmpty()) order = Comparator.comparing((JSONObject r) -> r.getIntValue("salesedCount"));
                if (order != null) rows.sort((priceSort.isEmpty() ? salesSort : priceSort).equals("0") ? order.reversed() : order);
                return withAdverts(list("0", rows, s(p, "pageNum")), s(p, "advertType"));
            }
            case "get": {
                JSONObject pr = find(products, s(p, "id"));
                if (pr == null) return st("0", "商品不存在");
                JSONObject d = new JSONObject();
                d.putAll(pr);
                d.putAll(row(pr));
                d.remove("categoryIds");
                d.remove("home");
                d.put("isCollection", collection(s(p, "userId"), pr.getString("id")) != null ? "1" : "0");
                return obj("1", d);
            }
            case "checkProduct": {
                String c = check(split(s(p, "productIds")), split(s(p, "productNormsIds")), split(s(p, "amounts")));
                return st(c, CHECK_MSG.get(c));
            }
            case "getSearchkeyList": {
                List<JSONObject> rows = new ArrayList<>();
                for (String k : searchKeys) rows.add(jo("searchKey", k));
                return list("1", rows, "");
            }
            default:
                return null;
        }
    }

    private static JSONObject mshopcart(String m, Map<String, String> p) {
        String userId = s(p, "userId");
        switch (m) {
            case "list": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject l : where(carts, "userId", userId)) rows.add(cartRow(l));
                return list("0", rows, "");
            }
            case "create": {
                JSONObject pr = find(products, s(p, "productId"));
                JSONObject n = norm(pr, s(p, "productNormsId"));
                if (find(users, userId) == null || n == null) return st("0", "参数错误");
                JSONObject line = null;
                for (JSONObject l : where(carts, "userId", userId))
                    if (l.getString("productId").equals(pr.getString("id")) && l.getString("productNormsId").equals(n.getString("id"))) line = l;
                int amount = Integer.parseInt(s(p, "amount"));
                int total = s(p, "handleType").equals("1") || line == null ? amount : amount + line.getIntValue("amount");
                if (total <= 0) return st("0", "数量错误");
                if (total > pr.getIntValue("salesCount")) return st("2", "库存不足");
                if (total > pr.getIntValue("atSales")) return st("3", "超过限购数量");
                if (line == null) {
                    line = jo("id", id());
                    line.put("userId", userId);
                    line.put("productId", pr.getString("id"));
                    line.put("productNormsId", n.getString("id"));
                    carts.add(line);
                }
                line.put("amount", total);
                return obj("1", cartRow(line));
            }
            case "delete": {
                Set<String> ids = new HashSet<>(Arrays.asList(split(s(p, "id"))));
                carts.removeIf(l -> ids.contains(l.getString("id")));
                return st("1", "");
            }
            default:
                return null;
        }
    }

    private static JSONObject morder(String m, Map<String, String> p) {
        JSONObject o = find(orders, s(p, "id"));
        switch (m) {
            case "create": {
                JSONObject u = find(users, s(p, "userId"));
                String[] pids = split(s(p, "productIds")), nids = split(s(p, "productNormsIds")), ams = split(s(p, "amounts"));
                if (u == null) return st("0", "请先登录");
                String c = check(pids, nids, ams);
                if (!c.equals("1")) return st(c, CHECK_MSG.get(c));
                if (s(p, "recipient").isEmpty() || s(p, "phone").isEmpty() || s(p, "address").isEmpty()) return st("0", "请填写收货地址");
                JSONArray lines = new JSONArray();
                BigDecimal total = BigDecimal.ZERO;
                int count = 0;
                boolean freight = false;
                for (int i = 0; i < pids.length; i++) {
                    JSONObject pr = find(products, pids[i]), n = norm(pr, nids[i]);
                    int a = Integer.parseInt(ams[i]);
                    JSONObject l = jo("productId", pr.getString("id"));
                    l.put("productName", pr.getString("title"));
                    l.put("productNormsId", n.getString("id"));
                    l.put("pntitle", n.getString("title"));
                    l.put("pic", n.getString("pic").isEmpty() ? pr.getString("pic") : n.getString("pic"));
                    l.put("pnprice", n.getString("price"));
                    l.put("pnweight", n.getString("weight"));
                    l.put("amount", String.valueOf(a));
                    l.put("star", "0");
                    l.put("commentContent", "");
                    l.put("commentStar", "0");
                    lines.add(l);
                    total = total.add(dec(n.getString("price")).multiply(BigDecimal.valueOf(a)));
                    count += a;
                    freight |= "1".equals(pr.getString("isUsetranposrtCost"));
                    pr.put("salesCount", String.valueOf(pr.getIntValue("salesCount") - a));
                }
                BigDecimal cost = freight ? dec(system.get("freight")) : BigDecimal.ZERO;
                o = jo("id", id());
                o.put("orderNo", orderNo());
                o.put("userId", u.getString("id"));
                o.put("payStatus", "1");
                o.put("isCommented", "0");
                o.put("payAllPrice", money(total.add(cost)));
                o.put("tranposrtCost", money(cost));
                o.put("amount", String.valueOf(count));
                o.put("productList", lines);
                o.put("recipient", s(p, "recipient"));
                o.put("callPhone", s(p, "phone"));
                o.put("proinceName", s(p, "provinceName"));
                o.put("cityName", s(p, "cityName"));
                o.put("areaName", s(p, "areaName"));
                o.put("address", s(p, "address"));
                o.put("descs", s(p, "descs"));
                o.put("createDate", now());
                for (String k : new String[]{"successfulPayDate", "enterDate", "backDate", "courierName", "awbNumber",
                        "backType", "backPrice", "backDesc", "backPic"}) o.put(k, "");
                orders.add(0, o);
                Set<String> cartIds = new HashSet<>(Arrays.asList(split(s(p, "shopcartIds"))));
                carts.removeIf(l -> cartIds.contains(l.getString("id")) && l.getString("userId").equals(u.getString("id")));
                return obj("1", pick(o, "id", "orderNo", "payAllPrice", "tranposrtCost"));
            }
            case "list": {
                Set<String> states = new HashSet<>(Arrays.asList(split(s(p, "payStatus"))));
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject r : where(orders, "userId", s(p, "userId")))
                    if (states.isEmpty() || states.contains(r.getString("payStatus"))) rows.add(r);
                return list("1", rows, s(p, "pageNum"));
            }
            case "get":
                return o == null ? st("0", "订单不存在") : obj("1", o);
            case "updateOrderStatus": {
                String to = s(p, "status"), from = Map.of("4", "3", "5", "4", "6", "1").get(to);
                if (o == null || from == null || !from.equals(o.getString("payStatus"))) return st("0", "订单状态不允许此操作");
                String no = o.getString("orderNo");
                if (to.equals("4")) {
                    o.put("enterDate", now());
                    message(o, "订单已确认收货", "您的订单" + no + "已确认收货，欢迎评价。");
                } else if (to.equals("5")) {
                    for (String k : new String[]{"backType", "backPrice", "backDesc", "backPic"}) o.put(k, s(p, k));
                    o.put("backDate", now());
                    message(o, "退货申请已提交", "您的订单" + no + "已申请退货，我们会尽快处理。");
                } else {
                    for (JSONObject l : rows(o.getJSONArray("productList"))) {
                        JSONObject pr = find(products, l.getString("productId"));
                        pr.put("salesCount", String.valueOf(pr.getIntValue("salesCount") + l.getIntValue("amount")));
                    }
                    message(o, "订单已取消", "您的订单" + no + "已取消。");
                }
                o.put("payStatus", to);
                return st("1", "");
            }
            case "delete": {
                if (o == null || !Arrays.asList("4", "5", "6").contains(o.getString("payStatus"))) return st("0", "该订单不能删除");
                orders.remove(o);
                return st("1", "");
            }
            case "getShortCartCount": {
                int n = 0;
                for (JSONObject l : where(carts, "userId", s(p, "userId"))) n += l.getIntValue("amount");
                return obj("0", jo("totalProduct", String.valueOf(n)));
            }
            case "pay": {
                String no = s(p, "out_trade_no"), prepay = s(p, "prepayid"), trade = s(p, "trade_status");
                if (!trade.isEmpty() && !trade.equals("TRADE_SUCCESS") && !trade.equals("TRADE_FINISHED")) return st("0", trade);
                JSONObject t = !prepay.isEmpty() ? prepays.get(prepay)
                        : no.startsWith("0_") ? first(orders, "orderNo", no.substring(2))
                        : no.startsWith("1_") ? first(records, "orderNo", no.substring(2)) : null;
                if (t == null) return st("0", "订单不存在");
                return settle(t) ? st("1", "success") : st("0", "订单已支付");
            }
            default:
                return null;
        }
    }

    private static JSONObject mmoneyHistory(String m, Map<String, String> p) {
        JSONObject u = find(users, s(p, "userId"));
        if (u == null && !m.equals("listGroupBy")) return st("0", "用户不存在");
        switch (m) {
            case "create": {
                if (s(p, "type").equals("1")) {
                    BigDecimal price = dec(s(p, "price"));
                    if (price.signum() <= 0) return st("0", "金额错误");
                    return obj("1", pick(record(u, "1", price, s(p, "payType")), "id", "orderNo", "price"));
                }
                if (!s(p, "type").equals("2")) return st("0", "参数错误");
                JSONObject t = find(orders, s(p, "orderId"));
                if (t == null) t = find(records, s(p, "orderId"));
                if (t == null || !u.getString("id").equals(t.getString("userId"))) return st("0", "订单不存在");
                if (paid(t)) return st("0", "订单已支付");
                if (u.getString("walletPwd").isEmpty()) return st("4", "请先设置支付密码");
                if (!u.getString("walletPwd").equals(s(p, "walletPwd"))) return st("3", "支付密码错误");
                BigDecimal price = dec(t.containsKey("payAllPrice") ? t.get("payAllPrice") : t.get("price"));
                if (dec(u.get("money")).compareTo(price) < 0) return st("2", "余额不足");
                u.put("money", money(dec(u.get("money")).subtract(price)));
                JSONObject spend = record(u, "2", price, "3");
                spend.put("status", "1");
                spend.put("payDate", now());
                settle(t);
                return obj("1", pick(spend, "id", "orderNo", "price"));
            }
            case "upgradeMember": {
                JSONObject r = record(u, "3", dec(memberInfo.get("vipMemberPrice")), "");
                r.put("upgradeDate", memberInfo.getString("vipUseDate"));
                return obj("1", pick(r, "id", "orderNo", "price"));
            }
            case "listGroupBy": {
                String year = now().substring(0, 5);
                JSONObject months = new JSONObject(new LinkedHashMap<>());
                for (int i = 1; i <= 12; i++) months.put(String.format("%02d", i), new JSONArray());
                for (JSONObject r : where(records, "userId", s(p, "userId")))
                    if (r.getString("status").equals("1") && !r.getString("type").equals("3") && r.getString("payDate").startsWith(year)) {
                        JSONObject row = pick(r, "id", "orderNo", "type", "price");
                        row.put("createDate", r.getString("payDate"));
                        months.getJSONArray(r.getString("payDate").substring(5, 7)).add(row);
                    }
                return obj("1", months);
            }
            default:
                return null;
        }
    }

    private static JSONObject spService(Map<String, String> p) {
        JSONObject t = find(s(p, "type").equals("1") ? orders : records, s(p, "id"));
        if (t == null || paid(t)) return st("0", "订单不存在或已支付");
        JSONObject w = jo("appid", "YOUR_WECHAT_APP_ID");
        w.put("partnerid", "1230000109");
        w.put("prepayid", "wx" + orderNo());
        w.put("package", "Sign=WXPay");
        w.put("nonceStr", Long.toHexString(random.nextLong()));
        w.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is an uppercase MD5 of these six fields alone, in key order. WeChat Pay's own
        // MD5 signing differs: it appends "&key=" and the merchant API key to the sorted fields
        // before hashing.
        w.put("sign", md5("appid=" + w.get("appid") + "&noncestr=" + w.get("nonceStr") + "&package=Sign=WXPay&partnerid="
                + w.get("partnerid") + "&prepayid=" + w.get("prepayid") + "&timestamp=" + w.get("timeStamp")));
        prepays.put(w.getString("prepayid"), t);
        return obj("1", w);
    }

    private static JSONObject mcollection(String m, Map<String, String> p) {
        String userId = s(p, "userId");
        switch (m) {
            case "list": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject c : where(collections, "userId", userId)) {
                    JSONObject r = row(find(products, c.getString("productId")));
                    JSONObject row = pick(c, "id", "productId");
                    row.put("productName", r.getString("title"));
                    row.put("productPic", r.getString("pic"));
                    row.put("salesPrice", r.getString("salesPrice"));
                    rows.add(row);
                }
                return list("0", rows, s(p, "pageNum"));
            }
            case "create": {
                JSONObject pr = find(products, s(p, "productId"));
                if (find(users, userId) == null || pr == null) return st("0", "参数错误");
                if (collection(userId, pr.getString("id")) != null) return st("0", "已收藏");
                JSONObject c = jo("id", id());
                c.put("userId", userId);
                c.put("productId", pr.getString("id"));
                c.put("createDate", now());
                collections.add(0, c);
                return st("1", "");
            }
            case "delete": {
                Set<String> ids = new HashSet<>(Arrays.asList(split(s(p, "id"))));
                collections.removeIf(c -> c.getString("userId").equals(userId)
                        && (ids.isEmpty() ? c.getString("productId").equals(s(p, "productId")) : ids.contains(c.getString("id"))));
                return st("1", "");
            }
            default:
                return null;
        }
    }

    private static JSONObject mcomments(String m, Map<String, String> p) {
        switch (m) {
            case "list":
                return list("1", pickAll(where(comments, "productId", s(p, "productId")), "id", "userName", "createDate", "content", "star"), s(p, "pageNum"));
            case "get":
                return list("1", pickAll(where(comments, "orderNo", s(p, "orderNo")), "id", "productId", "userName", "createDate", "content", "star"), "");
            case "createByProduct": {
                JSONObject u = find(users, s(p, "userId")), o = first(orders, "orderNo", s(p, "orderNo"));
                if (u == null || o == null || !o.getString("userId").equals(u.getString("id"))) return st("0", "订单不存在");
                if (!o.getString("payStatus").equals("4") || o.getString("isCommented").equals("1")) return st("0", "该订单不能评价");
                for (Object item : JSON.parseArray(s(p, "content"))) {
                    JSONObject in = (JSONObject) item;
                    JSONObject c = jo("id", id());
                    c.put("userId", u.getString("id"));
                    c.put("userName", u.getString("name"));
                    c.put("orderNo", o.getString("orderNo"));
                    c.put("productId", in.getString("productId"));
                    c.put("content", String.valueOf(in.getOrDefault("commentContent", "")));
                    c.put("star", String.valueOf(in.getOrDefault("star", "0")));
                    c.put("createDate", now());
                    comments.add(0, c);
                    for (JSONObject l : rows(o.getJSONArray("productList")))
                        if (l.getString("productId").equals(c.getString("productId"))) {
                            l.put("commentContent", c.getString("content"));
                            l.put("commentStar", c.getString("star"));
                        }
                }
                o.put("isCommented", "1");
                return st("1", "");
            }
            default:
                return null;
        }
    }

    private static JSONObject maddress(String m, Map<String, String> p) {
        String userId = s(p, "userId");
        switch (m) {
            case "list": {
                List<JSONObject> rows = where(addresses, "userId", userId);
                rows.sort(Comparator.comparing((JSONObject a) -> !a.getString("isDefault").equals("1")));
                return list("0", rows, s(p, "pageNum"));
            }
            case "create": {
                JSONObject a = s(p, "id").isEmpty() ? jo("id", id()) : find(addresses, s(p, "id"));
                String pv = areaNames.get(s(p, "provinceId")), city = areaNames.get(s(p, "cityId")), area = areaNames.get(s(p, "areaId"));
                if (find(users, userId) == null || a == null || pv == null || city == null || area == null
                        || s(p, "userName").isEmpty() || s(p, "phone").isEmpty() || s(p, "address").isEmpty()) return st("0", "参数错误");
                boolean first = where(addresses, "userId", userId).isEmpty();
                if (s(p, "id").isEmpty()) addresses.add(a);
                else if (!userId.equals(a.getString("userId"))) return st("0", "参数错误");
                a.put("userId", userId);
                for (String k : new String[]{"provinceId", "cityId", "areaId", "address", "userName", "phone"}) a.put(k, s(p, k));
                a.put("provinceName", pv);
                a.put("cityName", city);
                a.put("districtName", area);
                boolean dflt = s(p, "isDefault").equals("1") || first;
                if (dflt) for (JSONObject o : where(addresses, "userId", userId)) o.put("isDefault", "0");
                a.put("isDefault", dflt ? "1" : "0");
                return obj("1", a);
            }
            case "delete": {
                JSONObject a = find(addresses, s(p, "id"));
                if (a == null) return st("0", "地址不存在");
                addresses.remove(a);
                List<JSONObject> rest = where(addresses, "userId", a.getString("userId"));
                if (a.getString("isDefault").equals("1") && !rest.isEmpty()) rest.get(0).put("isDefault", "1");
                return st("1", "");
            }
            default:
                return null;
        }
    }

    private static JSONObject marea(String m, Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<>();
        if (m.equals("provincelist")) rows = areas;
        else if (m.equals("citylist") && find(areas, s(p, "proID")) != null) rows = rows(find(areas, s(p, "proID")).getJSONArray("cities"));
        else if (m.equals("districtlist")) {
            for (JSONObject pv : areas) {
                JSONObject c = find(rows(pv.getJSONArray("cities")), s(p, "cityID"));
                if (c != null) rows = rows(c.getJSONArray("districts"));
            }
        } else if (!m.equals("citylist")) return null;
        return list("1", pickAll(rows, "id", "name"), "");
    }

    private static JSONObject mmessage(String m, Map<String, String> p) {
        if (!m.equals("list")) return null;
        List<JSONObject> rows = s(p, "type").equals("2") ? sysMessages : where(messages, "userId", s(p, "userId"));
        return list("1", pickAll(rows, "id", "title", "content", "createDate"), s(p, "pageNum"));
    }

    private static JSONObject minform(String m, Map<String, String> p) {
        switch (m) {
            case "list":
                return list("1", pickAll(where(informs, "type", s(p, "type")), "id", "title", "createDate"), s(p, "pageNum"));
            case "get": {
                JSONObject i = find(informs, s(p, "id"));
                return i == null ? st("0", "内容不存在") : obj("1", pick(i, "id", "title", "content", "createDate"));
            }
            case "create": {
                // a one-key service request (type 5) carries its own name and contact: a visitor may send it
                if ((find(users, s(p, "userId")) == null && !s(p, "type").equals("5")) || s(p, "type").isEmpty()) return st("0", "参数错误");
                JSONObject i = jo("id", id());
                for (String k : new String[]{"userId", "type", "title", "content", "demand", "userName", "phone", "pic"}) i.put(k, s(p, k));
                i.put("createDate", now());
                informs.add(i);
                return st("1", "");
            }
            default:
                return null;
        }
    }

    private static JSONObject mbussinfo(String m, Map<String, String> p) {
        switch (m) {
            case "list": {
                String cat = s(p, "categoryId"), key = s(p, "searchKey");
                Double lat = num(s(p, "lat")), lng = num(s(p, "log"));
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject sh : shops)
                    if ((cat.isEmpty() || cat.equals(sh.getString("categoryId")))
                            && (key.isEmpty() || (sh.getString("companyName") + sh.getString("shortDesc") + sh.getString("address")).contains(key))) {
                        JSONObject r = pick(sh, "id", "pic", "companyName", "shortDesc", "address", "categoryId");
                        r.put("distance", lat == null || lng == null ? "" : String.format("%.2f", km(lat, lng, sh.getDoubleValue("lat"), sh.getDoubleValue("lng"))));
                        rows.add(r);
                    }
                if (lat != null && lng != null) rows.sort(Comparator.comparing((JSONObject r) -> Double.valueOf(r.getString("distance"))));
                return list("0", rows, s(p, "pageNum"));
            }
            case "get": {
                JSONObject sh = find(shops, s(p, "id"));
                return sh == null ? st("2", "商家不存在") : obj("0", sh);
            }
            default:
                return null;
        }
    }

    // ---- domain helpers ----

    private static JSONObject member(JSONObject u) {
        return pick(u, "id", "name", "phone", "pic", "level", "money");
    }

    private static boolean codeOk(String phone, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone));
    }

    private static JSONObject row(JSONObject pr) {
        JSONObject r = pick(pr, "id", "title", "pic", "productType", "salesCount", "salesedCount", "atSales", "isUsetranposrtCost");
        JSONObject n = pr.getJSONArray("productNormsList").getJSONObject(0);
        r.put("salesPrice", n.getString("price"));
        r.put("marketPrice", n.getString("marketPrice"));
        return r;
    }

    private static JSONObject norm(JSONObject pr, String id) {
        return pr == null ? null : find(rows(pr.getJSONArray("productNormsList")), id);
    }

    private static JSONObject cartRow(JSONObject l) {
        JSONObject pr = find(products, l.getString("productId")), n = norm(pr, l.getString("productNormsId"));
        JSONObject r = pick(l, "id", "userId", "productId", "productNormsId", "amount");
        r.put("productName", pr.getString("title"));
        r.put("productPic", pr.getString("pic"));
        r.put("isUsetranposrtCost", pr.getString("isUsetranposrtCost"));
        r.put("pntitle", n.getString("title"));
        r.put("pnpic", n.getString("pic"));
        r.put("pnprice", n.getString("price"));
        r.put("pnmarketPrice", n.getString("marketPrice"));
        r.put("pnweight", n.getString("weight"));
        return r;
    }

    private static JSONObject collection(String userId, String productId) {
        for (JSONObject c : where(collections, "userId", userId)) if (c.getString("productId").equals(productId)) return c;
        return null;
    }

    private static boolean onSale(JSONObject pr) {
        String now = now(), from = pr.getString("salesStartTime"), to = pr.getString("salesOverTime");
        return (from.isEmpty() || from.compareTo(now) <= 0) && (to.isEmpty() || to.compareTo(now) >= 0);
    }

    // "1" ok, "0" bad request, "2" off sale, "3" over stock, "4" over the per-order limit (amounts summed per product).
    private static String check(String[] pids, String[] nids, String[] amounts) {
        if (pids.length == 0 || pids.length != nids.length || pids.length != amounts.length) return "0";
        Map<String, Integer> sum = new LinkedHashMap<>();
        for (int i = 0; i < pids.length; i++) {
            JSONObject pr = find(products, pids[i]);
            if (pr == null || !onSale(pr) || norm(pr, nids[i]) == null) return "2";
            int a = Integer.parseInt(amounts[i]);
            if (a <= 0) return "0";
            sum.merge(pids[i], a, Integer::sum);
        }
        for (Map.Entry<String, Integer> e : sum.entrySet())
            if (e.getValue() > find(products, e.getKey()).getIntValue("salesCount")) return "3";
        for (Map.Entry<String, Integer> e : sum.entrySet())
            if (e.getValue() > find(products, e.getKey()).getIntValue("atSales")) return "4";
        return "1";
    }

    private static JSONObject record(JSONObject u, String type, BigDecimal price, String payType) {
        JSONObject r = jo("id", id());
        r.put("orderNo", orderNo());
        r.put("userId", u.getString("id"));
        r.put("type", type);
        r.put("price", money(price));
        r.put("payType", payType);
        r.put("status", "0");
        r.put("payDate", "");
        r.put("createDate", now());
        records.add(0, r);
        return r;
    }

    private static boolean paid(JSONObject t) {
        return orders.contains(t) ? !t.getString("payStatus").equals("1") : t.getString("status").equals("1");
    }

    // Marks an order or a record paid: an order waits for shipping, a top-up credits the wallet, an upgrade raises the level.
    private static boolean settle(JSONObject t) {
        if (paid(t)) return false;
        if (orders.contains(t)) {
            t.put("payStatus", "2");
            t.put("successfulPayDate", now());
            for (JSONObject l : rows(t.getJSONArray("productList"))) {
                JSONObject pr = find(products, l.getString("productId"));
                pr.put("salesedCount", String.valueOf(pr.getIntValue("salesedCount") + l.getIntValue("amount")));
            }
            message(t, "订单支付成功", "您的订单" + t.getString("orderNo") + "已支付成功，商家将尽快为您发货。");
            return true;
        }
        t.put("status", "1");
        t.put("payDate", now());
        JSONObject u = find(users, t.getString("userId"));
        if (t.getString("type").equals("1")) u.put("money", money(dec(u.get("money")).add(dec(t.get("price")))));
        if (t.getString("type").equals("3")) u.put("level", "1");
        return true;
    }

    private static void message(JSONObject order, String title, String content) {
        JSONObject msg = jo("id", id());
        msg.put("userId", order.getString("userId"));
        msg.put("type", "1");
        msg.put("orderId", order.getString("id"));
        msg.put("title", title);
        msg.put("content", content);
        msg.put("createDate", now());
        messages.add(0, msg);
    }

    private static JSONObject withAdverts(JSONObject answer, String advertType) {
        answer.put("param", jo("advertList", advertType.isEmpty() ? new ArrayList<>() : pickAll(where(adverts, "advertType", advertType), "id", "title", "pic", "url")));
        return answer;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    // ---- envelope, paging, lookups ----

    private static JSONObject st(String status, String msg) {
        JSONObject o = jo("status", status);
        o.put("msg", msg);
        return o;
    }

    private static JSONObject obj(String status, Object obj) {
        JSONObject o = st(status, "");
        o.put("obj", obj);
        return o;
    }

    // Pages of 10 when pageNum is sent (an empty pageList past the end), every row when it is not.
    private static JSONObject list(String status, List<JSONObject> rows, String pageNum) {
        int total = rows.size(), pages = (total + 9) / 10;
        int n = pageNum.isEmpty() ? 0 : Math.max(1, Integer.parseInt(pageNum));
        List<JSONObject> page = n == 0 ? rows : rows.subList(Math.min((n - 1) * 10, total), Math.min(n * 10, total));
        JSONObject l = jo("pageList", new JSONArray(new ArrayList<>(page)));
        l.put("pageNum", Math.max(n, 1));
        l.put("pageSize", n == 0 ? total : 10);
        l.put("totalPage", n == 0 ? 1 : pages);
        l.put("totalCount", total);
        JSONObject o = st(status, "");
        o.put("list", l);
        return o;
    }

    private static JSONObject jo(String key, Object value) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put(key, value);
        return o;
    }

    private static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        for (String k : keys) if (src.containsKey(k)) o.put(k, src.get(k));
        return o;
    }

    private static List<JSONObject> pickAll(List<JSONObject> rows, String... keys) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) out.add(pick(r, keys));
        return out;
    }

    private static List<JSONObject> rows(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static JSONObject find(List<JSONObject> rows, String id) {
        return first(rows, "id", id);
    }

    private static JSONObject first(List<JSONObject> rows, String key, String value) {
        for (JSONObject r : rows) if (value != null && value.equals(r.getString(key))) return r;
        return null;
    }

    private static List<JSONObject> where(List<JSONObject> rows, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) if (value.equals(r.getString(key))) out.add(r);
        return out;
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    private static String[] split(String list) {
        return list.isEmpty() ? new String[0] : list.split("\\s*,\\s*");
    }

    private static BigDecimal dec(Object v) {
        String s = v == null ? "" : String.valueOf(v).trim();
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    private static Double num(String s) {
        try {
            return s.isEmpty() ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal v) {
        return v.stripTrailingZeros().toPlainString();
    }

    private static String id() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String orderNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in for the app's backend (and its photo store and update downloads), which can't be had
 * here: plain Java on the JDK's HTTP server, on loopback. It keeps accounts, sessions and orders in
 * memory, loaded from data.json (or a data file named when it starts), and answers the endpoints
 * the app calls under /sale_workshop/v1 as notes/api-and-jobs.md part A describes them. Photos are
 * the uploaded ones, else the files of the photos/ folder beside the data file.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    public static final String API = "/sale_workshop/v1";
    private static final String[] STAGE_TEXT = {"", "待估值", "已估值", "待签收", "待报价", "退回中", "待确认", "已回收", "已取消", "退款中"};
    private static final long MAX_CLOCK_SKEW_MS = 15 * 60 * 1000;

    private final HttpServer http;
    private final String appKey;
    private final String appSecret;
    /** account email → md5 of its password */
    private final Map<String, String> accounts = new HashMap<>();
    /** order id → order, in the data file's order (its sequence) */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final JsonObject update;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    private final File photoDir;
    /** every request, "METHOD path" (API paths without their prefix), for whoever watches the server */
    public final List<String> calls = new ArrayList<>();

    public static class Session {
        public String user;
        public JsonObject deviceInfo;
    }

    public StubServer(File dir, File data) throws IOException {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(new File(dir, "server.properties"))) {
            props.load(in);
        }
        appKey = props.getProperty("app_key");
        appSecret = props.getProperty("app_secret");
        JsonObject root;
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
            root = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (JsonElement account : root.getAsJsonArray("accounts")) {
            JsonObject a = account.getAsJsonObject();
            accounts.put(a.get("email").getAsString(), md5Hex(a.get("password").getAsString()));
        }
        int seq = 0;
        for (JsonElement order : root.getAsJsonArray("orders")) {
            JsonObject o = order.getAsJsonObject();
            o.addProperty("seq", seq++);
            orders.put(o.get("order_id").getAsString(), o);
        }
        update = root.getAsJsonObject("update");
        photoDir = new File(data.getAbsoluteFile().getParentFile(), "photos");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(props.getProperty("port"))), 0);
        http.createContext("/", this::handle);
    }

    /** Starts on the configured port with stubs/server/data.json (or -Dstub.data). */
    public static StubServer start() throws IOException {
        File dir = new File(System.getProperty("stub.dir", "stubs/server"));
        StubServer server = new StubServer(dir, new File(System.getProperty("stub.data", new File(dir, "data.json").getPath())));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 0) {
            System.setProperty("stub.data", args[0]);
        }
        start();
        System.out.println("stub server listening");
    }

    public synchronized JsonObject order(String id) {
        return orders.get(id);
    }

    /** The update the server offers (its fields as data.json gives them); a test may change it. */
    public JsonObject update() {
        return update;
    }

    public byte[] photo(String url) {
        return photos.get(url.substring(url.indexOf("/photos/")));
    }

    public Map<String, Session> sessions() {
        return sessions;
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            synchronized (this) {
                calls.add(method + " " + (path.startsWith(API) ? path.substring(API.length()) : path));
            }
            if (path.equals("/upyun") && method.equals("POST")) {
                storePhoto(ex, body);
            } else if (path.startsWith("/photos/") && method.equals("GET")) {
                File file = new File(photoDir, new File(path).getName());
                byte[] photo = photos.get(path);
                sendBytes(ex, photo == null && file.isFile() ? Files.readAllBytes(file.toPath()) : photo, "image/jpeg");
            } else if (path.startsWith("/dl/") && method.equals("GET")) {
                sendBytes(ex, path.equals("/dl/" + update.get("file").getAsString()) ? updateFile() : null,
                        "application/vnd.android.package-archive");
            } else if (path.startsWith(API)) {
                synchronized (this) {
                    api(ex, method, path, path.substring(API.length()), body);
                }
            } else {
                error(ex, 404, 40004, "not_found", "接口不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
            error(ex, 500, 50000, "server_error", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String path, String route, byte[] body) throws IOException {
        if (!signatureValid(ex, method, path, body)) {
            error(ex, 403, 40005, "bad_signature", "签名错误");
            return;
        }
        if (!clockInStep(ex)) {
            error(ex, 400, 40006, "time_not_sync", "手机时间不正确，请校准后重试");
            return;
        }
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        JsonObject json = body.length == 0 ? new JsonObject() : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String sid = sid(ex);
        Session session = sid == null ? null : sessions.get(sid);
        String key = method + " " + route;
        switch (key) {
            case "POST /initialization":
                session = newSession(ex);
                session.deviceInfo = json;
                ok(ex, new JsonObject());
                return;
            case "POST /login":
                login(ex, session, json);
                return;
            case "GET /updates":
                updates(ex, query);
                return;
            default:
                break;
        }
        if (session == null) {
            error(ex, 401, 40001, "session_expired", "会话已过期");
            return;
        }
        if (key.equals("PUT /device_info")) {
            session.deviceInfo = json;
            ok(ex, new JsonObject());
            return;
        }
        if (session.user == null) {
            error(ex, 401, 40003, "login_required", "请先登录");
            return;
        }
        switch (key) {
            case "POST /logout":
                session.user = null;
                ok(ex, new JsonObject());
                return;
            case "GET /valuation/order_list":
            case "GET /recycle/order_list":
                orderList(ex, query);
                return;
            case "GET /valuation/order_detail":
            case "GET /recycle/order_detail":
                JsonObject order = orders.get(query.get("order_id"));
                if (order == null) {
                    error(ex, 404, 40007, "order_not_found", "订单不存在");
                } else {
                    ok(ex, detail(order));
                }
                return;
            case "POST /valuation":
                valuate(ex, json, 1, 2, 2);
                return;
            case "POST /recycle/quote":
                valuate(ex, json, 4, 6, 5);
                return;
            case "POST /recycle/in_stock":
                inStock(ex, json);
                return;
            default:
                error(ex, 404, 40004, "not_found", "接口不存在");
        }
    }

    // ---------------------------------------------------------------- endpoints

    private Session newSession(HttpExchange ex) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        Session session = new Session();
        sessions.put(sid, session);
        ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
        return session;
    }

    private void login(HttpExchange ex, Session session, JsonObject json) throws IOException {
        String email = string(json, "email");
        String password = string(json, "password");
        if (email == null || password == null || !password.equals(accounts.get(email))) {
            error(ex, 400, 40002, "bad_credentials", "账号或密码错误");
            return;
        }
        if (session == null) {
            session = newSession(ex);
        }
        session.user = email;
        ok(ex, new JsonObject());
    }

    private void updates(HttpExchange ex, Map<String, String> query) throws IOException {
        JsonObject answer = new JsonObject();
        for (String field : new String[]{"latest_version_name", "latest_version_code", "mandatory", "release_note", "delta"}) {
            answer.add(field, update.get(field));
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        answer.addProperty("download_url", "http://" + host + "/dl/" + update.get("file").getAsString());
        ok(ex, answer);
    }

    private byte[] updateFile() {
        byte[] file = new byte[update.get("file_size").getAsInt()];
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) i;
        }
        return file;
    }

    /** Newest first (the data file's order reversed); max_id pages on after that order. */
    private void orderList(HttpExchange ex, Map<String, String> query) throws IOException {
        int stage = Integer.parseInt(query.get("valuation_order_stage"));
        int count = Integer.parseInt(query.getOrDefault("count", "10"));
        String maxId = query.getOrDefault("max_id", "");
        int after = Integer.MAX_VALUE;
        if (!maxId.isEmpty()) {
            JsonObject cursor = orders.get(maxId);
            if (cursor == null) {
                error(ex, 400, 40008, "bad_cursor", "订单不存在");
                return;
            }
            after = cursor.get("seq").getAsInt();
        }
        List<JsonObject> inStage = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (o.get("valuation_order_stage").getAsInt() == stage) {
                inStage.add(0, o);
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject o : inStage) {
            if (o.get("seq").getAsInt() < after && page.size() < count) {
                JsonObject row = new JsonObject();
                row.add("order_id", o.get("order_id"));
                row.addProperty("valuation_price", o.has("valuation_price") ? o.get("valuation_price").getAsInt() : 0);
                row.add("order_luxury_object", o.get("order_luxury_object"));
                page.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("orders", page);
        answer.addProperty("total_count", inStage.size());
        ok(ex, answer);
    }

    private JsonObject detail(JsonObject order) {
        JsonObject detail = order.deepCopy();
        detail.remove("seq");
        detail.addProperty("valuation_order_stage_text", STAGE_TEXT[order.get("valuation_order_stage").getAsInt()]);
        return detail;
    }

    /** A price moves the order from stage `from` to `priced`; "can't value" moves it to `failed`. */
    private void valuate(HttpExchange ex, JsonObject json, int from, int priced, int failed) throws IOException {
        JsonObject order = stageOrder(ex, json, from);
        if (order == null) {
            return;
        }
        boolean canValuate = json.has("can_valuate") && json.get("can_valuate").getAsBoolean();
        int price = json.has("valuation_price") ? json.get("valuation_price").getAsInt() : 0;
        if (canValuate && price <= 0) {
            error(ex, 400, 40011, "bad_price", "请输入正确的估值价格");
            return;
        }
        if (!canValuate) {
            List<Integer> chosen = new ArrayList<>();
            for (String key : new String[]{"fail_reason_single_select_ids", "fail_reason_multi_select_ids"}) {
                if (json.has(key)) {
                    for (JsonElement id : json.getAsJsonArray(key)) {
                        chosen.add(id.getAsInt());
                    }
                }
            }
            if (!json.has("fail_reason_single_select_ids") || json.getAsJsonArray("fail_reason_single_select_ids").size() != 1) {
                error(ex, 400, 40012, "no_reason", "请选择无法估值的原因");
                return;
            }
            markChecked(order.getAsJsonArray("valuation_fail_reason_selections"), chosen);
            price = 0;
        }
        order.addProperty("valuation_price", price);
        order.addProperty("is_valuation_failed", !canValuate);
        order.addProperty("valuation_reason", string(json, "remark"));
        order.addProperty("valuation_order_stage", canValuate ? priced : failed);
        ok(ex, new JsonObject());
    }

    private void markChecked(JsonArray selections, List<Integer> chosen) {
        if (selections == null) {
            return;
        }
        for (JsonElement s : selections) {
            JsonObject selection = s.getAsJsonObject();
            selection.addProperty("is_checked", chosen.contains(selection.get("select_id").getAsInt()));
            if (selection.has("multi_selections")) {
                markChecked(selection.getAsJsonArray("multi_selections"), chosen);
            }
        }
    }

    /** Signing for moves a coming order to quoting; "can't sign for" moves it to refunding. */
    private void inStock(HttpExchange ex, JsonObject json) throws IOException {
        JsonObject order = stageOrder(ex, json, 3);
        if (order == null) {
            return;
        }
        boolean unable = json.has("is_unable_in_stock") && json.get("is_unable_in_stock").getAsBoolean();
        String remark = string(json, "remark");
        if (unable && (remark == null || remark.trim().isEmpty())) {
            error(ex, 400, 40013, "no_reason", "请填写无法签收的原因");
            return;
        }
        if (!unable && !(order.has("can_in_stock") && order.get("can_in_stock").getAsBoolean())) {
            error(ex, 400, 40014, "cannot_in_stock", "该订单暂不能签收");
            return;
        }
        order.add("receive_image_urls", json.has("image_urls") ? json.get("image_urls") : new JsonArray());
        order.addProperty("receive_remark", unable && string(json, "fail_reason") != null ? string(json, "fail_reason") : remark);
        order.addProperty("valuation_order_stage", unable ? 9 : 4);
        ok(ex, new JsonObject());
    }

    private JsonObject stageOrder(HttpExchange ex, JsonObject json, int stage) throws IOException {
        JsonObject order = orders.get(string(json, "order_id"));
        if (order == null) {
            error(ex, 404, 40007, "order_not_found", "订单不存在");
            return null;
        }
        if (order.get("valuation_order_stage").getAsInt() != stage) {
            error(ex, 400, 40010, "stage_changed", "订单状态已改变，请刷新后重试");
            return null;
        }
        return order;
    }

    /** The photo store's form upload: the part named "file" is kept and served back at its URL. */
    private void storePhoto(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] file = type == null ? null : multipartFile(body, type);
        if (file == null) {
            error(ex, 400, 40015, "no_file", "没有文件");
            return;
        }
        String url = "/photos/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        photos.put(url, file);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("url", url);
        ok(ex, answer);
    }

    private static byte[] multipartFile(byte[] body, String contentType) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"file\"")) {
                continue;
            }
            String content = part.substring(headerEnd + 4, part.length() - 2); // CRLF before the next boundary
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    // ---------------------------------------------------------------- protocol

    /** md5(md5(secret)&METHOD&path&length&body&Date), sent as "key:sign". */
    private boolean signatureValid(HttpExchange ex, String method, String path, byte[] body) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String date = ex.getRequestHeaders().getFirst("Date");
        if (auth == null || date == null || !auth.startsWith(appKey + ":")) {
            return false;
        }
        String origin = md5Hex(appSecret) + "&" + method + "&" + path + "&" + body.length + "&"
                + new String(body, StandardCharsets.UTF_8) + "&" + date;
        return auth.substring(appKey.length() + 1).equals(md5Hex(origin));
    }

    private boolean clockInStep(HttpExchange ex) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            long date = format.parse(ex.getRequestHeaders().getFirst("Date")).getTime();
            return Math.abs(date - System.currentTimeMillis()) <= MAX_CLOCK_SKEW_MS;
        } catch (ParseException e) {
            return false;
        }
    }

    private static String sid(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String header : cookies) {
            for (String cookie : header.split(";")) {
                String c = cookie.trim();
                if (c.startsWith("sid=")) {
                    return c.substring(4);
                }
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return query;
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private void ok(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, 200, new Gson().toJson(json).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void error(HttpExchange ex, int status, int code, String error, String detail) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("error", error);
        json.addProperty("detail", detail);
        send(ex, status, new Gson().toJson(json).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void sendBytes(HttpExchange ex, byte[] bytes, String type) throws IOException {
        if (bytes == null) {
            error(ex, 404, 40004, "not_found", "文件不存在");
        } else {
            send(ex, 200, bytes, type);
        }
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String md5Hex(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for the web servers the SDK calls through Retrofit (RetrofitManager): the store
// (orders, payment check, redeem codes, free packages claimed once per camera, package and goods names) and the sharing
// service (device-share QR, owner-change QR). A small HTTP server on 127.0.0.1; tests point
// RetrofitManager.setBaseUrl at it. Billing answers UNPAID until a test marks an order paid.
package stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.cloud.CloudState;

/** The web stand-in. Answers carry code 1000 on success, as the SDK expects. */
public final class StandInWebServer {

    public static final int OK = 1000;
    /** verifyOrder of an order not paid yet. */
    public static final int UNPAID = 1101;
    /** A share / owner-change code or redeem code that is unknown or used up. */
    public static final int INVALID_CODE = 1102;
    /** A token that is not the logged-in user's. */
    public static final int BAD_TOKEN = 1103;
    /** The camera is not in the given group. */
    public static final int NOT_IN_GROUP = 1104;
    /** The camera's free package was claimed already. */
    public static final int CLAIMED = 1105;

    /** Package names served by the store, by poid. */
    static final Map<String, String> GOODS = new LinkedHashMap<>();

    static {
        GOODS.put("101", "Cloud 7 days");
        GOODS.put("102", "Cloud 30 days");
        GOODS.put("201", "4G 1 GB");
    }

    private static StandInWebServer running;

    private final HttpServer server;
    private final String base;
    private final Map<String, String> shareCodes = new ConcurrentHashMap<>();
    private final Map<String, String[]> ownerCodes = new ConcurrentHashMap<>();
    private final Map<String, String[]> orders = new ConcurrentHashMap<>();
    private final Map<String, Boolean> paid = new ConcurrentHashMap<>();
    private volatile int failNextStatus;
    private int next = 1;

    private StandInWebServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The running server (started on first use). */
    public static synchronized StandInWebServer get() {
        if (running == null) {
            try {
                running = new StandInWebServer();
            } catch (IOException e) {
                throw new IllegalStateException("web stand-in cannot start", e);
            }
        }
        return running;
    }

    /** Base URL (with a trailing slash) for RetrofitManager.setBaseUrl. */
    public String baseUrl() {
        return base;
    }

    /** The shop's payment arrived for this order (tests only: billing itself never pays). */
    public void markPaid(String orderNo) {
        paid.put(orderNo, true);
    }

    /** Whether the store was paid for this order (the cloud asks, for orders the app reports). */
    public static synchronized boolean isPaid(String orderNo) {
        return running != null && orderNo != null && Boolean.TRUE.equals(running.paid.get(orderNo));
    }

    /** The next request answers this HTTP status with no body. */
    public void failNext(int httpStatus) {
        failNextStatus = httpStatus;
    }

    private synchronized String nextCode(String prefix) {
        return prefix + (next++);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (failNextStatus != 0) {
                int status = failNextStatus;
                failNextStatus = 0;
                ex.sendResponseHeaders(status, -1);
                return;
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] raw = ex.getRequestBody().readAllBytes();
            JSONObject body = raw.length == 0 ? new JSONObject() : new JSONObject(new String(raw, StandardCharsets.UTF_8));
            JSONObject answer = route(path, query, body);
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (JSONException e) {
            ex.sendResponseHeaders(400, -1);
        } finally {
            ex.close();
        }
    }

    private JSONObject route(String path, Map<String, String> q, JSONObject body) throws JSONException {
        CloudState cloud = CloudState.get();
        switch (path) {
            case "/share/createDeviceShareQR": {
                JSONObject bring = body.optJSONObject("bring");
                String gid = bring == null ? "" : bring.optString("gid");
                String token = bring == null ? "" : bring.optString("gtoken");
                if (cloud.group(gid) == null || !(token.equals("gtok-" + gid) || token.equals("bc-" + gid))) {
                    return code(INVALID_CODE);
                }
                String c = nextCode("S");
                shareCodes.put(c, gid);
                JSONArray links = new JSONArray().put(link("self", base + "share/bring?code=" + c));
                return code(OK).put("data", new JSONObject().put("bring", links));
            }
            case "/share/bring": {
                String gid = shareCodes.get(q.getOrDefault("code", ""));
                if (gid == null || body.optString("uid").isEmpty()) {
                    return code(INVALID_CODE);
                }
                synchronized (cloud) {
                    cloud.members.computeIfAbsent(gid, k -> new HashMap<>()).put(body.optString("uid"), "viewer");
                }
                return code(OK);
            }
            case "/share/createOwnerChangeQR": {
                if (cloud.token == null || !cloud.token.equals(body.optString("utoken"))) {
                    return code(BAD_TOKEN);
                }
                CloudState.Camera cam = cloud.camera(body.optString("did"));
                if (cam == null || !cam.groupId.equals(body.optString("gid"))) {
                    return code(NOT_IN_GROUP);
                }
                String c = nextCode("O");
                ownerCodes.put(c, new String[]{cam.deviceId});
                return code(OK).put("data", new JSONArray().put(link("self", base + "share/owner?code=" + c)));
            }
            case "/share/owner": {
                String[] did = ownerCodes.remove(q.getOrDefault("code", ""));
                String gid = body.optString("gid");
                if (did == null || cloud.group(gid) == null) {
                    return code(INVALID_CODE);
                }
                if (cloud.token == null || !cloud.token.equals(body.optString("utoken"))) {
                    return code(BAD_TOKEN);
                }
                cloud.moveCamera(did[0], gid);
                return code(OK);
            }
            case "/store/subOrder": {
                String orderNo = nextCode("ORD-");
                orders.put(orderNo, new String[]{body.optString("did"), String.valueOf(body.optInt("poid"))});
                return code(OK).put("data", new JSONObject().put("orderno", orderNo));
            }
            case "/store/paidOrder": {
                String orderNo = body.optString("orderno");
                String[] order = orders.get(orderNo);
                if (order == null) {
                    return code(INVALID_CODE).put("desc", "no such order");
                }
                if (!Boolean.TRUE.equals(paid.get(orderNo))) {
                    return code(UNPAID).put("desc", "unpaid");
                }
                if (orders.remove(orderNo) != null) {
                    cloud.addCharge(order[0], Integer.parseInt(order[1]), 1, "2027-12-31 23:59:59");
                }
                return code(OK);
            }
            case "/store/payForCard":
            case "/store/payForCoupon":
                return code(INVALID_CODE).put("desc", "invalid code");
            case "/store/getFreeGoods":
            case "/store/purchaseFreeGoods":
            case "/store/getFreeGoodsCount":
                return freeGoods(path, q, body, cloud);
            case "/store/getFreeGoodsName":
            case "/store/getGoodsName": {
                JSONArray names = new JSONArray();
                for (String poid : q.getOrDefault("poids", "").split(",")) {
                    String name = GOODS.get(poid.trim());
                    if (name != null) {
                        names.put(new JSONObject().put("is_default", 1).put("lang", q.getOrDefault("lang", ""))
                                .put("name", name).put("poid", poid.trim()));
                    }
                }
                return new JSONObject().put("code", "1000").put("desc", "").put("data", names);
            }
            default:
                return null;
        }
    }

    /**
     * The free packages (CloudState.freeGoods): the list with its pay types; the count a camera of the signed-in
     * user can still claim (1, then 0); the claim, which adds the package to the camera (in effect from now).
     */
    private static JSONObject freeGoods(String path, Map<String, String> q, JSONObject body, CloudState cloud) throws JSONException {
        JSONObject free = cloud.freeGoods == null ? new JSONObject() : cloud.freeGoods;
        JSONArray goods = free.optJSONArray("goods") == null ? new JSONArray() : free.optJSONArray("goods");
        if (path.endsWith("getFreeGoods")) {
            return new JSONObject().put("code", "1000").put("pay", free.optString("pay")).put("data", goods);
        }
        String did = path.endsWith("Count") ? q.getOrDefault("did", "") : body.optString("did");
        String uid = path.endsWith("Count") ? q.getOrDefault("uid", "") : body.optString("uid");
        CloudState.Camera cam = cloud.camera(did);
        if (cloud.session == null || !cloud.session.userId.equals(uid)) {
            return new JSONObject().put("code", String.valueOf(BAD_TOKEN));
        }
        if (cam == null || cloud.group(cam.groupId) == null || !cloud.groupOfSession(cloud.group(cam.groupId))) {
            return new JSONObject().put("code", String.valueOf(NOT_IN_GROUP));
        }
        synchronized (cloud) {
            java.util.Set<String> claimed = cloud.freeClaimed.computeIfAbsent(did, k -> new java.util.HashSet<>());
            if (path.endsWith("Count")) {
                int count = 0;
                for (int i = 0; i < goods.length(); i++) {
                    count += claimed.contains(goods.getJSONObject(i).optString("poid")) ? 0 : 1;
                }
                return new JSONObject().put("code", "1000").put("data", new JSONObject().put("count", String.valueOf(count)));
            }
            for (int i = 0; i < goods.length(); i++) {
                JSONObject g = goods.getJSONObject(i);
                if (g.optString("poid").equals(body.optString("poid"))) {
                    if (!claimed.add(g.optString("poid"))) {
                        return new JSONObject().put("code", String.valueOf(CLAIMED)).put("desc", "claimed already");
                    }
                    java.time.LocalDateTime now = java.time.LocalDateTime.now();
                    java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                    String ets = now.plusDays(g.optInt("days")).format(f);
                    cloud.addCharge(did, Integer.parseInt(g.optString("poid")), g.optInt("type"), ets);
                    return new JSONObject().put("code", "1000").put("data", new JSONObject()
                            .put("ots", now.format(f)).put("ets", ets).put("name", g.optString("name")));
                }
            }
        }
        return new JSONObject().put("code", String.valueOf(INVALID_CODE)).put("desc", "no such free package");
    }

    private static JSONObject code(int code) throws JSONException {
        return new JSONObject().put("code", code);
    }

    private static JSONObject link(String rel, String href) throws JSONException {
        return new JSONObject().put("rel", rel).put("href", href);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}

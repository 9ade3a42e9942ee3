package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import decode.CryptoUtils;
import decode.HexUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the in-house ad SDK's backend (creator.ApiUrls' hosts; setting ad_server): a small
 * HTTP server on this machine that answers from its settings file (stubs/server/ad-server.json:
 * apps with their config, global parameters, lock-area ads and the ad plan of each position) and
 * the request. The gateway answers {code, message, result}: code = the file's "code" (1 plain
 * JSON; 2 the result as DES hex, as the SDK reads it), -1 and a message for an unknown app or
 * position, 401 for a wrong adSign header.
 * POST ap-gateway/ap/v1.2/getConfig {appId}: the app's config, its resultHash the MD5 of its JSON.
 * POST ap-gateway/ap/v1.1/getAd {appId, posId}: the position's plan; each ad's notice URLs
 * (ext.lpUrl loss, ext.dplurl win) point back here.
 * POST ap-gateway/ap/v1/getUser {appId, posId, playVersion}: the caller's ip, whether the position
 * may show ads, and needRefreshConfig when the caller's playVersion is not the config's.
 * POST ap-gateway/ap/v1/getLockAreaAd {appId}: the app's lock-area reward videos.
 * POST ap-parameter/parameter/getConfig {appId}: {code, message, data} with the global parameters.
 * GET dispense/user/event/guiDsp?userId=.. (header accesskey): {status 200, data: the user's dispense group}.
 * GET bid/win?price=.., bid/loss?price=..&loss=..: recorded in notices.
 */
public class AdServer {
    private final HttpServer server;
    /** The settings file's content; a test may change it (e.g. "code") while the server runs. */
    public final JSONObject settings;
    /** The address it answers on, e.g. "http://127.0.0.1:18090/". */
    public final String base;
    /** The bid notices received, e.g. "win 1500.0" or "loss 800.0 10001". */
    public final List<String> notices = new ArrayList<>();
    /** The paths asked, in order. */
    public final List<String> requests = new ArrayList<>();

    public AdServer(String host, int port, String settingsFile) throws IOException, JSONException {
        settings = new JSONObject(new String(Files.readAllBytes(Paths.get(settingsFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
        base = "http://" + host + ":" + server.getAddress().getPort() + "/";
    }

    /** The server of the setting's address, e.g. "http://127.0.0.1:18090/". */
    public static AdServer at(String address, String settingsFile) throws IOException, JSONException {
        URI uri = URI.create(address);
        return new AdServer(uri.getHost(), uri.getPort(), settingsFile);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        requests.add(path);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject answer;
        try {
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            JSONObject app = settings.getJSONObject("apps").optJSONObject(request.optString("appId"));
            if (path.startsWith("bid/")) {
                answer = notice(path, exchange.getRequestURI().getQuery());
            } else if (path.equals("dispense/user/event/guiDsp")) {
                answer = dispense(exchange.getRequestURI().getQuery(), exchange.getRequestHeaders().getFirst("accesskey"));
            } else if (!signed(exchange)) {
                answer = new JSONObject().put("code", 401).put("message", "wrong adSign");
            } else if (app == null) {
                answer = new JSONObject().put("code", -1).put("message", "unknown app " + request.optString("appId"));
            } else if (path.equals("ap-parameter/parameter/getConfig")) {
                answer = new JSONObject().put("code", 1).put("message", "ok").put("data", app.getJSONObject("globalParams"));
            } else {
                answer = gateway(path, request, app, exchange.getRemoteAddress().getAddress().getHostAddress());
            }
        } catch (JSONException | RuntimeException e) {
            answer = error(-1, "bad request: " + e.getMessage());
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject gateway(String path, JSONObject request, JSONObject app, String ip) throws JSONException {
        JSONObject config = app.getJSONObject("config");
        Object result;
        if (path.equals("ap-gateway/ap/v1.2/getConfig")) {
            result = new JSONObject(config.toString()).put("resultHash", HexUtils.md5(config.toString()));
        } else if (path.equals("ap-gateway/ap/v1/getLockAreaAd")) {
            result = new JSONObject().put("rewardVideoAds", app.getJSONArray("lockAreaAds"));
        } else {
            JSONObject position = app.getJSONObject("positions").optJSONObject(request.optString("posId"));
            if (position == null) {
                return error(-1, "no plan for position " + request.optString("posId"));
            }
            if (path.equals("ap-gateway/ap/v1/getUser")) {
                String playVersion = request.optString("playVersion");
                result = new JSONObject().put("ip", ip).put("canExposure", position.optBoolean("canExposure", true))
                        .put("needRefreshConfig", !playVersion.isEmpty() && !playVersion.equals(config.optString("playVersion")));
            } else if (path.equals("ap-gateway/ap/v1.1/getAd")) {
                result = plan(request.optInt("posId"), position);
            } else {
                return error(-1, "no such call: " + path);
            }
        }
        int code = settings.optInt("code", 1);
        return new JSONObject().put("code", code).put("message", "ok").put("result", code == 2 ? des(result.toString()) : result);
    }

    /** AdEntity: the ids in order, each ad's info keyed by its id, and the fallback ids. */
    private JSONObject plan(int posId, JSONObject position) throws JSONException {
        JSONObject adInfo = new JSONObject();
        JSONArray ids = new JSONArray();
        JSONArray ads = position.getJSONArray("ads");
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            JSONObject ext = new JSONObject().put("ecpm", ad.getDouble("ecpm"))
                    .put("lpUrl", base + "bid/loss?price=${AUCTION_PRICE}&seat=${AUCTION_SEAT_ID}&loss=${AUCTION_LOSS}")
                    .put("dplurl", base + "bid/win?price=${AUCTION_PRICE}");
            ids.put(ad.getInt("currentId"));
            adInfo.put(String.valueOf(ad.getInt("currentId")), new JSONObject().put("id", ad.getString("id"))
                    .put("type", ad.getInt("type")).put("currentId", ad.getInt("currentId")).put("ext", ext));
        }
        JSONObject fallbacks = position.optJSONObject("defaultAd");
        return new JSONObject().put("posId", posId).put("strategyId", position.optString("strategyId"))
                .put("canExposure", position.optBoolean("canExposure", true))
                .put("adIdList", ids).put("adInfo", adInfo)
                .put("defaultAd", fallbacks == null ? new JSONObject() : fallbacks)
                .put("defaultAdGold", fallbacks == null ? new JSONObject() : fallbacks);
    }

    private JSONObject notice(String path, String query) throws JSONException {
        String price = param(query, "price");
        String loss = param(query, "loss");
        notices.add(path.substring(4) + " " + price + (loss.isEmpty() ? "" : " " + loss));
        return new JSONObject().put("code", 1).put("message", "ok");
    }

    /** The user's dispense group, 1 to 3 from the user id; status 401 without an access key, 400 without a user. */
    private JSONObject dispense(String query, String accessKey) throws JSONException {
        String user = param(query, "userId");
        if (accessKey == null || accessKey.isEmpty()) {
            return new JSONObject().put("status", 401).put("message", "no access key");
        }
        if (user.isEmpty() || user.equals("null")) {
            return new JSONObject().put("status", 400).put("message", "no user");
        }
        return new JSONObject().put("status", 200).put("message", "ok").put("data", String.valueOf(1 + Math.floorMod(user.hashCode(), 3)));
    }

    /** adSign, when sent, is the MD5 of deviceId + appVersion + userId + sdkVersion. */
    private static boolean signed(HttpExchange exchange) {
        String sign = exchange.getRequestHeaders().getFirst("adSign");
        if (sign == null) {
            return true;
        }
        List<String> versions = exchange.getRequestHeaders().get("appVersion");
        String version = versions == null ? "" : versions.get(versions.size() - 1);
        return sign.equals(HexUtils.md5(header(exchange, "deviceId") + version + header(exchange, "userId") + header(exchange, "sdkVersion")));
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static String des(String text) {
        try {
            synchronized (CryptoUtils.class) {
                return new String(HexUtils.toHexChars(CryptoUtils.encryptCipher.doFinal(text.getBytes(StandardCharsets.UTF_8))));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

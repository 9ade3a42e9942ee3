package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's business server (NetHost; setting net_hosts): a small HTTP server on this
 * machine that answers the app's calls from its own accounts and the request. Each answer is
 * {"code": 200, "msg": "ok", "data": ...}; a request without the app's headers gets code 401.
 * POST /user/login {type, code, deviceId}: a guest account per device, a WeChat account per code,
 * locked (lock, refuseEnterGame) as its settings file (stubs/server/business-server.json) says.
 * GET /gdt/channel: the attribution channel of the calling device.
 * GET /sf/mts: the server time, in the X-Server-Timestamp header.
 */
public class BusinessServer {
    private final HttpServer server;
    /** The accounts: login key (guest:deviceId or wechat:code) to user id and access key. */
    private final Map<String, String[]> accounts = new HashMap<>();
    /** The settings: "accounts", login key to that account's lock and refuseEnterGame. */
    private final JSONObject settings;
    public int requests;

    public BusinessServer(String host, int port, String settingsFile) throws IOException, JSONException {
        settings = new JSONObject(new String(Files.readAllBytes(Paths.get(settingsFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        requests++;
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject answer = new JSONObject();
        try {
            if (exchange.getRequestHeaders().getFirst("appId") == null) {
                answer.put("code", 401).put("msg", "missing app headers");
            } else if (path.equals("/user/login")) {
                answer = login(body.isEmpty() ? new JSONObject() : new JSONObject(body));
            } else if (path.equals("/gdt/channel")) {
                String device = exchange.getRequestHeaders().getFirst("deviceId");
                int dsp = device == null || device.isEmpty() ? 0 : 1 + Math.floorMod(device.hashCode(), 3);
                answer.put("code", 200).put("msg", "ok").put("data", new JSONObject().put("dsp", dsp).put("retry", dsp > 0 ? 0 : 1));
            } else if (path.equals("/sf/mts")) {
                exchange.getResponseHeaders().add("X-Server-Timestamp", String.valueOf(System.currentTimeMillis()));
                answer.put("code", 200).put("msg", "ok");
            } else {
                answer.put("code", 404).put("msg", "no such call: " + path);
            }
        } catch (JSONException e) {
            answer = new JSONObject();
            try {
                answer.put("code", 400).put("msg", "bad request: " + e.getMessage());
            } catch (JSONException ignored) {
                // a plain put does not fail
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject login(JSONObject request) throws JSONException {
        String type = request.optString("type");
        String key = type.equals("guest") ? "guest:" + request.optString("deviceId")
                : type.equals("wechat") && !request.optString("code").isEmpty() ? "wechat:" + request.optString("code") : null;
        if (key == null) {
            return new JSONObject().put("code", 400).put("msg", "no login code");
        }
        String[] account = accounts.computeIfAbsent(key, k -> new String[] {
                String.valueOf(100000 + accounts.size()), UUID.randomUUID().toString()});
        JSONObject lock = settings.getJSONObject("accounts").optJSONObject(key);
        JSONObject data = new JSONObject().put("userId", account[0]).put("accessKey", account[1])
                .put("lock", lock != null && lock.optBoolean("lock"))
                .put("refuseEnterGame", lock != null && lock.optBoolean("refuseEnterGame"));
        return new JSONObject().put("code", 200).put("msg", "ok").put("data", data);
    }
}

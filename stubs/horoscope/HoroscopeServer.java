package horoscope;

// Stand-in for the outside horoscope API that AMainActivity calls (GET /api/horoscope?type=&time=):
// a small HTTP server on this machine. It answers from the request's type (a sign) and time (a
// period) with {"code":200,"msg":...,"data":{"title","type","time"}}, or an error code and message
// when either is unknown. Point the app at it with the system property velvidex.a.http.host.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.time.DayOfWeek;
import java.util.HashMap;
import java.util.Map;

public class HoroscopeServer {

    private static final String[][] SIGNS = {
            {"aries", "白羊座"}, {"taurus", "金牛座"}, {"gemini", "双子座"}, {"cancer", "巨蟹座"},
            {"leo", "狮子座"}, {"virgo", "处女座"}, {"libra", "天秤座"}, {"scorpio", "天蝎座"},
            {"sagittarius", "射手座"}, {"capricorn", "摩羯座"}, {"aquarius", "水瓶座"}, {"pisces", "双鱼座"}};

    private final HttpServer server;

    /** Starts on 127.0.0.1 at the given port (0: any free port). */
    public HoroscopeServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/horoscope", this::handle);
        server.start();
    }

    /** The address to give as velvidex.a.http.host. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String type = query.get("type");
        String title = null;
        for (String[] sign : SIGNS) {
            if (sign[0].equals(type)) title = sign[1];
        }
        String period = period(query.get("time"));
        String json;
        if (title == null) {
            json = "{\"code\":-2,\"msg\":\"type 参数错误\",\"data\":null}";
        } else if (period == null) {
            json = "{\"code\":-2,\"msg\":\"time 参数错误\",\"data\":null}";
        } else {
            json = "{\"code\":200,\"msg\":\"数据请求成功\",\"data\":{\"title\":\"" + title + "\",\"type\":\"" + type
                    + "\",\"time\":\"" + period + "\"}}";
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The dates a period covers, counted from today. */
    private static String period(String time) {
        LocalDate today = LocalDate.now();
        if (time == null) return null;
        switch (time) {
            case "today":
                return today.toString();
            case "nextday":
                return today.plusDays(1).toString();
            case "week":
                return today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)) + "~"
                        + today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
            case "month":
                return today.withDayOfMonth(1) + "~" + today.with(TemporalAdjusters.lastDayOfMonth());
            case "year":
                return String.valueOf(today.getYear());
            default:
                return null;
        }
    }
}

// Stand-in for the app's vendor HTTP server (the real one can't be had). It answers the app's
// requests on 127.0.0.1 from its own small data set (StandinData), in the formats the app's parsers read.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import standin.StandinData.City;
import standin.StandinData.Province;

/**
 * Stand-in for the app's server. Start it with {@link #start(int)} and point the app at it with the
 * ConfigProvider row {@code wgroupname/server_host = 127.0.0.1:<port>}; or run {@code main} (port from
 * args[0], default 8080).
 *
 * <p>Data set: provinces 10101 北京/Beijing (cities 101010100 北京 Beijing, 101010200 海淀 Haidian,
 * 101010300 朝阳 Chaoyang), 10102 上海/Shanghai (101020100 上海 Shanghai, 101020200 闵行 Minhang),
 * 10128 广东/Guangdong (101280101 广州 Guangzhou, 101280601 深圳 Shenzhen, 101280701 珠海 Zhuhai).
 * The weather of a city follows from its code and the date (hour for the current conditions); the
 * default city (no name asked) is Beijing. Cells (LAC/cell id) → city: 4113/10100 Beijing,
 * 4113/10200 Haidian, 4114/10300 Chaoyang, 6170/20100 Shanghai, 6171/20200 Minhang,
 * 9340/280101 Guangzhou, 9360/280601 Shenzhen, 9370/280701 Zhuhai.
 *
 * <p>Endpoints: {@code /phone/services}, {@code /phone/weather-config.xml},
 * {@code /mservices/weather/v2/weather.action?cityname=|citycode=[&type=hourly]} (404 for an unknown city),
 * {@code /mservices/weather/v2/cities.action?province=|index=|keyword=} (no parameter: the provinces,
 * as {@code <city>} rows whose code is the province id), {@code /mservices/weather/v2/news.action},
 * POST {@code /mservices/weather/v2/location.action}, {@code /mservices/weather/user/pref.action} and
 * {@code pref-update.action} (per {@code borqsPassport} cookie; 401 for a passport it did not issue),
 * {@code /resource/weather/weather-image/<name>.png}, {@code /resource/weather/city-image/{n|w}/<bg>.jpg},
 * {@code /mservices/phone/clientVersion.action}, {@code /mclient/<name>.apk}, sign-in under
 * {@code /mservices/phone/} (secure/logon, numsp, reginnsp, regmsp, regreqsms, regact, s/moduser),
 * {@code /mobile/customservice/executeask.action}, the app-more page {@code /appmore/list.action} with
 * APKs {@code /appmore/apk/<softId>.apk}, uploads {@code /appmore/files/<name>} (PUT/POST/GET/DELETE)
 * and {@code /SoftController.ashx}. APKs honour {@code Range} (206).
 *
 * <p>For tests: {@link #setClientVersion}, {@link #apkBytes()}, {@link #appMoreApkBytes},
 * {@link #addAccount}, {@link #activationCode}, {@link #accountPassword}, {@link #userOf},
 * {@link #profileCityCodes}, {@link #profileUnit}, {@link #requestCount}, {@link #uploaded}.
 */
public final class WeatherServer {

    private static final class Account {
        final String user;
        final int id;
        String password, code;
        boolean active, temporal;
        List<String> cities = new ArrayList<>();
        String unit = "C";
        int alpha = 50;
        Account(String user, String password, int id) { this.user = user; this.password = password; this.id = id; }
    }

    private static final String[] BACKGROUND_SIZES = {"n", "w"};
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-server");
        t.setDaemon(true);
        return t;
    });
    private final SecureRandom random = new SecureRandom();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Set<String> sids = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<String> questions = new ArrayList<>();
    private volatile String clientVersion = "01.00.00";
    private int nextUserId = 1000;

    private WeatherServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", x -> {
            try {
                handle(x);
            } catch (Exception e) {
                send(x, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                x.close();
            }
        });
        server.setExecutor(pool);
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static WeatherServer start(int port) {
        try {
            return new WeatherServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        WeatherServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("standin.WeatherServer listening on 127.0.0.1:" + s.getPort());
    }

    /** The version clientVersion.action offers; above the app's own version it names an APK. */
    public void setClientVersion(String version) {
        clientVersion = version;
    }

    /** The bytes of the upgrade APK for the version offered now. */
    public byte[] apkBytes() {
        return apk("mobeeweather-" + clientVersion);
    }

    /** The bytes of an app-more APK, by softId (1001 or 1002). */
    public byte[] appMoreApkBytes(String softId) {
        return apk("appmore-" + softId);
    }

    /** Adds an active account (test setup); the app then signs in with it through logon. */
    public synchronized void addAccount(String user, String password) {
        Account a = new Account(user, password, nextUserId++);
        a.active = true;
        accounts.put(user, a);
    }

    /** The activation code issued to a user by regmsp/regreqsms and not used yet, else null. */
    public synchronized String activationCode(String user) {
        Account a = accounts.get(user);
        return a == null ? null : a.code;
    }

    /** A user's current password (set by regmsp, reginnsp or moduser), else null. */
    public synchronized String accountPassword(String user) {
        Account a = accounts.get(user);
        return a == null ? null : a.password;
    }

    /** The user a passport was issued to by logon, else null. */
    public synchronized String userOf(String passport) {
        return sessions.get(passport);
    }

    /** The city codes of a user's profile, in order (empty for an unknown user). */
    public synchronized List<String> profileCityCodes(String user) {
        Account a = accounts.get(user);
        return a == null ? new ArrayList<>() : new ArrayList<>(a.cities);
    }

    /** The temperature unit ("C" or "F") of a user's profile, else null. */
    public synchronized String profileUnit(String user) {
        Account a = accounts.get(user);
        return a == null ? null : a.unit;
    }

    /** How many requests so far had a path (with query) starting with the given text. */
    public int requestCount(String pathPrefix) {
        synchronized (requests) {
            int n = 0;
            for (String r : requests) if (r.startsWith(pathPrefix)) n++;
            return n;
        }
    }

    /** The body last stored under /appmore/files/<name>, else null. */
    public synchronized byte[] uploaded(String name) {
        return uploads.get(name);
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getRawPath();
        String raw = x.getRequestURI().getRawQuery();
        synchronized (requests) {
            requests.add(path + (raw == null ? "" : "?" + raw));
        }
        Map<String, String> q = query(raw);
        x.getResponseHeaders().set("X-Power-By", "Borqs");
        String host = x.getRequestHeaders().getFirst("Host") == null ? "127.0.0.1:" + getPort() : x.getRequestHeaders().getFirst("Host");
        if (path.equals("/phone/services")) {
            StringBuilder sb = new StringBuilder("<services>");
            String[][] entries = {{"logon", "/mservices/phone/secure/logon.action"}, {"regreqsms", "/mservices/phone/regreqsms.action"},
                    {"regact", "/mservices/phone/regact.action"}, {"moduser", "/mservices/phone/s/moduser.action"},
                    {"numsp", "/mservices/phone/numsp.action"}, {"reginnsp", "/mservices/phone/reginnsp.action"},
                    {"regmsp", "/mservices/phone/regmsp.action"}, {"clientversion", "/mservices/phone/clientVersion.action"},
                    {"weathernews", "/mservices/offline/qc.action?id=409&hp=1"}};
            for (String[] e : entries) sb.append("<service>").append(el("title", e[0])).append(el("entry", e[1])).append("</service>");
            xml(x, 200, sb.append("</services>"));
        } else if (path.equals("/phone/weather-config.xml")) {
            StringBuilder sb = new StringBuilder("<config><services><service>").append(el("title", "city-weather"))
                    .append(el("entry", "/mservices/weather/v2/weather.action")).append("</service></services><codeMapping>");
            for (String row : StandinData.CODES) {
                String[] f = row.split("\\|");
                sb.append("<item>").append(el("code", f[0])).append(el("text", f[1])).append(el("textCn", f[2]))
                        .append(el("dayImage", f[3] + ".png")).append(el("daySmallImage", f[3] + "_s.png"))
                        .append(el("nightImage", f[4] + ".png")).append(el("nightSmallImage", f[4] + "_s.png")).append("</item>");
            }
            xml(x, 200, sb.append("</codeMapping></config>"));
        } else if (path.equals("/mservices/weather/v2/weather.action")) {
            String name = q.containsKey("citycode") ? q.get("citycode") : q.get("cityname");
            City c = name == null || name.trim().isEmpty() ? StandinData.allCities().get(0) : StandinData.findCity(name);
            if (c == null) {
                xml(x, 404, new StringBuilder("<error>").append(el("msg", "unknown city: " + name)).append("</error>"));
            } else {
                send(x, 200, "text/xml; charset=utf-8", StandinData.weatherXml(c, LocalDateTime.now()).getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/mservices/weather/v2/cities.action")) {
            StringBuilder sb = new StringBuilder("<cities>");
            if (q.containsKey("province") || q.containsKey("index") || q.containsKey("keyword")) {
                Province p = StandinData.findProvince(q.get("province"));
                List<City> list = q.containsKey("province") ? (p == null ? new ArrayList<>() : p.cities)
                        : StandinData.search(q.containsKey("index") ? q.get("index") : q.get("keyword"));
                for (City c : list) {
                    sb.append("<city>").append(el("code", c.code)).append(el("name", c.name)).append(el("nameEn", c.nameEn))
                            .append(el("provinceName", c.province.name)).append(el("provinceNameEn", c.province.nameEn))
                            .append(el("countryName", "中国")).append(el("countryNameEn", "China")).append("</city>");
                }
            } else {
                for (Province p : StandinData.PROVINCES) {
                    sb.append("<city>").append(el("code", p.id)).append(el("name", p.name)).append(el("nameEn", p.nameEn))
                            .append(el("countryName", "中国")).append(el("countryNameEn", "China")).append("</city>");
                }
            }
            xml(x, 200, sb.append("</cities>"));
        } else if (path.equals("/mservices/weather/v2/news.action")) {
            LocalDateTime now = LocalDateTime.now().withMinute(0);
            StringBuilder sb = new StringBuilder("<news>");
            int i = 0;
            for (City c : StandinData.allCities()) {
                StandinData.Day d = StandinData.day(c, now.toLocalDate());
                sb.append("<item>").append(el("id", now.format(DateTimeFormatter.ofPattern("yyMMdd")) + String.format("%02d", ++i)))
                        .append(el("title", c.name + " " + StandinData.codeTextCn(d.code) + " " + d.low + "~" + d.high + "℃"))
                        .append(el("time", now.format(DateTimeFormatter.ofPattern("yy-MM-dd HH:mm")))).append("</item>");
            }
            xml(x, 200, sb.append("</news>"));
        } else if (path.equals("/mservices/weather/v2/location.action")) {
            location(x);
        } else if (path.equals("/mservices/weather/user/pref.action") || path.equals("/mservices/weather/user/pref-update.action")) {
            pref(x, path.endsWith("pref.action"), q);
        } else if (path.startsWith("/resource/weather/weather-image/") && path.endsWith(".png")) {
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
            if (!StandinData.isWeatherImage(name) || name.equals("unknown")) {
                notFound(x);
            } else {
                int size = name.endsWith("_s") ? 24 : 64;
                sendBytes(x, "image/png", StandinData.image(name, "png", size, size));
            }
        } else if (path.startsWith("/resource/weather/city-image/") && path.endsWith(".jpg")) {
            String[] parts = path.substring("/resource/weather/city-image/".length(), path.length() - 4).split("/");
            if (parts.length != 2 || !List.of(BACKGROUND_SIZES).contains(parts[0]) || !List.of(StandinData.BACKGROUNDS).contains(parts[1])) {
                notFound(x);
            } else {
                boolean wide = parts[0].equals("w");
                sendBytes(x, "image/jpeg", StandinData.image(parts[1], "jpg", wide ? 480 : 320, wide ? 800 : 480));
            }
        } else if (path.equals("/mservices/phone/clientVersion.action")) {
            String offered = clientVersion;
            String current = q.getOrDefault("swVersion", "");
            boolean newer = offered.compareTo(current) > 0;
            StringBuilder sb = new StringBuilder("<clientversion>").append(el("version", offered))
                    .append(el("url", newer ? "http://" + host + "/mclient/mobeeweather-" + offered + ".apk" : ""))
                    .append(el("size", newer ? String.valueOf(apkBytes().length) : ""))
                    .append(el("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))))
                    .append(el("desc", newer ? "新版本 " + offered : "")).append("</clientversion>");
            xml(x, 200, sb);
        } else if (path.startsWith("/mclient/") && path.endsWith(".apk")) {
            String name = path.substring("/mclient/".length(), path.length() - 4);
            if (!name.equals("mobeeweather-" + clientVersion) && !List.of("mreaderg", "mreader10", "mreader15", "mreader20").contains(name)) {
                notFound(x);
            } else {
                x.getResponseHeaders().set("Content-disposition", "attachment; filename = \"" + name + ".apk\"");
                sendBytes(x, "application/vnd.android.package-archive", apk(name));
            }
        } else if (path.startsWith("/mservices/phone/")) {
            account(x, path.substring("/mservices/phone/".length()), q);
        } else if (path.equals("/mobile/customservice/executeask.action")) {
            String passport = q.containsKey("borqsPassport") ? q.get("borqsPassport") : null;
            String user;
            int count;
            synchronized (this) {
                user = sessions.get(passport) != null ? sessions.get(passport) : sessionUser(x);
                if ("POST".equals(x.getRequestMethod())) {
                    String question = query(new String(body(x), StandardCharsets.UTF_8)).get("question");
                    if (question != null && !question.trim().isEmpty()) questions.add((user == null ? "guest" : user) + ": " + question);
                }
                count = questions.size();
            }
            String page = "<html><head><meta charset=\"utf-8\"><title>意见反馈</title></head><body><h1>意见反馈</h1><p>用户: "
                    + StandinData.esc(user == null ? "游客" : user) + "</p><p>已收到 " + count + " 条意见</p>"
                    + "<form method=\"post\"><textarea name=\"question\"></textarea><input type=\"submit\" value=\"提交\"></form></body></html>";
            send(x, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/appmore/list.action")) {
            StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>精品应用</title></head><body><ul>");
            for (String row : StandinData.APPS) {
                String[] a = row.split("\\|");
                String link = "about:blank?Do=DownApp&softId=" + a[0] + "&name=" + enc(a[1]) + "&url="
                        + enc("http://" + host + "/appmore/apk/" + a[0] + ".apk") + "&package=" + a[2] + "&appID=" + a[3]
                        + "&packagesize=" + appMoreApkBytes(a[0]).length + "&version=" + a[4];
                sb.append("<li><a href=\"").append(StandinData.esc(link)).append("\">").append(a[1]).append(' ').append(a[4]).append("</a></li>");
            }
            send(x, 200, "text/html; charset=utf-8", sb.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/appmore/apk/") && path.endsWith(".apk")) {
            String[] app = StandinData.app(path.substring("/appmore/apk/".length(), path.length() - 4));
            if (app == null) {
                notFound(x);
            } else {
                x.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + app[2] + ".apk");
                sendBytes(x, "application/vnd.android.package-archive", appMoreApkBytes(app[0]));
            }
        } else if (path.startsWith("/appmore/files/") && path.length() > "/appmore/files/".length()) {
            String name = path.substring("/appmore/files/".length());
            String method = x.getRequestMethod();
            byte[] stored;
            synchronized (this) {
                if (method.equals("PUT") || method.equals("POST")) uploads.put(name, body(x));
                stored = method.equals("DELETE") ? uploads.remove(name) : uploads.get(name);
            }
            if (stored == null) {
                notFound(x);
            } else if (method.equals("GET")) {
                sendBytes(x, "application/octet-stream", stored);
            } else {
                xml(x, 200, new StringBuilder("<r>").append(el("status", "0")).append(el("size", String.valueOf(stored.length))).append("</r>"));
            }
        } else if (path.equals("/SoftController.ashx")) {
            send(x, StandinData.app(q.getOrDefault("softId", "")) == null ? 404 : 200, "text/plain; charset=utf-8",
                    q.getOrDefault("action", "").getBytes(StandardCharsets.UTF_8));
        } else {
            notFound(x);
        }
    }

    /** Cell → city, from the cell tower in the JSON body; 404 for an unknown cell. */
    private void location(HttpExchange x) throws IOException {
        String json = new String(body(x), StandardCharsets.UTF_8);
        Matcher cell = Pattern.compile("\"cell_id\"\\s*:\\s*(-?\\d+)").matcher(json);
        Matcher lac = Pattern.compile("\"location_area_code\"\\s*:\\s*(-?\\d+)").matcher(json);
        City c = cell.find() && lac.find() ? StandinData.findCell(Integer.parseInt(lac.group(1)), Integer.parseInt(cell.group(1))) : null;
        if (c == null) {
            send(x, 404, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Matcher lang = Pattern.compile("\"address_language\"\\s*:\\s*\"en").matcher(json);
        boolean en = lang.find();
        String city = en ? c.nameEn : c.name, region = en ? c.province.nameEn : c.province.name;
        String reply = "{\"location\":{\"latitude\":" + c.lat + ",\"longitude\":" + c.lon + ",\"accuracy\":" + (500 + c.cellId % 1000)
                + ",\"address\":{\"street_number\":\"\",\"street\":\"\",\"postal_code\":\"\",\"city\":\"" + city + "\",\"county\":\""
                + city + "\",\"region\":\"" + region + "\",\"country\":\"" + (en ? "China" : "中国") + "\",\"country_code\":\"CN\"}},"
                + "\"access_token\":\"" + token() + "\"}";
        send(x, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** The user's profile (read) or its update from the query; 401 without a passport this server issued. */
    private void pref(HttpExchange x, boolean read, Map<String, String> q) throws IOException {
        StringBuilder sb = new StringBuilder();
        synchronized (this) {
            Account a = accounts.get(sessionUser(x));
            if (a == null) {
                send(x, 401, "text/xml; charset=utf-8", null);
                return;
            }
            if (read) {
                List<String> names = new ArrayList<>(), namesEn = new ArrayList<>();
                for (String code : a.cities) {
                    City c = StandinData.findCity(code);
                    names.add(c.name);
                    namesEn.add(c.nameEn);
                }
                sb.append("<pref>").append(el("cityName", String.join(",", names))).append(el("cityNameEn", String.join(",", namesEn)))
                        .append(el("cityCode", String.join(",", a.cities))).append(el("userId", String.valueOf(a.id)))
                        .append(el("temperatureUnit", a.unit)).append(el("alpha", String.valueOf(a.alpha))).append("</pref>");
            } else {
                List<String> codes = new ArrayList<>();
                String error = null;
                for (String code : q.getOrDefault("citycodes", String.join(",", a.cities)).split(",")) {
                    if (code.trim().isEmpty()) continue;
                    if (StandinData.findCity(code.trim()) == null || !code.trim().matches("\\d+")) error = "unknown city code: " + code;
                    else if (!codes.contains(code.trim())) codes.add(code.trim());
                }
                String unit = q.getOrDefault("temperatureunit", a.unit).toUpperCase();
                String alpha = q.getOrDefault("alpha", String.valueOf(a.alpha));
                if (!unit.equals("C") && !unit.equals("F")) error = "bad temperatureunit: " + unit;
                if (!alpha.matches("\\d{1,3}") || Integer.parseInt(alpha) > 100) error = "bad alpha: " + alpha;
                if (error == null) {
                    a.cities = codes;
                    a.unit = unit;
                    a.alpha = Integer.parseInt(alpha);
                }
                sb.append("<r>").append(el("status", error == null ? "0" : "1")).append(el("msg", error == null ? "ok" : error)).append("</r>");
            }
        }
        xml(x, 200, sb);
    }

    /** Sign-in, registration and account changes under /mservices/phone/. */
    private void account(HttpExchange x, String action, Map<String, String> q) throws IOException {
        StringBuilder sb = new StringBuilder("<r>");
        synchronized (this) {
            String user = q.get("user");
            Account a = user == null ? null : accounts.get(user);
            if (action.equals("secure/logon.action")) {
                String auth = x.getRequestHeaders().getFirst("Authorization");
                Account signedIn = null;
                if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
                    String pair;
                    try {
                        pair = new String(Base64.getMimeDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
                    } catch (IllegalArgumentException e) {
                        pair = "";
                    }
                    int colon = pair.indexOf(':');
                    Account acc = colon < 0 ? null : accounts.get(pair.substring(0, colon));
                    if (acc != null && acc.active && acc.password.equals(pair.substring(colon + 1))) signedIn = acc;
                }
                if (signedIn == null) {
                    x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"weather\"");
                    send(x, 401, "text/xml; charset=utf-8", null);
                    return;
                }
                String passport = token();
                sessions.put(passport, signedIn.user);
                sb.append(el("status", "0")).append(el("passport", passport)).append(el("username", signedIn.user))
                        .append(el("email", signedIn.user.contains("@") ? signedIn.user : ""))
                        .append(el("phone", signedIn.user.matches("\\d+") ? signedIn.user : "")).append(el("userid", String.valueOf(signedIn.id)))
                        .append(el("globaluserid", "g" + signedIn.id)).append(el("thirduserid", "")).append(el("nickname", signedIn.user));
            } else if (action.equals("numsp.action")) {
                String sid = token();
                sids.add(sid);
                sb.append(el("status", "0")).append(el("sid", sid)).append(el("timeout", "300"));
            } else if (action.equals("reginnsp.action")) {
                String imsi = q.getOrDefault("imsi", "");
                imsi = imsi.contains("?") ? imsi.substring(0, imsi.indexOf('?')) : imsi;
                if (!sids.contains(q.get("sid"))) {
                    sb.append(el("status", "1")).append(el("msg", "invalid sid"));
                } else if (imsi.isEmpty()) {
                    sb.append(el("status", "2")).append(el("msg", "imsi required"));
                } else {
                    Account acc = accounts.get("u" + imsi);
                    if (acc == null) {
                        acc = new Account("u" + imsi, token().substring(0, 12), nextUserId++);
                        acc.active = acc.temporal = true;
                        accounts.put(acc.user, acc);
                    }
                    sb.append(el("status", "0")).append(el("username", acc.user)).append(el("password", acc.password))
                            .append(el("temporal", String.valueOf(acc.temporal))).append(el("phone", ""))
                            .append(el("globaluserid", "g" + acc.id)).append(el("thirduserid", "")).append(el("userid", String.valueOf(acc.id)));
                }
            } else if (action.equals("regmsp.action")) {
                String pwd = q.get("pwd");
                if (user == null || user.isEmpty() || pwd == null || pwd.isEmpty()) {
                    sb.append(el("status", "2")).append(el("msg", "user and pwd required"));
                } else if (a != null && a.active) {
                    sb.append(el("status", "3")).append(el("msg", "user exists"));
                } else {
                    a = new Account(user, pwd, nextUserId++);
                    a.code = code();
                    accounts.put(user, a);
                    sb.append(el("status", "0")).append(el("msg", "activation code issued"));
                }
            } else if (action.equals("regreqsms.action")) {
                if (a == null) {
                    sb.append(el("status", "4")).append(el("msg", "no such user"));
                } else if (a.active) {
                    sb.append(el("status", "5")).append(el("msg", "already active"));
                } else {
                    a.code = code();
                    sb.append(el("status", "0")).append(el("msg", "sms sent"));
                }
            } else if (action.equals("regact.action")) {
                if (a == null || a.active || a.code == null || !a.code.equals(q.get("vcode"))) {
                    sb.append(el("status", "6")).append(el("msg", "wrong activation code"));
                } else {
                    a.active = true;
                    a.code = null;
                    sb.append(el("status", "0")).append(el("msg", "activated"));
                }
            } else if (action.equals("s/moduser.action")) {
                Account acc = accounts.get(sessionUser(x));
                String passwd = q.get("passwd");
                if (acc == null) {
                    send(x, 401, "text/xml; charset=utf-8", null);
                    return;
                } else if (passwd == null || passwd.isEmpty()) {
                    sb.append(el("status", "7")).append(el("msg", "passwd required"));
                } else {
                    acc.password = passwd;
                    sb.append(el("status", "0")).append(el("msg", "ok")).append(el("support", "true"))
                            .append(el("username", acc.user)).append(el("password", passwd));
                }
            } else {
                notFound(x);
                return;
            }
        }
        xml(x, 200, sb.append("</r>"));
    }

    /** The user of the first borqsPassport cookie this server issued, else null. */
    private synchronized String sessionUser(HttpExchange x) {
        for (String header : x.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("borqsPassport") && sessions.containsKey(kv[1])) return sessions.get(kv[1]);
            }
        }
        return null;
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte v : b) sb.append(String.format("%02x", v));
        return sb.toString();
    }

    private String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static byte[] apk(String name) {
        try {
            return StandinData.apk(name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query parameters, %-decoded as UTF-8 ('+' is a space); a value may also arrive raw. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else {
                out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String el(String name, String text) {
        return "<" + name + ">" + StandinData.esc(text) + "</" + name + ">";
    }

    private static byte[] body(HttpExchange x) throws IOException {
        try (InputStream in = x.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void xml(HttpExchange x, int status, StringBuilder doc) throws IOException {
        send(x, status, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + doc).getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange x) throws IOException {
        send(x, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) x.getResponseBody().write(body);
    }

    /** The whole body, or with "Range: bytes=a-[b]" the part asked for (206), 416 past the end. */
    private static void sendBytes(HttpExchange x, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = x.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (m == null || !m.matches() || m.group(1).isEmpty()) {
            send(x, 200, type, body);
            return;
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(m.group(2)), body.length - 1);
        if (from >= body.length || from > to) {
            x.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            send(x, 416, "text/plain; charset=utf-8", null);
            return;
        }
        x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        byte[] part = new byte[to - from + 1];
        System.arraycopy(body, from, part, 0, part.length);
        send(x, 206, type, part);
    }
}

/*
 * Runs a local HTTP server and answers each request by its shape. A POST body goes through
 * request(), which takes its data field as base64 JSON or plain JSON. api() then chooses the reply
 * by method_name under the instance lock, and handle() wraps that reply in an ALL_IN_ONE object.
 * Other requests get generated media chosen by path, or a 404. The parsed data tree is changed in
 * place for view counts, new comments and new users, and lastId numbers both comments and users.
 * Favourites are kept as "user|kind|id" keys, and ratings per radio are keyed by device.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's PHP backend (Setting.SERVER_URL, "speed_api.php"), which cannot be had. It
 * answers the app's requests from the data in stubs/server-data.json (or the
 * file in system property stub.data); views, comments, favourites, ratings, users, reports and
 * transactions live in memory per instance. It also serves the media its URLs point at: /image/..
 * (solid PNG), /radio/.. (one second of tone, WAV), *.html pages and /video/.. bytes.
 */
public class StubServer {

    static final String[] KINDS = {"live", "movie", "radio"};
    final HttpServer http;
    final JsonObject data;
    final List<String> favs = new ArrayList<>();
    final Map<String, Map<String, String[]>> ratings = new LinkedHashMap<>();
    public final List<JsonObject> reports = new ArrayList<>(), transactions = new ArrayList<>();
    int lastId = 100;
    /** The app package that the backend serves; any other is refused with "-1". */
    public volatile String packageName = "com.solvomex.rtnc";

    StubServer(int port) throws IOException {
        String file = System.getProperty("stub.data", "stubs/server-data.json");
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonObject c : list("comments")) c.addProperty("id", String.valueOf(++lastId));
        for (JsonElement r : data.getAsJsonArray("ratings")) {
            JsonArray a = r.getAsJsonArray();
            rated(a.get(0).getAsString()).put(a.get(1).getAsString(), new String[]{a.get(2).getAsString(), a.get(3).getAsString()});
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start() {
        return start(0);
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String url() {
        return base() + "speed_api.php";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + http.getAddress().getPort();
        byte[] out;
        String type;
        try {
            if (ex.getRequestMethod().equals("POST")) {
                byte[] body = ex.getRequestBody().readAllBytes();
                JsonObject resp = new JsonObject();
                JsonElement all;
                try {
                    all = api(request(ex.getRequestHeaders().getFirst("Content-Type"), body), host);
                } catch (Exception e) {
                    all = status("0", e.getMessage() == null ? e.toString() : e.getMessage());
                }
                resp.add("ALL_IN_ONE", all);
                out = resp.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else if (path.startsWith("/image/")) {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int rgb = path.hashCode() & 0xffffff | 0x404040;
                for (int i = 0; i < 64 * 64; i++) img.setRGB(i % 64, i / 64, rgb);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                out = png.toByteArray();
                type = "image/png";
            } else if (path.startsWith("/radio/")) {
                ByteBuffer wav = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN);
                wav.put("RIFF".getBytes()).putInt(36 + 8000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                        .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                        .put("data".getBytes()).putInt(8000);
                for (int i = 0; i < 8000; i++) wav.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
                out = wav.array();
                type = "audio/wav";
            } else if (path.endsWith(".html")) {
                out = ("<html><body><h1>" + path + "</h1><p>Stub page.</p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.endsWith(".m3u8")) {
                out = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1,\nsegment.ts\n#EXT-X-ENDLIST\n".getBytes();
                type = "application/vnd.apple.mpegurl";
            } else if (path.endsWith(".srt")) {
                out = "1\n00:00:00,000 --> 00:00:01,000\nSubtitle\n".getBytes();
                type = "text/plain";
            } else if (path.startsWith("/video/")) {
                out = new byte[1024];
                type = "video/mp4";
            } else {
                out = "not found".getBytes();
                type = null;
            }
        } catch (Exception e) {
            out = e.toString().getBytes();
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "text/plain" : type);
        ex.sendResponseHeaders(type == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The "data" field of a multipart (or url-encoded) form: base64 of JSON, or plain JSON. */
    static JsonObject request(String contentType, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1), value = null;
        if (contentType != null && contentType.contains("boundary=")) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head > 0 && part.substring(0, head).contains("name=\"data\"")) {
                    value = part.substring(head + 4).replaceAll("\r\n$", "");
                }
            }
        } else {
            for (String kv : text.split("&")) {
                if (kv.startsWith("data=")) value = URLDecoder.decode(kv.substring(5), "UTF-8");
            }
        }
        if (value == null) throw new IllegalArgumentException("Missing data field");
        String b64 = value.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
        String json;
        try {
            json = new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
            JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            json = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        return JsonParser.parseString(json).getAsJsonObject();
    }

    // ---------------------------------------------------------------- API

    synchronized JsonElement api(JsonObject r, String h) {
        String m = s(r, "method_name"), uid = s(r, "user_id");
        if (!packageName.equals(s(r, "package_name"))) return status("-1", "Unauthorised access");
        JsonObject user = find(list("users"), "id", uid);
        JsonArray a = new JsonArray();
        JsonObject o = new JsonObject();
        switch (m) {
            case "app_details": {
                JsonObject app = data.getAsJsonObject("app_details").deepCopy();
                for (String k : new String[]{"app_logo", "app_website", "app_privacy_policy", "url"}) app.addProperty(k, u(h, s(app, k)));
                a.add(app);
                return a;
            }
            case "home":
            case "search": {
                if (!uid.isEmpty() && user == null) return status("-2", "Invalid user");
                String q = s(r, "search_value").trim().toLowerCase(Locale.ROOT);
                if (m.equals("home")) {
                    JsonArray b = new JsonArray();
                    for (JsonObject x : list("banners")) b.add(obj("bid", s(x, "bid"), "banner_title", s(x, "title"),
                            "banner_sort_info", s(x, "info"), "banner_type", s(x, "type"), "banner_image", u(h, s(x, "image"))));
                    o.add("banner", b);
                }
                for (String kind : KINDS) {
                    List<JsonObject> items = new ArrayList<>(list(kind));
                    if (m.equals("home")) {
                        Collections.reverse(items);
                        items = items.subList(0, Math.min(10, items.size()));
                    } else {
                        items.removeIf(x -> q.isEmpty() || !s(x, "title").toLowerCase(Locale.ROOT).contains(q));
                    }
                    o.add(kind, out(kind, items, h, uid));
                }
                return o;
            }
            case "cat_list": {
                String table = s(r, "table");
                if (!table.matches("tv|movie|radio")) throw new IllegalArgumentException("Unknown table");
                for (JsonObject c : list("categories")) {
                    if (s(c, "type").equals(table)) a.add(obj("cid", s(c, "cid"), "category_name", s(c, "name"),
                            "category_image", u(h, s(c, "image")), "category_image_thumb", thumb(h, s(c, "image"))));
                }
                return page(a, r, 12);
            }
            case "cat_live_tv":
            case "cat_movie":
            case "cat_radio": {
                String kind = m.equals("cat_live_tv") ? "live" : m.substring(4), cat = s(r, "cat_id");
                boolean all = cat.isEmpty() || cat.equals("null");
                if (!all && find(list("categories"), "cid", cat) == null) throw new IllegalArgumentException("Unknown category");
                return page(out(kind, filter(kind, x -> all || s(x, "cat").equals(cat)), h, uid), r, 12);
            }
            case "news_list":
                return page(out("news", list("news"), h, uid), r, 12);
            case "ban_live":
            case "ban_movie":
            case "ban_radio":
            case "ban_news": {
                String kind = m.substring(4);
                JsonObject ban = find(list("banners"), "bid", s(r, "banner_id"));
                if (ban == null || !s(ban, "type").equals(kind)) throw new IllegalArgumentException("Unknown banner");
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement id : ban.getAsJsonArray("items")) items.add(find(list(kind), "id", id.getAsString()));
                return page(out(kind, items, h, uid), r, 12);
            }
            case "movie_id":
            case "live_id": {
                String kind = m.substring(0, m.indexOf('_')), id = s(r, "post_id");
                JsonObject x = find(list(kind), "id", id);
                if (x == null) return status("0", "Not found");
                x.addProperty("views", String.valueOf(Integer.parseInt(s(x, "views")) + 1));
                JsonObject d = kind.equals("live")
                        ? obj("id", id, "name", s(x, "title"), "video_type", s(x, "type"), "video_url", u(h, s(x, "url")),
                        "image", u(h, s(x, "image")), "image_thumb", thumb(h, s(x, "image")), "description", s(x, "desc"),
                        "total_views", s(x, "views"), "total_share", "0", "isPremium", premium(x) ? "Paid" : "Free")
                        : obj("id", id, "video_cat_id", s(x, "cat"), "video_title", s(x, "title"), "video_description", s(x, "desc"),
                        "video_image_thumb", thumb(h, s(x, "image")), "video_image", u(h, s(x, "image")), "video_type", s(x, "type"),
                        "video_quality", x.has("q480") || x.has("q720") || x.has("q1080") ? "1" : "0", "video_url", u(h, s(x, "url")),
                        "video_url_480", u(h, s(x, "q480")), "video_url_720", u(h, s(x, "q720")), "video_url_1080", u(h, s(x, "q1080")),
                        "subtitle_on_off", x.has("subs") ? "1" : "0", "total_views", s(x, "views"), "total_share", "0",
                        "isPremium", premium(x) ? "1" : "0");
                JsonArray subs = x.has("subs") ? x.getAsJsonArray("subs") : new JsonArray();
                for (int i = 0; i < 3 && kind.equals("movie"); i++) {
                    d.addProperty("subtitle_language" + (i + 1), i < subs.size() ? subs.get(i).getAsJsonArray().get(0).getAsString() : "");
                    d.addProperty("subtitle_url" + (i + 1), i < subs.size() ? u(h, subs.get(i).getAsJsonArray().get(1).getAsString()) : "");
                }
                d.addProperty("is_favorite", favs.contains(uid + "|" + kind + "|" + id));
                a.add(d);
                o.add("comment", comments(id, s(r, "item_status")));
                o.add(kind, a);
                o.add("related", out(kind, filter(kind, y -> s(y, "cat").equals(s(x, "cat")) && y != x), h, uid));
                return o;
            }
            case "comment": {
                if (s(r, "comment_text").trim().isEmpty() || s(r, "item_id").isEmpty()) return status("0", "Comment is empty");
                data.getAsJsonArray("comments").add(obj("item_id", s(r, "item_id"),
                        "item_status", s(r, "item_status"), "user_name", s(r, "user_name"), "comment_text", s(r, "comment_text"),
                        "comment_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "id", String.valueOf(++lastId)));
                return status("1", "Comment added");
            }
            case "comment_id": {
                List<JsonElement> cs = new ArrayList<>();
                comments(s(r, "item_id"), s(r, "item_status")).forEach(c -> cs.add(0, c));
                for (JsonElement c : cs) {
                    c.getAsJsonObject().remove("item_status");
                    a.add(c);
                }
                return page(a, r, 10);
            }
            case "favorite_post": {
                String kind = s(r, "fav_type").equals("tv") ? "live" : s(r, "fav_type"), key = uid + "|" + kind + "|" + s(r, "post_id");
                if (user == null) return status("0", "Login required");
                if (!kind.matches("live|movie|radio") || find(list(kind), "id", s(r, "post_id")) == null) return status("0", "Unknown item");
                JsonObject res = favs.remove(key) ? obj("success", "0", "msg", "Removed from favourites")
                        : obj("success", "1", "msg", "Added to favourites");
                if (res.get("success").getAsString().equals("1")) favs.add(key);
                res.addProperty("is_favorite", favs.contains(key));
                a.add(res);
                return a;
            }
            case "get_favorite_Live":
            case "get_favorite_movie":
            case "get_favorite_radio": {
                String kind = m.equals("get_favorite_Live") ? "live" : m.substring(13);
                if (user == null) return status("0", "Login required");
                List<JsonObject> items = new ArrayList<>();
                for (String f : favs) if (f.startsWith(uid + "|" + kind + "|")) items.add(0, find(list(kind), "id", f.split("\\|")[2]));
                return page(out(kind, items, h, uid), r, 12);
            }
            case "single_radio_rate": {
                String[] rate = rated(s(r, "song_id")).getOrDefault(s(r, "device_id"), new String[]{"0", ""});
                a.add(obj("success", "1", "msg", rate[1], "message", rate[1], "rate", rate[0]));
                return a;
            }
            case "radio_rating": {
                String rate = s(r, "rate"), id = s(r, "post_id");
                if (find(list("radio"), "id", id) == null) return status("0", "Unknown radio");
                if (!rate.matches("[1-5]")) return status("0", "Rating must be 1 to 5");
                if (s(r, "message").trim().isEmpty()) return status("0", "Please write a review");
                rated(id).put(s(r, "device_id"), new String[]{rate, s(r, "message")});
                a.add(obj("success", "1", "msg", "Thanks for rating", "rate_avg", avg(id), "total_rate", String.valueOf(rated(id).size())));
                return a;
            }
            case "user_register":
            case "user_login": {
                String type = s(r, "type").isEmpty() ? "normal" : s(r, "type"), email = s(r, "email").trim();
                if (!type.equals("normal")) {
                    JsonObject u = find(list("users"), "auth_id", s(r, "auth_id"));
                    if (s(r, "auth_id").isEmpty()) return status("0", "Missing auth id");
                    if (u == null && (u = find(list("users"), "email", email)) == null) {
                        u = newUser(r, type);
                    }
                    return userReply(u, "Login successful");
                }
                if (m.equals("user_login")) {
                    JsonObject u = find(list("users"), "email", email);
                    if (u == null || !s(u, "password").equals(s(r, "password"))) return status("0", "Email or password is wrong");
                    return userReply(u, "Login successful");
                }
                if (s(r, "name").trim().isEmpty() || !email.contains("@") || s(r, "password").isEmpty()) return status("0", "Please fill in name, email and password");
                if (find(list("users"), "email", email) != null) return status("0", "Email already registered");
                return userReply(newUser(r, type), "Registration successful");
            }
            case "forgot_pass":
                return find(list("users"), "email", s(r, "user_email").trim()) == null ? status("0", "Email not found")
                        : status("1", "Password sent to your email");
            case "user_profile":
                return user == null ? status("0", "User not found") : userReply(user, "");
            case "user_profile_update": {
                String email = s(r, "email").trim();
                JsonObject other = find(list("users"), "email", email);
                if (user == null) return status("0", "User not found");
                if (s(r, "name").trim().isEmpty() || !email.contains("@")) return status("0", "Please fill in name and email");
                if (other != null && other != user) return status("0", "Email already registered");
                user.addProperty("name", s(r, "name"));
                user.addProperty("email", email);
                user.addProperty("phone", s(r, "phone"));
                if (!s(r, "password").isEmpty()) user.addProperty("password", s(r, "password"));
                return status("1", "Profile updated");
            }
            case "report":
                if (s(r, "report").trim().isEmpty()) return status("0", "Report is empty");
                reports.add(obj("user_id", uid, "name", s(r, "name"), "type", s(r, "type"), "report", s(r, "report")));
                return status("1", "Report sent");
            case "subscription_list":
                for (JsonObject p : list("plans")) a.add(p);
                return a;
            case "transaction":
                if (user == null) return status("0", "User not found");
                if (find(list("plans"), "id", s(r, "planId")) == null) return status("0", "Unknown plan");
                transactions.add(obj("user_id", uid, "planId", s(r, "planId"), "planName", s(r, "planName"), "planPrice", s(r, "planPrice"),
                        "planDuration", s(r, "planDuration"), "planCurrencyCode", s(r, "planCurrencyCode")));
                return status("1", "Transaction saved");
            case "radio_id": {
                JsonObject x = find(list("radio"), "id", s(r, "radio_id"));
                if (x == null) return status("0", "Not found");
                x.addProperty("views", String.valueOf(Integer.parseInt(s(x, "views")) + 1));
                return out("radio", Collections.singletonList(x), h, uid);
            }
            default:
                return status("0", "Unknown method");
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Items of a kind in their wire shape: ItemData for live/movie, Radio, or news. */
    JsonArray out(String kind, List<JsonObject> items, String h, String uid) {
        JsonArray a = new JsonArray();
        for (JsonObject x : items) {
            String id = s(x, "id"), img = s(x, "image");
            if (kind.equals("news")) {
                a.add(obj("id", id, "news_name", s(x, "title"), "news_url", u(h, s(x, "url"))));
            } else if (kind.equals("radio")) {
                JsonObject c = find(list("categories"), "cid", s(x, "cat"));
                JsonObject o = obj("id", id, "cat_id", s(x, "cat"), "title", s(x, "title"), "radio_id", id, "url", u(h, s(x, "url")),
                        "is_premium", premium(x) ? "premium" : "free", "total_views", s(x, "views"),
                        "total_rate", String.valueOf(rated(id).size()), "rate_avg", avg(id), "image", u(h, img), "image_thumb", thumb(h, img),
                        "cid", s(x, "cat"), "category_name", s(c, "name"), "category_image", u(h, s(c, "image")));
                o.addProperty("is_favorite", favs.contains(uid + "|radio|" + id));
                a.add(o);
            } else {
                a.add(obj("id", id, "title", s(x, "title"), "image_thumb", thumb(h, img), "image", u(h, img), "isPremium", premium(x) ? "1" : "0"));
            }
        }
        return a;
    }

    JsonArray comments(String itemId, String status) {
        JsonArray a = new JsonArray();
        for (JsonObject c : list("comments")) {
            if (s(c, "item_id").equals(itemId) && s(c, "item_status").equals(status)) a.add(c.deepCopy());
        }
        return a;
    }

    JsonObject newUser(JsonObject r, String type) {
        JsonObject u = obj("id", String.valueOf(++lastId), "name", s(r, "name"), "email", s(r, "email").trim(), "password", s(r, "password"),
                "phone", s(r, "phone"), "type", type, "auth_id", s(r, "auth_id"));
        data.getAsJsonArray("users").add(u);
        return u;
    }

    static JsonArray userReply(JsonObject u, String msg) {
        JsonArray a = new JsonArray();
        a.add(obj("success", "1", "msg", msg, "user_id", s(u, "id"), "name", s(u, "name"), "email", s(u, "email"),
                "phone", s(u, "phone"), "user_image", "", "auth_id", s(u, "auth_id"), "type", s(u, "type")));
        return a;
    }

    Map<String, String[]> rated(String radioId) {
        return ratings.computeIfAbsent(radioId, k -> new LinkedHashMap<>());
    }

    String avg(String radioId) {
        double sum = 0;
        for (String[] v : rated(radioId).values()) sum += Integer.parseInt(v[0]);
        return String.valueOf(rated(radioId).isEmpty() ? 0 : Math.round(sum / rated(radioId).size()));
    }

    List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    List<JsonObject> filter(String kind, Predicate<JsonObject> p) {
        List<JsonObject> l = list(kind);
        l.removeIf(p.negate());
        return l;
    }

    static JsonObject find(List<JsonObject> l, String key, String value) {
        for (JsonObject o : l) if (!value.isEmpty() && s(o, key).equals(value)) return o;
        return null;
    }

    /** Page N (1-based) of a list; past the end an empty list. */
    static JsonArray page(JsonArray all, JsonObject r, int size) {
        if (!s(r, "page").matches("[1-9][0-9]*")) throw new IllegalArgumentException("Invalid page");
        int from = (Integer.parseInt(s(r, "page")) - 1) * size;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) a.add(all.get(i));
        return a;
    }

    static boolean premium(JsonObject x) {
        return x.has("premium") && x.get("premium").getAsBoolean();
    }

    static String u(String h, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : "http://" + h + "/" + path;
    }

    static String thumb(String h, String path) {
        return path.isEmpty() ? "" : u(h, path) + "?src=thumb&size=300x300";
    }

    static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    static JsonArray status(String success, String msg) {
        JsonArray a = new JsonArray();
        a.add(obj("success", success, "msg", msg));
        return a;
    }
}

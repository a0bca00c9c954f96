// Stand-in for the recipe API server (/api/v1/) and the cross-promote feed (/crosspromote/).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * State lives in memory while the server runs; every read and write of it holds the server's
 * lock. Translation answers the recipe's own ingredient and method lines, read from the app's
 * assets (system property "recipes.assets", default src/main/assets).
 */
public final class StubServer {
    private static final String API = "/api/v1/";
    private static final int PAGE_SIZE = 20;
    private static final int SMALL_COUNT = 3;

    private final HttpServer server;
    private final ExecutorService pool;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** recipe id -> {views, bookmarks, shares} */
    private final Map<String, int[]> counts = new HashMap<>();
    /** recipe id -> comments, oldest first */
    private final Map<String, List<Map<String, String>>> comments = new HashMap<>();
    /** recipe id -> user -> {rating, comment} */
    private final Map<String, Map<String, Map<String, String>>> ratings = new HashMap<>();
    /** uid -> profile fields as posted */
    private final Map<String, Map<String, String>> users = new HashMap<>();
    private final List<Map<String, String>> requests = new ArrayList<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not bind port " + port, e);
        }
    }

    public String baseUrl() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.baseUrl());
        new CountDownLatch(1).await();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            boolean post = "POST".equals(ex.getRequestMethod());
            if (path.startsWith("/crosspromote/")) {
                if (FEEDS.containsKey(path.substring("/crosspromote/".length()))) {
                    json(ex, 200, feed(ex.getRequestHeaders().getFirst("Host"), FEEDS.get(path.substring("/crosspromote/".length()))));
                } else if (path.matches("/crosspromote/icon\\d+\\.png")) {
                    send(ex, 200, "image/png", icon(Integer.parseInt(path.replaceAll("\\D", ""))));
                } else {
                    json(ex, 404, error("not found"));
                }
                return;
            }
            if (!path.startsWith(API)) {
                json(ex, 404, error("not found"));
                return;
            }
            String id = p.get("id");
            switch (path.substring(API.length())) {
                case "comments.php":
                    if (id == null) break;
                    if (post) {
                        String text = p.get("comment");
                        if (text == null || text.trim().isEmpty()) {
                            json(ex, 400, error("comment is empty"));
                            return;
                        }
                        addComment(id, p.get("user"), text);
                    }
                    json(ex, 200, commentsReply(id, page(p.get("p")) * PAGE_SIZE, PAGE_SIZE));
                    return;
                case "comments_small.php":
                    if (id == null) break;
                    json(ex, 200, commentsReply(id, 0, SMALL_COUNT));
                    return;
                case "rating.php":
                    if (id == null || p.get("user") == null) break;
                    if (post) {
                        try {
                            float stars = Float.parseFloat(p.get("rating"));
                            if (stars <= 0 || stars > 5) throw new NumberFormatException();
                        } catch (RuntimeException e) {
                            json(ex, 400, error("rating must be above 0 and at most 5"));
                            return;
                        }
                        putRating(id, p.get("user"), p.get("rating"), p.get("comment"));
                    }
                    json(ex, 200, rating(id, p.get("user")));
                    return;
                case "stats.php":
                    if (id == null) break;
                    if (post && !count(id, p.get("f"))) {
                        json(ex, 400, error("unknown action"));
                        return;
                    }
                    json(ex, 200, stats(id));
                    return;
                case "user.php":
                    String uid = p.get("uid");
                    if (!post || uid == null) break;
                    synchronized (this) {
                        users.put(uid, p);
                    }
                    json(ex, 200, status("user " + uid + " saved"));
                    return;
                case "request.php":
                    if (post) {
                        if (p.get("name") == null) break;
                        Map<String, String> r = new LinkedHashMap<>();
                        r.put("name", p.get("name"));
                        r.put("comment", p.get("comment"));
                        r.put("user", p.get("user"));
                        int n;
                        synchronized (this) {
                            requests.add(r);
                            n = requests.size();
                        }
                        json(ex, 200, status("request " + n + " saved"));
                    } else {
                        synchronized (this) {
                            json(ex, 200, one("requests", new ArrayList<>(requests)));
                        }
                    }
                    return;
                case "translate/api.php":
                    if (id == null) break;
                    Map<String, Object> data = recipeLines(id);
                    if (data == null) {
                        json(ex, 404, error("no recipe " + id));
                    } else {
                        json(ex, 200, one("response", one("data", data)));
                    }
                    return;
                default:
                    json(ex, 404, error("not found"));
                    return;
            }
            json(ex, 400, error("missing or wrong parameters"));
        } catch (Exception e) {
            json(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private synchronized void addComment(String id, String user, String text) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        Map<String, String> c = new HashMap<>();
        c.put("user", user);
        c.put("comment", text);
        c.put("time", f.format(new Date()));
        comments.computeIfAbsent(id, k -> new ArrayList<>()).add(c);
    }

    /** Newest first; name, avatar and stars are read from the current users and ratings. */
    private synchronized Map<String, Object> commentsReply(String id, int from, int max) {
        List<Map<String, String>> all = comments.getOrDefault(id, new ArrayList<>());
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = all.size() - 1 - from; i >= 0 && data.size() < max; i--) {
            Map<String, String> c = all.get(i);
            Map<String, String> u = users.getOrDefault(String.valueOf(c.get("user")), new HashMap<>());
            Map<String, String> r = ratings.getOrDefault(id, new HashMap<>()).get(c.get("user"));
            Map<String, Object> d = new LinkedHashMap<>();
            String name = u.get("name");
            d.put("name", name == null || name.isEmpty() || name.equals("null") ? "Anonymous" : name);
            d.put("comment", c.get("comment"));
            d.put("time", c.get("time"));
            String avatar = u.get("photoUrl");
            if (avatar != null && !avatar.isEmpty() && !avatar.equals("null")) d.put("avatar", avatar);
            d.put("stars", r == null ? 0 : Math.round(Float.parseFloat(r.get("rating"))));
            data.add(d);
        }
        return one("response", one("data", data));
    }

    private synchronized void putRating(String id, String user, String stars, String text) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("rating", stars);
        r.put("comment", text == null ? "" : text);
        ratings.computeIfAbsent(id, k -> new HashMap<>()).put(user, r);
    }

    private synchronized Map<String, String> rating(String id, String user) {
        Map<String, String> r = ratings.getOrDefault(id, new HashMap<>()).get(user);
        return r == null ? new HashMap<>() : new LinkedHashMap<>(r);
    }

    /** "v" view, "b" bookmark, "r" remove bookmark, "s" share; false for any other action. */
    private synchronized boolean count(String id, String action) {
        int[] c = counts.computeIfAbsent(id, k -> new int[3]);
        if ("v".equals(action)) c[0]++;
        else if ("b".equals(action)) c[1]++;
        else if ("r".equals(action)) c[1] = Math.max(0, c[1] - 1);
        else if ("s".equals(action)) c[2]++;
        else return false;
        return true;
    }

    private synchronized Map<String, Object> stats(String id) {
        int[] c = counts.getOrDefault(id, new int[3]);
        Map<String, Map<String, String>> rs = ratings.getOrDefault(id, new HashMap<>());
        float sum = 0;
        for (Map<String, String> r : rs.values()) sum += Float.parseFloat(r.get("rating"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("views", String.valueOf(c[0]));
        d.put("comments", String.valueOf(comments.getOrDefault(id, new ArrayList<>()).size()));
        d.put("bookmarks", String.valueOf(c[1]));
        d.put("shares", String.valueOf(c[2]));
        d.put("rating", rs.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", sum / rs.size()));
        d.put("rating_users", String.valueOf(rs.size()));
        return one("response", one("data", d));
    }

    /**
     * The recipe's ingredient lines ("instructions", as the app reads them) and method lines
     * ("steps"), from recipes.json and recipes/<filename>.html under the assets directory.
     */
    private Map<String, Object> recipeLines(String id) throws IOException {
        File assets = new File(System.getProperty("recipes.assets", "src/main/assets"));
        List<Map<String, String>> recipes = gson.fromJson(
                new String(Files.readAllBytes(new File(assets, "recipes.json").toPath()), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, String>>>() { }.getType());
        for (Map<String, String> recipe : recipes) {
            if (!id.equals(recipe.get("id"))) continue;
            Document doc = Jsoup.parse(new File(assets, "recipes/" + recipe.get("filename") + ".html"), "UTF-8");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("instructions", items(doc.getElementById("recipe_ingredients"), "ul"));
            d.put("steps", items(doc.getElementById("recipe_method"), "ol"));
            return d;
        }
        return null;
    }

    private static List<String> items(Element section, String list) {
        List<String> lines = new ArrayList<>();
        Element l = section == null ? null : section.getElementsByTag(list).first();
        if (l != null) {
            for (Element li : l.children()) lines.add(li.html());
        }
        return lines;
    }

    /** Each feed the app asks for, by file name: title, description, order, visibility, type. */
    private static final Map<String, String[][]> FEEDS = new HashMap<>();
    static {
        FEEDS.put("more_recipe_apps.json", new String[][]{
            {"Soup Recipes", "Warm soups for every season", "3", "true", "free"},
            {"Baking Book", "Breads and cakes, step by step", "1", "true", "paid"},
            {"Grill Master", "Kebabs and grilled dishes", "5", "true", "free"},
            {"Old Favourites", "No longer offered", "2", "false", "free"},
            {"Sweet Treats", "Desserts and pastries", "4", "true", "paid"},
            {"Rice Dishes", "Pilafs and biryanis", "0", "true", "free"},
        });
        FEEDS.put("more_apps.json", new String[][]{
            {"Prayer Times", "Daily prayer times and qibla", "2", "true", "free"},
            {"Unit Converter", "Kitchen and travel units", "1", "true", "paid"},
            {"Beta Notes", "Not yet released", "0", "false", "free"},
            {"Arabic Words", "Learn a word a day", "3", "true", "free"},
        });
    }

    /** The feed as CrossPromote parses it. */
    private static Map<String, Object> feed(String host, String[][] apps) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < apps.length; i++) {
            Map<String, String> a = new LinkedHashMap<>();
            a.put("Title", apps[i][0]);
            a.put("Description", apps[i][1]);
            a.put("ImageURL", "http://" + host + "/crosspromote/icon" + (i + 1) + ".png");
            a.put("Order", apps[i][2]);
            a.put("Visibility", apps[i][3]);
            a.put("Type", apps[i][4]);
            a.put("DownloadURL", "market://details?id=org.example.app" + (i + 1));
            list.add(a);
        }
        return one("Apps", list);
    }

    /** A 48x48 PNG in a colour picked by n. */
    private static byte[] icon(int n) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((n * 0.17f) % 1f, 0.6f, 0.9f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) img.setRGB(x, y, (x + y) % 12 < 6 ? rgb : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Query string and, for a form POST, the body; a name given twice keeps the last value. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equals(ex.getRequestMethod())) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> status(String message) {
        Map<String, Object> m = one("status", "ok");
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> m = one("status", "error");
        m.put("message", message);
        return m;
    }

    private void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static int page(String p) {
        try {
            return Math.max(0, Integer.parseInt(p) - 1);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}

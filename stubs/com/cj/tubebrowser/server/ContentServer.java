/*
 * Stand-in for the app's content server (the API host, the danmu host and the media CDN), which is
 * outside the app and can't be had. A small in-process HTTP server (the JDK's com.sun.net.httpserver)
 * on a local port that answers the paths the app calls from the data it ships (content/content.json:
 * channels, authors, videos; content/*: a 2 s mp4, an audio track, subtitles, a cover image), in the
 * envelope the app parses: {"errno":0,"errmsg":"","data":...}; errno 10009 means no more pages.
 * Lists page by page_no (zero-based) and page_size. Likes and app/record reports are kept in memory.
 */
package com.cj.tubebrowser.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Start with {@link #start()} (a free port) and point the app's hosts at {@link #baseUrl()}; stop
 * with {@link #stop()}. A test reads what the app sent through {@link #recordCount(int)},
 * {@link #hits(String)} and {@link #likedVideos()}, and makes a path fail with {@link #fail(String, int)}.
 */
public final class ContentServer {
    public static final int ERRNO_OK = 0;
    public static final int ERRNO_NO_MORE = 10009;
    public static final int ERRNO_NOT_FOUND = 10004;
    public static final int ERRNO_BAD_REQUEST = 10001;
    /** app/record reports whose body this server could not decrypt (no key for psw2) */
    public static final int RECORD_UNREADABLE = -1;

    private static final int DEFAULT_PAGE_SIZE = 10;
    private static final int DANMU_WINDOW_SECONDS = 20;
    // DES key and IV of the node list as app/video/VpnConfig names them; DES takes 8 bytes of each
    private static final String NODE_KEY = "NODE_KEY_PLACEHOLDER";
    private static final String NODE_IV = "NODE_SECRET_PLACEHOLDER";

    private final HttpServer http;
    private final ExecutorService executor;
    private final JsonObject data;
    private final Map<String, JsonObject> videos = new LinkedHashMap<>();
    private final Map<String, JsonObject> authors = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** liked video ids, oldest first */
    private final Set<String> likes = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final Map<Integer, AtomicInteger> records = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final AtomicInteger sessions = new AtomicInteger();
    /** path -> HTTP status it answers with instead of its content */
    private final Map<String, Integer> failing = new ConcurrentHashMap<>();
    private volatile JsonArray userChannels;
    private final int clipSize;
    private volatile PrivateKey rsaKey;
    private volatile boolean squareHotEmpty;

    private ContentServer(int port) throws IOException {
        data = new JsonParser().parse(new InputStreamReader(resource("content.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement a : data.getAsJsonArray("authors")) {
            authors.put(str(a.getAsJsonObject(), "uid"), a.getAsJsonObject());
        }
        for (JsonElement v : data.getAsJsonArray("videos")) {
            videos.put(str(v.getAsJsonObject(), "id"), v.getAsJsonObject());
        }
        clipSize = file("clip.mp4").length;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    public static ContentServer start() throws IOException {
        return start(0);
    }

    /** Port 0 picks a free port. */
    public static ContentServer start(int port) throws IOException {
        ContentServer server = new ContentServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** e.g. "http://127.0.0.1:40123", no trailing slash; every path hangs off it */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** app/record reports received of one type ({@link #RECORD_UNREADABLE} for undecryptable ones) */
    public int recordCount(int type) {
        AtomicInteger n = records.get(type);
        return n == null ? 0 : n.get();
    }

    /** requests received for a path such as "index/list" or "media/clip.mp4" */
    public int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    public Set<String> likedVideos() {
        synchronized (likes) {
            return new LinkedHashSet<>(likes);
        }
    }

    /** true: square/hot answers an empty list (errno 10009), as when the server has nothing hot */
    public void setSquareHotEmpty(boolean empty) {
        squareHotEmpty = empty;
    }

    /** the shipped app/config/abtest answer; changes show in later answers */
    public JsonObject abtest() {
        return data.getAsJsonObject("abtest");
    }

    /**
     * The RSA private key that opens the DES keys the app sends (psw2 of app/record, the unnamed
     * parameter of EncryptingInterceptor). Only the real server has it; without it reports count as
     * {@link #RECORD_UNREADABLE} and answers go out in plain text.
     */
    public void setRsaPrivateKey(PrivateKey key) {
        rsaKey = key;
    }

    /** Makes a path such as "index/list" answer with an HTTP status and a body that is no JSON (500, or 200 for bad JSON); 0 lets it answer again. */
    public void fail(String path, int status) {
        if (status == 0) {
            failing.remove(path);
        } else {
            failing.put(path, status);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            Integer status = failing.get(path);
            if (status != null) {
                send(ex, status, "text/plain", "failing".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("media/")) {
                serveFile(ex, path.substring("media/".length()));
                return;
            }
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject answer = route(path, q, body, ex.getRequestHeaders());
            if (answer == null) {
                send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String text = answer.toString();
            String desKey = rsaOpen(q.get(""));
            if (desKey != null) {
                text = desEncrypt(desKey, text);
            }
            send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject route(String path, Map<String, String> q, String body, Headers headers) throws Exception {
        switch (path) {
            case "home/navigate/list":
                return ok(data.getAsJsonArray("channels"));
            case "navigate/user/list":
                return ok(userChannels());
            case "navigate/user/edit":
                userChannels = new JsonParser().parse(body).getAsJsonArray();
                return ok(new JsonObject());
            case "index/list":
                return indexList(q);
            case "home/index":
                return homeIndex();
            case "square/hot":
                return squareHot(q);
            case "square/banner":
                return squareBanner();
            case "video/info":
            case "video/play": {
                JsonObject v = findVideo(q.get("video_id"));
                if (v == null) {
                    return error(ERRNO_NOT_FOUND, "no such video");
                }
                return "video/info".equals(path) ? ok(video(v)) : play(v);
            }
            case "video/indb": {
                JsonObject d = new JsonObject();
                d.addProperty("is_in", findVideo(first(q, "ytb_vid", "video_id")) != null ? 1 : 0);
                return ok(d);
            }
            case "video/related":
                return related(q);
            case "author/info":
                return authorInfo(q);
            case "author/tuilist":
                return authorTuiList(q);
            case "author/playlist":
                return authorPlaylists(q);
            case "captions/list":
                return danmu(q, DANMU_WINDOW_SECONDS);
            case "captions/down":
                return danmu(q, Integer.MAX_VALUE / 2);
            case "captions/post":
                return danmuPost(q, body);
            case "user/zan/do":
                return zanDo(q, body);
            case "user/zan/list":
                return zanList(q);
            case "app/config/abtest":
                return ok(abtest());
            case "app/record":
                return record(q, body, headers);
            case "vpn/heartBeat":
                return ok(vpnSession());
            case "user/vpninfo":
                return ok(vpnInfo("1".equals(q.get("test_node"))));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- endpoints

    /** tags_id or category names a channel by value or id; recommend lists all, hot by views */
    private JsonObject indexList(Map<String, String> q) {
        String key = first(q, "category", "tags_id");
        List<JsonObject> list = new ArrayList<>(videos.values());
        if (key != null) {
            String value = channelValue(key);
            if ("hot".equals(value)) {
                list.sort(BY_VIEWS);
            } else if (!"recommend".equals(value)) {
                list.removeIf(v -> !str(v, "channel").equals(value));
            }
        }
        return listPage(q, list, false);
    }

    /** the category grid: each channel as {name, k (its value), img_url, tags_id (its id)} */
    private JsonObject homeIndex() {
        JsonArray list = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("channels")) {
            JsonObject ch = c.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("name", str(ch, "name"));
            item.addProperty("k", str(ch, "value"));
            item.addProperty("img_url", media("cover.png"));
            item.addProperty("tags_id", str(ch, "id"));
            list.add(item);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return ok(d);
    }

    private String channelValue(String key) {
        for (JsonElement c : data.getAsJsonArray("channels")) {
            JsonObject ch = c.getAsJsonObject();
            if (key.equals(str(ch, "value")) || key.equals(str(ch, "id"))) {
                return str(ch, "value");
            }
        }
        return key;
    }

    private JsonObject squareHot(Map<String, String> q) {
        List<JsonObject> list = mostViewedFirst();
        List<JsonObject> page = squareHotEmpty ? new ArrayList<>() : slice(q, list);
        JsonArray items = new JsonArray();
        for (JsonObject v : page) {
            JsonObject a = authors.get(str(v, "author"));
            JsonObject rec = new JsonObject();
            rec.addProperty("id", str(a, "uid"));
            rec.addProperty("name", str(a, "nickname"));
            rec.addProperty("title", str(v, "description"));
            rec.addProperty("avatar", media("cover.png"));
            rec.addProperty("publish_time", v.get("publish_time").getAsLong());
            JsonObject item = new JsonObject();
            item.add("recommender", rec);
            item.add("video_detail", video(v));
            items.add(item);
        }
        JsonObject d = new JsonObject();
        d.add("list", items);
        return envelope(page.isEmpty() ? ERRNO_NO_MORE : ERRNO_OK, "", d);
    }

    private List<JsonObject> mostViewedFirst() {
        List<JsonObject> list = new ArrayList<>(videos.values());
        list.sort(BY_VIEWS);
        return list;
    }

    /** two side banners and the three most viewed videos as the header's recommend items */
    private JsonObject squareBanner() {
        List<JsonObject> list = mostViewedFirst();
        JsonArray items = new JsonArray();
        for (JsonObject v : list.subList(0, Math.min(3, list.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("image_url", media("cover.png"));
            item.addProperty("title", str(v, "title"));
            items.add(item);
        }
        JsonObject recPos = new JsonObject();
        recPos.add("items", items);
        JsonObject d = new JsonObject();
        d.addProperty("banner_left", media("cover.png"));
        d.addProperty("banner_right", media("cover.png"));
        d.add("rec_pos", recPos);
        return ok(d);
    }

    /** the author's other videos first, then the same channel's, then the rest */
    private JsonObject related(Map<String, String> q) {
        JsonObject base = findVideo(first(q, "video_id", "ytb_vid"));
        if (base == null) {
            return error(ERRNO_NOT_FOUND, "no such video");
        }
        List<JsonObject> list = new ArrayList<>(videos.values());
        list.remove(base);
        list.sort(Comparator.comparingInt(v -> str(v, "author").equals(str(base, "author")) ? 0
                : str(v, "channel").equals(str(base, "channel")) ? 1 : 2));
        return listPage(q, list, false);
    }

    /** author_info and the author's videos, newest first or (sort=play) most viewed first */
    private JsonObject authorInfo(Map<String, String> q) {
        JsonObject a = authors.get(String.valueOf(first(q, "author_uid", "uid")));
        if (a == null) {
            return error(ERRNO_NOT_FOUND, "no such author");
        }
        List<JsonObject> list = videosOf(a);
        if ("play".equals(q.get("sort"))) {
            list.sort(BY_VIEWS);
        }
        JsonObject answer = listPage(q, list, true);
        answer.getAsJsonObject("data").add("author_info", author(a));
        return answer;
    }

    private JsonObject authorTuiList(Map<String, String> q) {
        JsonObject a = authors.get(String.valueOf(q.get("author_uid")));
        if (a == null) {
            return error(ERRNO_NOT_FOUND, "no such author");
        }
        return listPage(q, videosOf(a), false);
    }

    /** the author's playlists: one per channel of their videos, the newest channel first */
    private JsonObject authorPlaylists(Map<String, String> q) {
        JsonObject a = authors.get(String.valueOf(q.get("author_uid")));
        if (a == null) {
            return error(ERRNO_NOT_FOUND, "no such author");
        }
        Map<String, JsonObject> byChannel = new LinkedHashMap<>();
        for (JsonObject v : videosOf(a)) {
            JsonObject p = byChannel.computeIfAbsent(str(v, "channel"), c -> {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(a, "uid") + "-" + c);
                o.addProperty("title", c);
                o.addProperty("cover_url", media("cover.png"));
                o.addProperty("uid", str(a, "uid"));
                o.addProperty("publish_time", v.get("publish_time").getAsLong());
                o.addProperty("video_count", 0);
                o.addProperty("view_count", 0);
                return o;
            });
            p.addProperty("video_count", p.get("video_count").getAsInt() + 1);
            p.addProperty("view_count", p.get("view_count").getAsLong() + v.get("views").getAsLong());
        }
        List<JsonObject> page = slice(q, new ArrayList<>(byChannel.values()));
        JsonArray list = new JsonArray();
        for (JsonObject p : page) {
            JsonObject item = new JsonObject(); // PlayListDetailInfo.parse reads playlist_info
            item.add("playlist_info", p);
            list.add(item);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return envelope(page.isEmpty() ? ERRNO_NO_MORE : ERRNO_OK, "", d);
    }

    /**
     * data: [{"<second>": [{"m": text, "q": tag, "d": id}]}] for the seconds [start, start + duration);
     * captions/list defaults to one window, captions/down to the whole video
     */
    private JsonObject danmu(Map<String, String> q, int window) {
        JsonObject v = findVideo(q.get("video_id"));
        if (v == null) {
            return error(ERRNO_NOT_FOUND, "no such video");
        }
        int start = intParam(q, "start", 0);
        int end = start + intParam(q, "duration", window);
        Map<Integer, JsonArray> bySecond = new LinkedHashMap<>();
        JsonArray all = v.getAsJsonArray("danmu");
        synchronized (all) {
            for (int i = 0; i < all.size(); i++) {
                JsonArray d = all.get(i).getAsJsonArray();
                int second = d.get(0).getAsInt();
                if (second >= start && second < end) {
                    JsonObject info = new JsonObject();
                    info.addProperty("m", d.get(1).getAsString());
                    info.addProperty("q", "");
                    info.addProperty("d", str(v, "id") + "-" + i);
                    bySecond.computeIfAbsent(second, k -> new JsonArray()).add(info);
                }
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, JsonArray> e : bySecond.entrySet()) {
            JsonObject sec = new JsonObject();
            sec.add(String.valueOf(e.getKey()), e.getValue());
            out.add(sec);
        }
        return ok(out);
    }

    /** form fields video_id, message, second; the danmu joins the video's list, data: {"captions_id"} */
    private JsonObject danmuPost(Map<String, String> q, String body) {
        Map<String, String> form = parseQuery(body.trim());
        form.putAll(q);
        JsonObject v = findVideo(form.get("video_id"));
        String message = form.get("message");
        if (v == null) {
            return error(ERRNO_NOT_FOUND, "no such video");
        }
        if (message == null || message.trim().isEmpty()) {
            return error(ERRNO_BAD_REQUEST, "empty message");
        }
        JsonArray all = v.getAsJsonArray("danmu");
        JsonObject d = new JsonObject();
        synchronized (all) {
            JsonArray item = new JsonArray();
            item.add(Math.max(0, intParam(form, "second", 0)));
            item.add(message.trim());
            all.add(item);
            d.addProperty("captions_id", str(v, "id") + "-" + (all.size() - 1));
        }
        return ok(d);
    }

    /** body: [{"video_id", "author_uid", "oper"}] (or the same as form or query fields); oper 1 likes, 0 unlikes, none toggles */
    private JsonObject zanDo(Map<String, String> q, String body) {
        JsonArray ops = new JsonArray();
        String text = body.trim();
        if (text.startsWith("[")) {
            ops = new JsonParser().parse(text).getAsJsonArray();
        } else if (text.startsWith("{")) {
            ops.add(new JsonParser().parse(text));
        } else {
            Map<String, String> form = parseQuery(text);
            form.putAll(q);
            ops.add(new Gson().toJsonTree(form));
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : ops) {
            JsonObject op = e.getAsJsonObject();
            String key = str(op, "video_id");
            JsonObject v = findVideo(key);
            String id = v != null ? str(v, "id") : key;
            synchronized (likes) {
                boolean like = op.has("oper") ? op.get("oper").getAsInt() == 1 : !likes.contains(id);
                likes.remove(id);
                if (like) {
                    likes.add(id);
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("video_id", id);
            r.addProperty("is_zan", likes.contains(id) ? 1 : 0);
            if (v != null) {
                r.addProperty("zan_count", zanCount(v));
            }
            out.add(r);
        }
        return ok(out);
    }

    /** data: the liked videos, last liked first */
    private JsonObject zanList(Map<String, String> q) {
        List<String> ids = new ArrayList<>(likedVideos());
        Collections.reverse(ids);
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            if (videos.containsKey(id)) {
                list.add(videos.get(id));
            }
        }
        List<JsonObject> page = slice(q, list);
        JsonArray out = new JsonArray();
        for (JsonObject v : page) {
            out.add(video(v));
        }
        return envelope(page.isEmpty() ? ERRNO_NO_MORE : ERRNO_OK, "", out);
    }

    /**
     * FeedbackUtils' report: psw2 = base64url(RSA(DES key)), form field "secret" =
     * base64url(DES(JSON with "type")). Counts the report under its type.
     */
    private JsonObject record(Map<String, String> q, String body, Headers headers) {
        String secret = parseQuery(body).get("secret");
        if (secret == null) {
            secret = headers.getFirst("secret");
        }
        String key = rsaOpen(q.get("psw2"));
        int type = RECORD_UNREADABLE;
        if (key != null && secret != null) {
            JsonObject report = desDecrypt(key, secret);
            if (report != null && report.has("type")) {
                type = report.get("type").getAsInt();
            }
        }
        records.computeIfAbsent(type, k -> new AtomicInteger()).incrementAndGet();
        return ok(new JsonObject());
    }

    /** a new session: sessionId, token, expireTime (seconds), message, vpn_vip */
    private JsonObject vpnSession() {
        JsonObject vpn = data.getAsJsonObject("vpn");
        int n = sessions.incrementAndGet();
        JsonObject d = new JsonObject();
        d.addProperty("sessionId", "session-" + n);
        d.addProperty("token", "token-" + n);
        d.addProperty("expireTime", System.currentTimeMillis() / 1000 + vpn.get("session_hours").getAsLong() * 3600);
        d.addProperty("message", str(vpn, "message"));
        d.addProperty("vpn_vip", vpn.get("vpn_vip").getAsInt());
        return d;
    }

    /** VpnConfig: a session and node_info, the hex of the DES-CBC encrypted JSON node list */
    private JsonObject vpnInfo(boolean testNodes) throws Exception {
        JsonObject vpn = data.getAsJsonObject("vpn");
        JsonObject d = vpnSession();
        JsonArray nodes = new JsonArray();
        for (JsonElement e : vpn.getAsJsonArray("nodes")) {
            JsonObject node = e.getAsJsonObject().deepCopy();
            if (node.remove("test").getAsBoolean() == testNodes) {
                nodes.add(node);
            }
        }
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes8(NODE_KEY), "DES"), new IvParameterSpec(bytes8(NODE_IV)));
        StringBuilder hex = new StringBuilder();
        for (byte b : c.doFinal(nodes.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        d.addProperty("node_info", hex.toString());
        return d;
    }

    private JsonArray userChannels() {
        JsonArray saved = userChannels;
        if (saved != null) {
            return saved;
        }
        JsonArray ids = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("channels")) {
            ids.add(c.getAsJsonObject().get("id"));
        }
        return ids;
    }

    // ---------------------------------------------------------------- content

    private static final Comparator<JsonObject> BY_VIEWS =
            Comparator.comparingLong((JsonObject v) -> v.get("views").getAsLong()).reversed();

    private List<JsonObject> videosOf(JsonObject author) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : videos.values()) {
            if (str(v, "author").equals(str(author, "uid"))) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject v) -> v.get("publish_time").getAsLong()).reversed());
        return list;
    }

    /** by id, or by title (some callers send the title as video_id) */
    private JsonObject findVideo(String key) {
        if (key == null) {
            return null;
        }
        JsonObject v = videos.get(key);
        if (v == null) {
            for (JsonObject each : videos.values()) {
                if (key.equals(str(each, "title"))) {
                    return each;
                }
            }
        }
        return v;
    }

    private int zanCount(JsonObject v) {
        return v.get("zan").getAsInt() + (likes.contains(str(v, "id")) ? 1 : 0);
    }

    /** a feed item as FeedItemParser / VideoResInfo.parse read it */
    private JsonObject video(JsonObject v) {
        String id = str(v, "id");
        int seconds = v.get("duration").getAsInt();
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("title", str(v, "title"));
        item.addProperty("description", str(v, "description"));
        item.addProperty("publish_time", v.get("publish_time").getAsLong());
        item.addProperty("cover_url", media("cover.png"));
        item.addProperty("cover_width", 160);
        item.addProperty("cover_height", 90);
        item.addProperty("duration", seconds);
        item.addProperty("duration_millisecond", seconds * 1000L);
        item.addProperty("duration_string", String.format("%02d:%02d", seconds / 60, seconds % 60));
        item.addProperty("play_url", media("clip.mp4"));
        item.addProperty("share_url", baseUrl() + "/video/info?video_id=" + id);
        item.addProperty("is_zan", likes.contains(id) ? 1 : 0);

        JsonObject counts = new JsonObject();
        counts.addProperty("view_count", v.get("views").getAsLong());
        counts.addProperty("zan_count", zanCount(v));
        counts.addProperty("comment_count", 0);

        JsonArray captions = new JsonArray();
        for (JsonElement lang : v.getAsJsonArray("captions")) {
            JsonObject c = new JsonObject();
            c.addProperty("type", lang.getAsString());
            c.addProperty("type_name", str(data.getAsJsonObject("captions"), lang.getAsString()));
            c.addProperty("cdn_url", media("clip." + lang.getAsString() + ".srt"));
            c.addProperty("format", "srt");
            c.addProperty("kind", captions.size() == 0 ? 1 : 0);
            captions.add(c);
        }
        JsonObject audio = new JsonObject();
        audio.addProperty("source_name", "audio");
        audio.addProperty("cdn_url", media("clip.m4a"));
        JsonArray related = new JsonArray();
        related.add(audio);

        JsonObject o = new JsonObject();
        o.addProperty("content_type", "video");
        o.addProperty("ctype", "video");
        o.add("video_item", item);
        o.add("author_info", author(authors.get(str(v, "author"))));
        o.add("counts", counts);
        o.add("streaming_data", streams(v));
        o.add("captions", captions);
        o.add("related_streaming_data", related);
        return o;
    }

    /** one stream per shipped definition, all of the one clip */
    private JsonArray streams(JsonObject v) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("definitions")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("cdn_url", media("clip.mp4") + (out.size() == 0 ? "" : "?d=" + str(s, "definitionx")));
            s.addProperty("size", clipSize);
            s.addProperty("duration", v.get("duration").getAsInt());
            s.addProperty("extension", "mp4");
            s.addProperty("expire", 3600);
            s.addProperty("vid", str(v, "id"));
            out.add(s);
        }
        return out;
    }

    /** VideoResInfo.parsePlaylistJson: data.streaming_data and a top-level video_item */
    private JsonObject play(JsonObject v) {
        JsonObject d = new JsonObject();
        d.add("streaming_data", streams(v));
        JsonObject answer = ok(d);
        answer.add("video_item", video(v).get("video_item"));
        return answer;
    }

    private JsonObject author(JsonObject a) {
        JsonObject o = a.deepCopy();
        List<JsonObject> own = videosOf(a);
        long views = 0;
        long zan = 0;
        for (JsonObject v : own) {
            views += v.get("views").getAsLong();
            zan += zanCount(v);
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("video_count", own.size());
        counts.addProperty("view_count", views);
        counts.addProperty("zan_count", zan);
        o.addProperty("avatar", media("cover.png"));
        o.addProperty("channel_uid", str(a, "uid"));
        o.addProperty("is_followed", 0);
        o.addProperty("video_count", own.size());
        o.add("counts", counts);
        return o;
    }

    // ---------------------------------------------------------------- paging and envelope

    /** page_no (zero-based) of page_size items; empty past the end */
    private static <T> List<T> slice(Map<String, String> q, List<T> all) {
        int size = Math.max(1, intParam(q, "page_size", DEFAULT_PAGE_SIZE));
        long from = (long) Math.max(0, intParam(q, "page_no", 0)) * size;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    /** data: {"list": [...]}; errno 10009 with an empty list past the end (keepFirstPage: page 0 is always 0) */
    private JsonObject listPage(Map<String, String> q, List<JsonObject> all, boolean keepFirstPage) {
        List<JsonObject> page = slice(q, all);
        JsonArray list = new JsonArray();
        for (JsonObject v : page) {
            list.add(video(v));
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        boolean end = page.isEmpty() && !(keepFirstPage && intParam(q, "page_no", 0) == 0);
        return envelope(end ? ERRNO_NO_MORE : ERRNO_OK, "", d);
    }

    private static JsonObject ok(JsonElement data) {
        return envelope(ERRNO_OK, "", data);
    }

    private static JsonObject error(int errno, String message) {
        return envelope(errno, message, new JsonObject());
    }

    private static JsonObject envelope(int errno, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("errmsg", message);
        o.add("data", data);
        return o;
    }

    // ---------------------------------------------------------------- protocol: DES bodies, RSA keys

    /** the DES key the app sealed with its RSA public key, or null when this server has no private key */
    private String rsaOpen(String sealed) {
        PrivateKey key = rsaKey;
        if (key == null || sealed == null || sealed.isEmpty()) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            return new String(c.doFinal(Base64.getUrlDecoder().decode(sealed)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** as DesCrypto.encrypt: DES (ECB, PKCS5) with the key's bytes, base64 URL-safe */
    private static String desEncrypt(String key, String text) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes8(key), "DES"));
        return Base64.getUrlEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** as DesCrypto.decrypt (ECB; CBC with its zero IV also read), a JSON object or null */
    private static JsonObject desDecrypt(String key, String text) {
        for (String mode : new String[]{"DES/ECB/PKCS5Padding", "DES/CBC/PKCS5Padding"}) {
            try {
                Cipher c = Cipher.getInstance(mode);
                SecretKeySpec k = new SecretKeySpec(bytes8(key), "DES");
                if (mode.contains("CBC")) {
                    c.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(new byte[8]));
                } else {
                    c.init(Cipher.DECRYPT_MODE, k);
                }
                String plain = new String(c.doFinal(Base64.getUrlDecoder().decode(text)), StandardCharsets.UTF_8);
                return new JsonParser().parse(plain).getAsJsonObject();
            } catch (Exception ignore) {
                // try the next mode
            }
        }
        return null;
    }

    private static byte[] bytes8(String s) {
        byte[] b = new byte[8];
        byte[] src = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, b, 0, Math.min(8, src.length));
        return b;
    }

    // ---------------------------------------------------------------- files

    private String media(String name) {
        return baseUrl() + "/media/" + name;
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = ContentServer.class.getResourceAsStream("content/" + name);
        if (in == null) {
            throw new IOException("missing content/" + name);
        }
        return in;
    }

    private byte[] file(String name) throws IOException {
        byte[] b = files.get(name);
        if (b == null) {
            try (InputStream in = resource(name)) {
                b = readAll(in);
            }
            files.put(name, b);
        }
        return b;
    }

    /** a shipped file, with byte ranges (players and downloaders resume with Range) */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        if (name.contains("/") || name.equals("content.json")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] b;
        try {
            b = file(name);
        } catch (IOException e) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        int from = 0;
        int to = b.length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] r = range.substring(6).split("-", 2);
            String end = r.length > 1 ? r[1].trim() : "";
            if (r[0].trim().isEmpty()) {
                from = Math.max(0, b.length - Integer.parseInt(end));
            } else {
                from = Integer.parseInt(r[0].trim());
                if (!end.isEmpty()) {
                    to = Math.min(to, Integer.parseInt(end));
                }
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
            // A later part of a file comes a little later (1 ms per 10 bytes of offset, at most 1 s),
            // so the parts a downloader fetches side by side end one after another, as over a real
            // link: OkDownload 1.0.7 can miss the wake-up of a part that ends at the same moment
            // as another one (MultiPointOutputStream) and then never finishes the file.
            try {
                Thread.sleep(Math.min(from / 10, 1000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".m4a") ? "audio/mp4"
                : name.endsWith(".png") ? "image/png" : "application/x-subrip; charset=utf-8";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b, from, to - from + 1);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---------------------------------------------------------------- small helpers

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!q.containsKey(k)) {
                q.put(k, v);
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** the first of the keys with a non-empty value */
    private static String first(Map<String, String> q, String... keys) {
        for (String k : keys) {
            String v = q.get(k);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    private static int intParam(Map<String, String> q, String key, int def) {
        try {
            return Integer.parseInt(q.get(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

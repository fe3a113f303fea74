// Stand-in for the app's server, used by the tests and the README's start command: transport, routing, envelope and auth.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import okhttp3.Headers;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A small working replacement for the app's server on 127.0.0.1. The API lives under
 * baseUrl()+"/api", answers in the {code, msg, data} envelope Http.java reads, and keeps its state
 * in memory (see Store). The chat WebSocket shares the port at wsUrl(). Seed images under /static/
 * are solid-colour PNGs drawn on demand; uploads are kept in memory and served from /uploads/.
 */
public class StubServer {

    /** Keeps MockWebServer's per-request log lines off the console. */
    private static final Logger MOCK_LOG = Logger.getLogger(MockWebServer.class.getName());

    final Store store;
    private final Chat chat;
    private final Map<String, Route> routes = new HashMap<>();
    /** API paths whose next request is refused, with the message to refuse it with (refuseNext). */
    private final Map<String, String> refusals = new HashMap<>();
    private final Map<String, byte[]> pngs = new HashMap<>();
    private MockWebServer server;

    /** A handler gets the parsed request and returns the envelope's data (may be null). */
    interface Handler {
        Object handle(Req q);
    }

    private static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** One API call: its parameters (query, form or multipart fields), files and caller. */
    static final class Req {
        String method = "GET";
        String path = "";
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Store.Upload> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String token = "";
        /** The caller when the token is known, else null. */
        Store.User user;
        /** The envelope's msg; handlers may change it. */
        String msg = "ok";

        String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int fallback) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        int page() {
            return Math.max(1, num("page", 1));
        }

        /** The caller; only for routes registered with auth, where it is never null. */
        Store.User me() {
            if (user == null) {
                throw new Refuse(401, "请先登录");
            }
            return user;
        }
    }

    /** Thrown by a handler to answer with code 0 (or 401) and a message. */
    static final class Refuse extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refuse(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Refuse(String msg) {
            this(0, msg);
        }
    }

    public StubServer() {
        store = new Store(StubServer.class.getResourceAsStream("seed.json"));
        chat = new Chat(store);
        new AccountApi(store).register(this);
        new NewsApi(store).register(this);
        new PostApi(store).register(this);
        new CommentApi(store).register(this);
        new GameApi(store).register(this);
        new QuizApi(store).register(this);
        new MiscApi(store).register(this);
        on("/Common/upload", true, this::upload);
    }

    /** Registers an API path (under /api, matched without regard to case). */
    void on(String apiPath, boolean auth, Handler handler) {
        routes.put(apiPath.toLowerCase(Locale.ROOT), new Route(auth, handler));
    }

    public void start(int port) throws IOException {
        MOCK_LOG.setLevel(Level.WARNING);
        System.setProperty("java.awt.headless", "true");
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return StubServer.this.dispatch(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
        synchronized (store) {
            store.baseUrl = baseUrl();
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + server.getPort() + "/ws";
    }

    /** The last code sent to this mobile for this event, or null. */
    public String smsCode(String mobile, String event) {
        synchronized (store) {
            return store.smsCodes.get(mobile + "|" + (event == null ? "" : event));
        }
    }

    /** The last report filed (on a user, a post or a quiz question) as JSON, or null. */
    public String lastReport() {
        synchronized (store) {
            if (store.reports.isEmpty()) {
                return null;
            }
            Store.Report r = store.reports.get(store.reports.size() - 1);
            JSONObject o = Store.obj();
            o.put("kind", r.kind);
            o.put("target_id", r.targetId);
            o.put("user_id", r.userId);
            o.put("content", r.content);
            o.put("images", r.images);
            o.put("answer", r.answer);
            return o.toJSONString();
        }
    }

    /** Refuses the next request to this API path (as "/v1/User/emoji") with code 0 and msg, as a failing server would. */
    public void refuseNext(String apiPath, String msg) {
        synchronized (store) {
            refusals.put(apiPath.toLowerCase(Locale.ROOT), msg);
        }
    }

    /** Chat socket connections asked for so far, with or without a valid token. */
    public int chatConnections() {
        return chat.connections();
    }

    /** Chat heartbeats ("ping") received so far. */
    public int chatPings() {
        return chat.pings();
    }

    /** Closes every chat socket from the server side, as a server restart would. */
    public void closeChat() {
        chat.closeAll();
    }

    public void shutdown() throws IOException {
        chat.closeAll();
        server.shutdown();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = new StubServer();
        try {
            stub.start(port);
        } catch (IOException e) {
            System.err.println("Cannot listen on port " + port + ": " + e.getMessage());
            System.exit(1);
            return;
        }
        System.out.println("HTTP  " + stub.baseUrl() + "   (API under " + stub.baseUrl() + "/api)");
        System.out.println("WS    " + stub.wsUrl());
        System.out.println("Seed logins: 13800000001 / 13800000002 / 13800000003, password 123456");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                stub.shutdown();
            } catch (IOException ignored) {
                // Exiting anyway.
            }
        }));
        try {
            new CountDownLatch(1).await();
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- dispatch ---------------------------------------------------------------------------

    private MockResponse dispatch(RecordedRequest r) {
        forgetRecordedRequests();
        String target = r.getPath() == null ? "/" : r.getPath();
        int q = target.indexOf('?');
        String path = (q >= 0 ? target.substring(0, q) : target).replaceAll("/{2,}", "/");
        String query = q >= 0 ? target.substring(q + 1) : "";
        try {
            if ("websocket".equalsIgnoreCase(r.getHeader("Upgrade"))) {
                Map<String, String> params = new LinkedHashMap<>();
                parseQuery(query, params, false);
                String token = params.get("token");
                if (token == null || token.isEmpty()) {
                    token = r.getHeader("token");
                }
                return chat.upgrade(token);
            }
            if ("GET".equals(r.getMethod()) && path.startsWith("/static/")) {
                return png(path.substring("/static/".length()));
            }
            if ("GET".equals(r.getMethod()) && path.startsWith("/uploads/")) {
                synchronized (store) {
                    Store.Upload u = store.uploads.get(path);
                    if (u == null) {
                        return new MockResponse().setResponseCode(404);
                    }
                    return new MockResponse().setHeader("Content-Type", u.contentType)
                            .setBody(new Buffer().write(u.bytes));
                }
            }
            if (path.equalsIgnoreCase("/addons/fastchat/index/upload")) {
                return api(r, "/common/upload", query, true);
            }
            if (path.startsWith("/api/")) {
                return api(r, path.substring(4), query, false);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return json(500, envelope(0, "服务器内部错误", null));
        }
        return json(404, envelope(0, "接口不存在", null));
    }

    /** MockWebServer keeps every request for inspection; a long-running server drops them. */
    private void forgetRecordedRequests() {
        try {
            while (server.takeRequest(0, TimeUnit.NANOSECONDS) != null) {
                // Dropped.
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private MockResponse api(RecordedRequest r, String apiPath, String query, boolean forChat) {
        String key = apiPath.toLowerCase(Locale.ROOT);
        if (key.length() > 1 && key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        }
        Route route = routes.get(key);
        if (route == null) {
            return json(404, envelope(0, "接口不存在", null));
        }
        Req req = new Req();
        req.method = r.getMethod();
        req.path = apiPath;
        parseQuery(query, req.params, false);
        try {
            parseBody(r, req);
        } catch (IOException e) {
            return json(200, envelope(0, "请求体无法解析", null));
        }
        String token = r.getHeader("token");
        req.token = token == null ? "" : token.trim();
        synchronized (store) {
            String refusal = refusals.remove(key);
            if (refusal != null) {
                return json(200, envelope(0, refusal, null));
            }
            req.user = store.userByToken(req.token);
            if (route.auth && req.user == null) {
                return json(200, envelope(401, "请先登录", null));
            }
            try {
                Object data = route.handler.handle(req);
                if (forChat && data instanceof JSONObject) {
                    // The chat upload reads data.url and puts it straight into an <img> tag.
                    JSONObject d = (JSONObject) data;
                    d.put("url", d.getString("fullurl"));
                }
                return json(200, envelope(1, req.msg, data));
            } catch (Refuse refuse) {
                return json(200, envelope(refuse.code, refuse.getMessage(), null));
            }
        }
    }

    private static JSONObject envelope(int code, String msg, Object data) {
        JSONObject o = Store.obj();
        o.put("code", code);
        o.put("msg", msg);
        o.put("time", String.valueOf(Store.now()));
        o.put("data", data);
        return o;
    }

    private static MockResponse json(int status, JSONObject body) {
        String text = JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect,
                SerializerFeature.WriteMapNullValue);
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(text);
    }

    // ---- request parsing --------------------------------------------------------------------

    /** Splits a query or form body; values are decoded leniently (bad escapes stay as they are). */
    static void parseQuery(String query, Map<String, String> into, boolean plusIsSpace) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq >= 0 ? pair.substring(0, eq) : pair;
            String v = eq >= 0 ? pair.substring(eq + 1) : "";
            into.put(decode(k, plusIsSpace), decode(v, plusIsSpace));
        }
    }

    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] raw = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < raw.length; i++) {
            byte b = raw[i];
            if (b == '%' && i + 2 < raw.length && hex(raw[i + 1]) >= 0 && hex(raw[i + 2]) >= 0) {
                out.write(hex(raw[i + 1]) * 16 + hex(raw[i + 2]));
                i += 2;
            } else if (b == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                out.write(b);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte b) {
        return Character.digit((char) b, 16);
    }

    private void parseBody(RecordedRequest r, Req req) throws IOException {
        Buffer body = r.getBody();
        if (body == null || body.size() == 0) {
            return;
        }
        String type = r.getHeader("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            String boundary = null;
            for (String part : type.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    boundary = p.substring("boundary=".length()).replace("\"", "");
                }
            }
            if (boundary == null) {
                return;
            }
            try (MultipartReader reader = new MultipartReader(body, boundary)) {
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    readPart(part, req);
                }
            }
        } else {
            parseQuery(body.readUtf8(), req.params, true);
        }
    }

    private static void readPart(MultipartReader.Part part, Req req) throws IOException {
        Headers headers = part.headers();
        String disposition = headers.get("Content-Disposition");
        String name = attribute(disposition, "name");
        String fileName = attribute(disposition, "filename");
        byte[] bytes = part.body().readByteArray();
        if (name == null) {
            return;
        }
        if (fileName != null) {
            Store.Upload u = new Store.Upload();
            String ct = headers.get("Content-Type");
            u.contentType = ct == null || ct.startsWith("application/octet-stream") ? guessType(fileName) : ct;
            u.bytes = bytes;
            req.files.put(name, u);
            req.fileNames.put(name, fileName);
        } else {
            req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String header, String key) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith(key + "=")) {
                return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static String guessType(String fileName) {
        String f = fileName.toLowerCase(Locale.ROOT);
        if (f.endsWith(".png")) {
            return "image/png";
        }
        if (f.endsWith(".gif")) {
            return "image/gif";
        }
        if (f.endsWith(".webp")) {
            return "image/webp";
        }
        if (f.endsWith(".jpg") || f.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    // ---- uploads and images -----------------------------------------------------------------

    /** POST multipart "file": keeps the bytes and answers {url, fullurl}. */
    private Object upload(Req q) {
        q.me();
        Store.Upload file = q.files.get("file");
        if (file == null && !q.files.isEmpty()) {
            file = q.files.values().iterator().next();
        }
        if (file == null || file.bytes.length == 0) {
            throw new Refuse("没有上传文件");
        }
        String original = q.fileNames.getOrDefault("file", "upload");
        int dot = original.lastIndexOf('.');
        String ext = dot >= 0 ? original.substring(dot).toLowerCase(Locale.ROOT) : ".bin";
        String path = "/uploads/" + Store.today().replace("-", "") + "/" + store.newToken().substring(0, 16) + ext;
        store.uploads.put(path, file);
        JSONObject data = Store.obj();
        data.put("url", path);
        data.put("fullurl", store.url(path));
        q.msg = "上传成功";
        return data;
    }

    /** A solid-colour PNG for any name under /static/, the colour picked from the name. */
    private MockResponse png(String name) {
        byte[] bytes;
        synchronized (pngs) {
            bytes = pngs.get(name);
            if (bytes == null) {
                bytes = draw(name);
                pngs.put(name, bytes);
            }
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(bytes));
    }

    private static byte[] draw(String name) {
        int width = 320;
        int height = 180;
        if (name.contains("emoji/")) {
            width = 48;
            height = 48;
        } else if (name.startsWith("avatar") || name.startsWith("cate")) {
            width = 96;
            height = 96;
        }
        float hue = (Math.abs(name.hashCode()) % 360) / 360f;
        int rgb = Color.HSBtoRGB(hue, 0.55f, 0.85f);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}

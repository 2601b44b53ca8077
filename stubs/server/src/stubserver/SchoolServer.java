// Stand-in for the school's API server (not available here): a small working replacement that
// keeps its state in memory, seeded from stubs/server/seed.json, and answers each path the app
// calls as the app spells it, with the envelope {"code":…,"msg":…,"data":…}.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class SchoolServer {
    public interface Route { JsonObject handle(Req r) throws Exception; }

    /** A business error: answered as code 201 with its message. */
    public static class Fail extends RuntimeException {
        final int code;
        public Fail(String msg) { this(201, msg); }
        public Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private static SchoolServer shared;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Path seed;
    public JsonObject db;

    /** One server per JVM: the app reads its address once, when Config loads. */
    public static synchronized SchoolServer shared() throws IOException {
        if (shared == null) {
            shared = new SchoolServer(Paths.get(System.getProperty("school.seed", "stubs/server/seed.json")));
            System.setProperty("school.host", shared.base());
            System.setProperty("wx.host", shared.base() + "/app/wx");
        }
        return shared;
    }

    public SchoolServer(Path seed) throws IOException {
        this.seed = seed;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        http.start();
        Account.register(this);
        Home.register(this);
        Course.register(this);
        Shop.register(this);
        Member.register(this);
        Question.register(this);
        Live.register(this);
        Order.register(this);
        Wallet.register(this);
        Agent.register(this);
        Info.register(this);
        Pay.register(this);
    }

    /** Back to the seed data. */
    public synchronized void reset() throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public String base() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void route(String path, Route r) {
        if (routes.put("/app/" + path, r) != null) throw new IllegalStateException("two routes for " + path);
    }

    // ---- envelope ----
    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "ok");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        return o;
    }

    public static JsonObject reply(int code, String msg, Object data) {
        JsonObject o = ok(data);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    // ---- state helpers ----
    public JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    public JsonObject find(String table, String key, Object value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(value))) return o;
        }
        return null;
    }

    public int nextId(String table) {
        int max = 0;
        for (JsonElement e : table(table)) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    /** A copy of a stored record, or of a list of them. */
    public static JsonArray copy(JsonArray a) { return a.deepCopy(); }

    public JsonArray where(String table, String key, Object value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table(table))
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(String.valueOf(value))) out.add(e.deepCopy());
        return out;
    }

    /** One page of a list: page starts at 1. */
    public static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, page - 1) * size; i < all.size() && out.size() < size; i++) out.add(all.get(i));
        return out;
    }

    /** Stored paths of the server's own files become URLs; a "file" (the version check's installer) stays a path, which the app joins to its host. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) if (!m.getKey().equals("file")) m.setValue(absolute(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(base() + e.getAsString());
        }
        return e;
    }

    // ---- transport ----
    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            Route r = routes.get(path);
            if (r == null && path.startsWith("/files/")) {
                Path f = Paths.get("stubs/server/files").resolve(path.substring(7)).normalize();
                out = Files.exists(f) ? Files.readAllBytes(f) : uploaded(path.substring(7));
                type = "application/octet-stream";
                if (out == null) { status = 404; out = new byte[0]; }
            } else if (r == null) {
                status = 404;
                out = "{\"code\":404,\"msg\":\"no such path\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            } else {
                Req req = new Req(this, ex);
                JsonObject reply;
                synchronized (this) {
                    try {
                        reply = r.handle(req);
                    } catch (Fail f) {
                        reply = reply(f.code, f.getMessage(), new JsonObject());
                    }
                }
                out = absolute(reply).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = ("{\"code\":500,\"msg\":\"server error\",\"data\":{}}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private final Map<String, byte[]> uploads = new HashMap<>();

    private synchronized byte[] uploaded(String name) { return uploads.get(name); }

    /** Keeps an uploaded file and gives the URL it is served at. */
    public synchronized String store(String name, byte[] data) {
        String key = uploads.size() + 1 + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(key, data);
        return base() + "/files/" + key;
    }

    /** A request: its parameters from a JSON, form or multipart body, or the query. */
    public static class Req {
        public final SchoolServer server;
        public final JsonObject params = new JsonObject();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        Req(SchoolServer server, HttpExchange ex) throws IOException {
            this.server = server;
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = ex.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            form(ex.getRequestURI().getRawQuery());
            if (ct.startsWith("multipart/")) {
                multipart(body, ct.substring(ct.indexOf("boundary=") + 9));
            } else if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
                    params.add(e.getKey(), e.getValue());
            } else {
                form(text);
            }
        }

        private void form(String s) throws UnsupportedEncodingException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) params.addProperty(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                        URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + boundary)) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                String name = attr(headers, "name");
                String file = attr(headers, "filename");
                if (name == null) continue;
                if (file != null) {
                    files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                    fileNames.put(name, file);
                } else {
                    params.addProperty(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attr(String headers, String key) {
            int i = headers.indexOf(" " + key + "=\"");
            if (i < 0) i = headers.indexOf(";" + key + "=\"");
            if (i < 0) return null;
            int start = i + key.length() + 3;
            return headers.substring(start, headers.indexOf('"', start));
        }

        public String str(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public int num(String key) {
            String s = str(key);
            try {
                return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The signed-in user: by token when one is sent (an unknown token ends the session), else by uid. */
        public JsonObject user() {
            String token = str("token");
            JsonObject u = token.isEmpty() ? server.find("users", "id", num("uid")) : server.find("users", "token", token);
            if (u == null && !token.isEmpty()) throw new Fail(501, "登录已失效，请重新登录");
            if (u == null) throw new Fail("请先登录");
            return u;
        }
    }
}

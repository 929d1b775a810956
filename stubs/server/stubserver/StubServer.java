package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tordefen.lib_common.model.ReqInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server: one handler per ApiService path (POST /<method>, form
 * fields), state in memory ({@link Store}), answers built from the app's own model classes.
 * Run on its own: mvn -q test-compile exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.classpathScope=test
 */
public class StubServer {
    public static final int PORT = 18080;

    public interface Handler {
        Object handle(Map<String, String> p, Store store) throws Exception;
    }

    private static StubServer running;

    private final Gson gson = new Gson();
    private final Map<String, Handler> handlers = new HashMap<>();
    private volatile Store store;
    private HttpServer server;

    public StubServer(Store store) {
        this.store = store;
        AccountHandlers.register(this);
        ImHandlers.register(this);
        LoginHandlers.register(this);
        EngagementHandlers.register(this);
        DatingHandlers.register(this);
        DynamicHandlers.register(this);
        MessageHandlers.register(this);
        GiftHandlers.register(this);
        MyInfoHandlers.register(this);
        PayHandlers.register(this);
        MediaHandlers.register(this);
        UploadHandlers.register(this);
        PlaceHandlers.register(this);
    }

    /** The server of this JVM, started on first use (tests share it). */
    public static synchronized StubServer shared() throws IOException {
        if (running == null) {
            running = new StubServer(Store.seeded());
            running.start(PORT);
        }
        return running;
    }

    public Store store() {
        return store;
    }

    /** Back to the seeded state (each test class starts from it). */
    public void reset() throws IOException {
        store = Store.seeded();
    }

    public void on(String method, Handler handler) {
        handlers.put(method, handler);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::dispatch);
        server.start();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        try {
            Object answer;
            if (name.startsWith("files/")) {
                Store store = this.store;
                byte[] file = store.file(name.substring("files/".length()));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            Handler handler = handlers.get(name);
            if (handler == null) {
                answer = fail("unknown call " + name);
            } else {
                Map<String, String> params = params(exchange);
                Store store = this.store;
                synchronized (store) {
                    answer = handler.handle(params, store);
                }
            }
            send(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        } else {
            params.put("body", new String(body, StandardCharsets.UTF_8));
            // Uploads (UploadHandlers) need the bytes as sent (one char per byte) and the type.
            params.put("raw", new String(body, StandardCharsets.ISO_8859_1));
            params.put("contentType", type);
        }
        return params;
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    public static <T> ReqInfo<T> ok(T data) {
        ReqInfo<T> info = new ReqInfo<>();
        info.setStatus("200");
        info.setMsg("成功");
        info.setData(data);
        return info;
    }

    public static ReqInfo<Object> fail(String msg) {
        return status("500", msg);
    }

    public static ReqInfo<Object> status(String status, String msg) {
        ReqInfo<Object> info = new ReqInfo<>();
        info.setStatus(status);
        info.setMsg(msg);
        return info;
    }

    public static ReqInfo<Object> goLogin() {
        return status("401", "登录已过期");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new StubServer(Store.seeded()).start(port);
        System.out.println("stub server on http://127.0.0.1:" + port + "/");
    }
}

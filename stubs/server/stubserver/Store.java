package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stub server's state, in memory, seeded from stubs/server/seed.json. Users are kept as the
 * JSON of the app's appUser/userDesc beans; each answer is made from the app's model classes with
 * {@link #as}.
 */
public class Store {
    public static final String SEED = "stubs/server/stubserver/seed.json";

    public static class User {
        public JsonObject appUser = new JsonObject();
        public JsonObject userDesc = new JsonObject();
        public String password;

        public String id() {
            return str(appUser, "id");
        }

        public String get(String field) {
            return str(appUser, field);
        }
    }

    public final Gson gson = new Gson();
    public final JsonObject seed;
    public final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();
    private int nextId = 1000;

    public Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User user = new User();
            user.appUser = o.getAsJsonObject("appUser");
            user.userDesc = o.has("userDesc") ? o.getAsJsonObject("userDesc") : new JsonObject();
            user.password = str(o, "password");
            users.put(user.id(), user);
        }
    }

    public static Store seeded() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        return new Store(new JsonParser().parse(text).getAsJsonObject());
    }

    /** The user the request's userId and token name, or null. */
    public User auth(Map<String, String> p) {
        User user = users.get(p.get("userId"));
        if (user == null || user.get("token") == null || !user.get("token").equals(p.get("token"))) {
            return null;
        }
        return user;
    }

    public User byPhone(String phone) {
        for (User user : users.values()) {
            if (phone != null && phone.equals(user.get("phoneNum"))) {
                return user;
            }
        }
        return null;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** State of one area of the server, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T area(Class<T> type) {
        return (T) areas.computeIfAbsent(type, c -> {
            try {
                return c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Any object or JSON read as one of the app's model classes. */
    public <T> T as(Object from, Class<T> type) {
        return gson.fromJson(from instanceof JsonElement ? (JsonElement) from : gson.toJsonTree(from), type);
    }

    public String putFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return "http://127.0.0.1:" + StubServer.PORT + "/files/" + name;
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}

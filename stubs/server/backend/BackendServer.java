package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server, which can't be had here. It serves the five calls of
 * ApiClient on 127.0.0.1 from state seeded by data.json beside it (users, their synced group
 * names, expert applications, the latest version) and answers {"status", "msg", "data"}.
 * Start: mvn -q test-compile exec:java -Dmain=backend.BackendServer -Dexec.args=8090
 */
public class BackendServer {

    public static final Path DATA = Path.of("stubs/server/backend/data.json");

    private final JsonObject state;
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        state = JsonParser.parseString(Files.readString(DATA)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/group/info", this::groupInfo);
        route("/user/update", this::updateUser);
        route("/user/delete", this::deleteUser);
        route("/expert/cancel", this::cancelExpertApply);
        route("/version/latest", params -> answer(1, "ok", version()));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("backend stand-in on http://127.0.0.1:" + server.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The user of data.json with this id, in the form the server sends. */
    public JsonObject user(String id) {
        for (JsonElement user : state.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").getAsString().equals(id)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject groupInfo(Map<String, byte[]> params) {
        JsonElement names = state.getAsJsonObject("groups").get(text(params, "user_id"));
        return answer(1, "ok", names != null ? names : new JsonArray());
    }

    private JsonObject updateUser(Map<String, byte[]> params) {
        JsonObject user = user(text(params, "user_id"));
        if (user == null) {
            return answer(0, "用户不存在", null);
        }
        if (params.containsKey("nickname")) {
            user.addProperty("nickname", text(params, "nickname"));
        }
        if (params.containsKey("avatar")) {
            user.addProperty("avatar", Base64.getEncoder().encodeToString(params.get("avatar")));
        }
        JsonObject data = new JsonObject();
        data.add("user", user);
        return answer(1, "修改成功", data);
    }

    private JsonObject deleteUser(Map<String, byte[]> params) {
        JsonObject user = user(text(params, "user_id"));
        if (user == null) {
            return answer(0, "用户不存在", null);
        }
        state.getAsJsonArray("users").remove(user);
        return answer(1, "账号已注销", null);
    }

    private JsonObject cancelExpertApply(Map<String, byte[]> params) {
        for (JsonElement element : state.getAsJsonArray("expert_applies")) {
            JsonObject apply = element.getAsJsonObject();
            if (apply.get("apply_id").getAsString().equals(text(params, "apply_id"))
                    && apply.get("user").getAsString().equals(text(params, "user_id"))) {
                int applyState = apply.get("state").getAsInt();
                if (applyState != 0) {
                    return answer(0, applyState == -1 ? "该申请已撤销" : "该申请已审核，不能撤销", null);
                }
                apply.addProperty("state", -1);
                return answer(1, "已撤销", null);
            }
        }
        return answer(0, "没有找到该用户的这份申请", null);
    }

    private JsonObject version() {
        JsonObject data = new JsonObject();
        data.add("version", state.get("version"));
        return data;
    }

    private static JsonObject answer(int status, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return answer;
    }

    private static String text(Map<String, byte[]> params, String name) {
        byte[] value = params.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private void route(String path, Function<Map<String, byte[]>, JsonObject> handler) {
        server.createContext(path, exchange -> {
            byte[] body;
            synchronized (state) {
                body = handler.apply(params(exchange)).toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** The query's and the body's fields, from a form or a multipart upload. */
    private static Map<String, byte[]> params(HttpExchange exchange) throws IOException {
        Map<String, byte[]> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : body.split(Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (headerEnd >= 0 && name.find() && name.start() < headerEnd) {
                    params.put(name.group(1), part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            body = "";
        }
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}

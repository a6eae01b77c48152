/*
 * Stand-in for the survey server's mobile API (the mobileApi/*.php paths that APIClient/APIInterface
 * calls), which can't be had here. It is not the real server: a small HTTP server on 127.0.0.1 that
 * answers from the seed data in stubs/seed.json and from what the app uploads to it, with the JSON
 * keys of the app's response models. Tests and the README's start command run it in-process and
 * point the app at it through the system property pmagy.baseUrl.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class SurveyServer {

    private final HttpServer http;
    private final JsonObject seed;
    private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();
    /** Every request's parameters (query and JSON body merged), kept per path in arrival order. */
    private final Map<String, List<JsonObject>> received = new HashMap<>();

    private SurveyServer(HttpServer http, JsonObject seed) {
        this.http = http;
        this.seed = seed;
        routes.put("login.php", this::login);
        // Format 2
        routes.put("getBlockFormat2.php", this::blocksFormat2);
        routes.put("getGramPanchayatFormat2.php", this::gramPanchayatsFormat2);
        routes.put("getVillageFormat2.php", this::villagesFormat2);
        routes.put("checkFormatTwoData.php", this::checkFormatTwoData);
        routes.put("upload_form2_data.php", this::uploadForm2Data);
        routes.put("householdvillage.php", this::householdVillage);
        routes.put("aganwadivillage.php", this::aganwadiVillage);
    }

    /** Starts the server on 127.0.0.1 at the given port (0 takes a free one) with stubs/seed.json. */
    public static SurveyServer start(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = SurveyServer.class.getResourceAsStream("/seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        SurveyServer server = new SurveyServer(http, seed);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/mobileApi/";
    }

    /** What the app sent to a path, oldest first. */
    public synchronized List<JsonObject> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().getPath();
        String path = uri.substring(uri.lastIndexOf('/') + 1);
        JsonObject params = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.addProperty(key, value);
            }
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!body.isBlank()) {
            JsonElement json = new JsonParser().parse(body);
            if (json.isJsonObject()) {
                json.getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
            }
        }
        Function<JsonObject, JsonObject> route = routes.get(path);
        JsonObject answer;
        synchronized (this) {
            received.computeIfAbsent(path, p -> new ArrayList<>()).add(params);
            answer = route == null ? null : route.apply(params);
        }
        byte[] bytes = (answer == null ? "{}" : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject login(JsonObject p) {
        for (JsonObject user : rows("users")) {
            if (user.get("UserId").getAsString().equals(text(p, "UserId"))
                    && user.get("Password").getAsString().equals(text(p, "Password"))) {
                JsonObject place = new JsonObject();
                for (String key : new String[] {"State", "StateCode", "District", "DistrictCode"}) {
                    place.add(key, user.get(key));
                }
                JsonArray data = new JsonArray();
                data.add(place);
                return reply(true, "Login successful", data);
            }
        }
        return reply(false, "Invalid UserId or Password", new JsonArray());
    }

    /** The models' common shape: {"response": {"status", "message", "data_result"}}. */
    private static JsonObject reply(boolean status, String message, JsonArray data) {
        JsonObject inner = new JsonObject();
        inner.addProperty("status", status);
        inner.addProperty("message", message);
        inner.add("data_result", data);
        JsonObject outer = new JsonObject();
        outer.add("response", inner);
        return outer;
    }

    /** The rows of one seed table. */
    private List<JsonObject> rows(String table) {
        List<JsonObject> list = new ArrayList<>();
        seed.getAsJsonArray(table).forEach(row -> list.add(row.getAsJsonObject()));
        return list;
    }

    /** A request parameter as text, "" when absent. */
    private static String text(JsonObject p, String key) {
        JsonElement value = p.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    // Format 2

    private JsonObject blocksFormat2(JsonObject p) {
        return listed("blocks", "DistrictCode", text(p, "DistrictCode"), "BlockCode", "BlockName", "block");
    }

    private JsonObject gramPanchayatsFormat2(JsonObject p) {
        return listed("gramPanchayats", "BlockCode", text(p, "BlockCode"), "GpCode", "GpName", "gram panchayat");
    }

    private JsonObject villagesFormat2(JsonObject p) {
        return listed("villages", "GpCode", text(p, "gpcode"), "VillageCode", "VillageName", "village");
    }

    /** Status true when that village's indicator is among the Format 2 uploads. */
    private JsonObject checkFormatTwoData(JsonObject p) {
        String indicator = text(p, "monitorableindicator");
        for (JsonObject upload : received("upload_form2_data.php")) {
            if (text(upload, "grampanchayat").equals(text(p, "gpcode"))
                    && text(upload, "village").equals(text(p, "villagecode"))
                    && text(upload, "monitorableIndicator").equals(indicator)) {
                return common(true, "Indicator " + indicator + " of this village is already uploaded.");
            }
        }
        return common(false, "Indicator " + indicator + " of this village is not uploaded yet.");
    }

    private JsonObject uploadForm2Data(JsonObject p) {
        return common(true, "Indicator " + text(p, "monitorableIndicator") + " of village "
                + text(p, "village") + " uploaded.");
    }

    /** The number of the village's seed households, for 1.2 and 6.2. */
    private JsonObject householdVillage(JsonObject p) {
        return counted("households", p, "No_householdvillage", "household");
    }

    /** The number of the village's seed anganwadis, for 3.11. */
    private JsonObject aganwadiVillage(JsonObject p) {
        return counted("anganwadis", p, "Noaganwadivillage", "anganwadi");
    }

    /** {"response": {"status", "message", key}}: the seed rows of GpCode and VillageCode, counted. */
    private JsonObject counted(String table, JsonObject p, String key, String what) {
        int n = 0;
        for (JsonObject row : rows(table)) {
            if (row.get("GpCode").getAsString().equals(text(p, "GpCode"))
                    && row.get("VillageCode").getAsString().equals(text(p, "VillageCode"))) {
                n++;
            }
        }
        JsonObject inner = new JsonObject();
        inner.addProperty("status", n > 0);
        inner.addProperty("message", n > 0 ? n + " " + what + "(s)" : "No " + what + " found");
        inner.addProperty(key, String.valueOf(n));
        JsonObject outer = new JsonObject();
        outer.add("response", inner);
        return outer;
    }

    /** The code and name of the seed rows whose key matches, in the models' common shape. */
    private JsonObject listed(String table, String key, String value, String code, String name, String what) {
        JsonArray data = new JsonArray();
        for (JsonObject row : rows(table)) {
            if (row.get(key).getAsString().equals(value)) {
                JsonObject item = new JsonObject();
                item.add(code, row.get(code));
                item.add(name, row.get(name));
                data.add(item);
            }
        }
        return reply(data.size() > 0, data.size() > 0 ? data.size() + " " + what + "(s)" : "No " + what + " found", data);
    }

    /** The check and upload answer: {"status", "response"}. */
    private static JsonObject common(boolean status, String response) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("response", response);
        return answer;
    }
}

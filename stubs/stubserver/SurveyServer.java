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
    private JsonObject seed;
    private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();
    /** Every request's parameters (query and JSON body merged), kept per path in arrival order. */
    private final Map<String, List<JsonObject>> received = new HashMap<>();

    private SurveyServer(HttpServer http, JsonObject seed) {
        this.http = http;
        this.seed = seed;
        routes.put("login.php", this::login);
        routes.put("getBlock.php", this::getBlock);
        routes.put("getGramPanchayat.php", this::getGramPanchayat);
        routes.put("getVillage.php", this::getVillage);
        routes.put("getPopulation.php", this::getPopulation);
        routes.put("checkFormatOneData.php", this::checkFormatOneData);
        routes.put("upload_form1_data.php", this::uploadForm1Data);
        routes.put("getBlockFormat2.php", this::getBlock);
        routes.put("getGramPanchayatFormat2.php", this::getGramPanchayat);
        routes.put("getVillageFormat2.php", this::getVillage);
        routes.put("checkFormatTwoData.php", this::checkFormatTwoData);
        routes.put("upload_form2_data.php", this::uploadForm2Data);
        routes.put("householdvillage.php", this::householdVillage);
        routes.put("aganwadivillage.php", this::aganwadiVillage);
        routes.put("getHousehold3a.php", this::getHousehold3a);
        routes.put("upload_form3a_data.php", this::uploadForm3aData);
        routes.put("getHHid.php", this::getHHid);
        routes.put("checkFormat3aData.php", this::checkFormat3aData);
        routes.put("noofchildoneyear.php", this::noOfChildOneYear);
        routes.put("householdelectricity.php", this::householdElectricity);
        routes.put("householdfarming.php", this::householdFarming);
    }

    /** Starts the server on 127.0.0.1 at the given port (0 takes a free one) with stubs/seed.json. */
    public static SurveyServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        SurveyServer server = new SurveyServer(http, loadSeed());
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    private static JsonObject loadSeed() throws IOException {
        try (InputStream in = SurveyServer.class.getResourceAsStream("/seed.json")) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Back to the seed alone: what was uploaded is forgotten. */
    public synchronized void reset() throws IOException {
        seed = loadSeed();
        received.clear();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/mobileApi/";
    }

    /** What the app sent to a path, oldest first. */
    public synchronized List<JsonObject> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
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

    // Format 1

    private JsonObject getBlock(JsonObject p) {
        return seedList("blocks", "DistrictCode", text(p, "DistrictCode"), "BlockCode", "BlockName");
    }

    private JsonObject getGramPanchayat(JsonObject p) {
        return seedList("gramPanchayats", "BlockCode", text(p, "BlockCode"), "GpCode", "GpName");
    }

    private JsonObject getVillage(JsonObject p) {
        return seedList("villages", "GpCode", text(p, "gpcode"), "VillageCode", "VillageName");
    }

    /** The seed rows of a table whose key field matches, as {code, name} pairs. */
    private JsonObject seedList(String table, String key, String value, String code, String name) {
        JsonArray data = new JsonArray();
        for (JsonObject row : rows(table)) {
            if (row.get(key).getAsString().equals(value)) {
                JsonObject item = new JsonObject();
                item.add(code, row.get(code));
                item.add(name, row.get(name));
                data.add(item);
            }
        }
        return reply(data.size() > 0, data.size() > 0 ? "Data found" : "No data found", data);
    }

    private JsonObject getPopulation(JsonObject p) {
        JsonObject inner = new JsonObject();
        inner.addProperty("status", false);
        inner.addProperty("message", "Population not found");
        for (JsonObject village : rows("villages")) {
            if (village.get("GpCode").getAsString().equals(text(p, "GpCode"))
                    && village.get("VillageCode").getAsString().equals(text(p, "VillageCode"))) {
                inner.addProperty("status", true);
                inner.addProperty("message", "Data found");
                inner.add("Population", village.get("Population"));
                inner.add("SC_Population", village.get("SC_Population"));
            }
        }
        JsonObject outer = new JsonObject();
        outer.add("response", inner);
        return outer;
    }

    /** Status true when a Format 1 of this panchayat and village has already been uploaded. */
    private JsonObject checkFormatOneData(JsonObject p) {
        for (JsonObject upload : received.getOrDefault("upload_form1_data.php", new ArrayList<>())) {
            if (text(upload, "grampanchayat").equals(text(p, "gpcode"))
                    && text(upload, "village").equals(text(p, "villagecode"))) {
                return commonResponse(true, "Format 1 of this village has already been filled.");
            }
        }
        return commonResponse(false, "Format 1 of this village is not filled yet.");
    }

    /** The body is kept by received(); the answer only confirms it. */
    private JsonObject uploadForm1Data(JsonObject p) {
        return commonResponse(true, "Data saved successfully");
    }

    /** The check and upload paths' shape (CommonResponse): {"status", "response"}. */
    private static JsonObject commonResponse(boolean status, String response) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("response", response);
        return answer;
    }

    // Format 2

    /** Status true when that village's indicator is among the Format 2 uploads. */
    private JsonObject checkFormatTwoData(JsonObject p) {
        String indicator = text(p, "monitorableindicator");
        for (JsonObject upload : received("upload_form2_data.php")) {
            if (text(upload, "grampanchayat").equals(text(p, "gpcode"))
                    && text(upload, "village").equals(text(p, "villagecode"))
                    && text(upload, "monitorableIndicator").equals(indicator)) {
                return commonResponse(true, "Indicator " + indicator + " of this village is already uploaded.");
            }
        }
        return commonResponse(false, "Indicator " + indicator + " of this village is not uploaded yet.");
    }

    private JsonObject uploadForm2Data(JsonObject p) {
        return commonResponse(true, "Indicator " + text(p, "monitorableIndicator") + " of village "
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

    // Format 3a

    /** The households of gpcode, villagecode and category, those uploaded as new included. */
    private JsonObject getHousehold3a(JsonObject p) {
        JsonArray data = new JsonArray();
        for (JsonObject h : rows("households")) {
            if (h.get("GpCode").getAsString().equals(text(p, "gpcode"))
                    && h.get("VillageCode").getAsString().equals(text(p, "villagecode"))
                    && h.get("category").getAsString().equals(text(p, "category"))) {
                JsonObject row = new JsonObject();
                for (String key : new String[] {"hh_id", "hh_head", "hh_members", "hh_mo"}) {
                    row.add(key, h.get(key));
                }
                data.add(row);
            }
        }
        return reply(data.size() > 0, data.size() > 0 ? "Households found" : "No household found", data);
    }

    /**
     * hh_details "Yes" is a new household: it joins the seed's households with the next id of its
     * village. Other uploads are indicator answers, kept in received() for checkFormat3aData.
     */
    private JsonObject uploadForm3aData(JsonObject p) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        if (!"Yes".equals(text(p, "hh_details"))) {
            answer.addProperty("response", "Data uploaded successfully");
            return answer;
        }
        int last = 0;
        for (JsonObject h : rows("households")) {
            String id = h.get("hh_id").getAsString();
            if (h.get("VillageCode").getAsString().equals(text(p, "villagecode"))) {
                last = Math.max(last, Integer.parseInt(id.substring(id.length() - 5)));
            }
        }
        JsonObject h = new JsonObject();
        h.addProperty("hh_id", String.format("%s-%05d", text(p, "villagecode"), last + 1));
        h.addProperty("GpCode", text(p, "gpcode"));
        h.addProperty("VillageCode", text(p, "villagecode"));
        for (String key : new String[] {"category", "hh_no_addr", "hh_head", "hh_members", "hh_mo"}) {
            h.addProperty(key, text(p, key));
        }
        seed.getAsJsonArray("households").add(h);
        answer.addProperty("response", "Household saved with id " + h.get("hh_id").getAsString());
        return answer;
    }

    /** The id of the household described by its place, house number (or id), head, size and category. */
    private JsonObject getHHid(JsonObject p) {
        JsonObject inner = new JsonObject();
        inner.addProperty("status", false);
        for (JsonObject h : rows("households")) {
            String addr = h.has("hh_no_addr") ? h.get("hh_no_addr").getAsString() : h.get("hh_id").getAsString();
            if (h.get("GpCode").getAsString().equals(text(p, "gpcode"))
                    && h.get("VillageCode").getAsString().equals(text(p, "villagecode"))
                    && addr.equals(text(p, "hh_no_addr"))
                    && h.get("hh_head").getAsString().equals(text(p, "hh_head"))
                    && h.get("hh_members").getAsString().equals(text(p, "hh_members"))
                    && h.get("category").getAsString().equals(text(p, "category"))) {
                inner.addProperty("status", true);
                inner.add("hh_id", h.get("hh_id"));
            }
        }
        JsonObject outer = new JsonObject();
        outer.add("response", inner);
        return outer;
    }

    /** True with a message once the household's answers to the indicator have been uploaded. */
    private JsonObject checkFormat3aData(JsonObject p) {
        String indicator = text(p, "monitorableindicator");
        boolean done = false;
        for (JsonObject u : received.getOrDefault("upload_form3a_data.php", new ArrayList<>())) {
            done |= "No".equals(text(u, "hh_details"))
                    && text(u, "gpcode").equals(text(p, "gpcode"))
                    && text(u, "villagecode").equals(text(p, "villagecode"))
                    && text(u, "hh_no_addr").equals(text(p, "hh_no_addr"))
                    && text(u, "monitorableindicator").equals(indicator);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", done);
        answer.addProperty("response", done ? "Indicator " + indicator + " is already filled for this household."
                : "Indicator " + indicator + " is not filled yet.");
        return answer;
    }

    // Format 3a, domains 1 to 3

    /** The number of children under one year of the household hh_id, for 3.9. */
    private JsonObject noOfChildOneYear(JsonObject p) {
        return householdField(p, "children_under_one", "Nochildinvillage", "No. of children");
    }

    // Format 3a, domains 4 to 10

    /** The electricity connection (Yes/No) of the household hh_id, for 6.3. */
    private JsonObject householdElectricity(JsonObject p) {
        return householdField(p, "electricity", "Houseelectricity", "Electricity connection");
    }

    /** Whether the household hh_id is involved in farming (Yes/No), for 7.2 and 7.3. */
    private JsonObject householdFarming(JsonObject p) {
        return householdField(p, "farming", "Housefarming", "Farming");
    }

    /** {"response": {"status", "message", key}}: a seed field of the household of GpCode, VillageCode and hh_id. */
    private JsonObject householdField(JsonObject p, String field, String key, String what) {
        JsonObject inner = new JsonObject();
        inner.addProperty("status", false);
        inner.addProperty("message", what + " of the household not found");
        inner.addProperty(key, "");
        for (JsonObject h : rows("households")) {
            if (h.get("GpCode").getAsString().equals(text(p, "GpCode"))
                    && h.get("VillageCode").getAsString().equals(text(p, "VillageCode"))
                    && h.get("hh_id").getAsString().equals(text(p, "hh_id")) && h.has(field)) {
                inner.addProperty("status", true);
                inner.addProperty("message", what + " of the household found");
                inner.add(key, h.get(field));
            }
        }
        JsonObject outer = new JsonObject();
        outer.add("response", inner);
        return outer;
    }
}

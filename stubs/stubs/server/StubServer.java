/*
 * Runs an in-memory HTTP server on the loopback address that answers the app's API calls, built by
 * start() and torn down by stop(), which also deletes the uploaded files. Each request goes
 * through handle(): paths under /files/ are served from filesDir, and every other path has its
 * query, form or multipart fields merged by params() and is dispatched by route() while holding
 * the server's lock, so the shared maps and lists of users, tokens, surveys and assignments change
 * one request at a time. Only login, forgot-password-request and get-settings-2 work without a
 * token, so a client must log in first and send the returned token as "Bearer <token>". Survey
 * endpoints such as sync-upload-2, survey-duplicate, survey-assign and action-on-assign reject bad
 * input by throwing Fail, and handle() turns that into a JSON reply carrying its code and message.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the company server: the 14 endpoints of app.api.ApiService under /api/v1/, working
 * on in-memory state loaded from the data file (system property "stub.data", default
 * stubs/server-data.json). Every reply is HTTP 200 with {"status","code","messages","data"};
 * uploaded images are kept in {@link #filesDir} and served at /files/&lt;name&gt;.
 */
public class StubServer {
    public static final int USERS_PER_PAGE = 5;
    static final String[] SURVEY_TEXT = {"owner_name", "owner_email", "owner_phone", "address", "property_desc",
            "legal_thing_a", "legal_thing_isa", "surveyor_note", "surway_logo", "is_the_sale_law_1973", "is_consultants",
            "reviews_and_summary", "not_tested", "general_info", "other_info", "created"};
    static final String[] ISSUE_TEXT = {"unique_id", "category", "child_category", "sub_cat_unique_id",
            "sub_cat_unique_name", "location", "issue_detail", "recommendation", "quote", "note", "unit_cost",
            "number_of_unit", "total_cost", "cat_img", "images_description", "created", "status"};
    static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Users by id: {id, email, password, full_name}. */
    public final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    /** Issued tokens (without "Bearer ") to user ids. */
    public final Map<String, Integer> tokens = new HashMap<>();
    /** Stored surveys, each as returned by get-survey-detail before the display fields are added. */
    public final List<JsonObject> surveys = new ArrayList<>();
    /** Every survey-assign: {survey_id, unique_id, assign_to_id, assign_by_id, status pending|accept|decline}. */
    public final List<JsonObject> assignments = new ArrayList<>();
    /** The get-settings-2 payload, with its file names turned into URLs of this server. */
    public final JsonObject settings;
    public final Path filesDir;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private int nextSurveyId = 1, nextFileId = 1;

    /** A wrong input: answered with this code and message. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private StubServer(int port) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get(System.getProperty("stub.data", "stubs/server-data.json"))), UTF_8)).getAsJsonObject();
        for (JsonElement u : data.getAsJsonArray("users")) users.put(u.getAsJsonObject().get("id").getAsInt(), u.getAsJsonObject());
        settings = data.getAsJsonObject("settings");
        filesDir = Files.createTempDirectory("stub-server-files");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        resolveFiles(settings);
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/v1/"; }

    public String filesUrl() { return "http://127.0.0.1:" + port() + "/files/"; }

    public void stop() {
        http.stop(0);
        File[] files = filesDir.toFile().listFiles();
        if (files != null) for (File f : files) f.delete();
        filesDir.toFile().delete();
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stand-in server running at " + server.baseUrl());
    }

    /** Settings values under keys ending in "_url" that are plain names become URLs of placeholder images here. */
    private void resolveFiles(JsonElement e) throws IOException {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) resolveFiles(c);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                String v = en.getValue().isJsonPrimitive() ? en.getValue().getAsString() : null;
                if (en.getKey().endsWith("_url") && v != null && !v.isEmpty() && !v.startsWith("http")) {
                    Path f = filesDir.resolve(v);
                    if (!Files.exists(f)) Files.write(f, PLACEHOLDER_PNG);
                    en.setValue(new JsonPrimitive(filesUrl() + v));
                } else {
                    resolveFiles(en.getValue());
                }
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            String name = path.substring(7);
            Path f = filesDir.resolve(name);
            boolean ok = !name.contains("/") && !name.contains("..") && Files.isRegularFile(f);
            byte[] bytes = ok ? Files.readAllBytes(f) : new byte[0];
            ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
            send(ex, ok ? 200 : 404, bytes);
            return;
        }
        JsonObject reply;
        try {
            Map<String, byte[]> files = new LinkedHashMap<>();
            Map<String, String> p = params(ex, files);
            synchronized (this) {
                reply = route(path.startsWith("/api/v1/") ? path.substring(8) : path, p, files,
                        ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (Fail f) {
            reply = reply(f.code, f.getMessage(), new JsonObject());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = reply(500, "Server error: " + e, new JsonObject());
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, GSON.toJson(reply).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query, form and multipart fields in one map; multipart file parts go to files by file name. */
    private static Map<String, String> params(HttpExchange ex, Map<String, byte[]> files) throws IOException {
        Map<String, String> p = new HashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/")) {
            decodeForm(new String(body, UTF_8), p);
            return p;
        }
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(ISO_8859_1);
            if (file.find()) files.put(file.group(1), bytes);
            else p.put(name.group(1), new String(bytes, UTF_8));
        }
        return p;
    }

    private static void decodeForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
    }

    static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", code == 200);
        r.addProperty("code", code);
        r.addProperty("messages", message);
        r.add("data", data);
        return r;
    }

    private JsonObject route(String endpoint, Map<String, String> p, Map<String, byte[]> files, String auth) {
        switch (endpoint) {
            case "login": return login(p);
            case "forgot-password-request": return forgotPassword(p);
            case "get-settings-2": return settings(p);
        }
        Integer me = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        if (me == null) throw new Fail(401, "Unauthenticated: please log in again");
        switch (endpoint) {
            case "change-password": return changePassword(me, p);
            case "logout": tokens.remove(auth.substring(7)); return reply(200, "Logged out", new JsonObject());
            case "get-survey-list": return surveyList(me, p);
            case "get-survey-detail": return reply(200, "Survey detail", view(visible(me, byId(num(p.get("survey_id"))))));
            case "get-users": return userList(me, p);
            case "survey-assign": return assign(me, p);
            case "get-sync-enable": return syncEnable(p);
            case "action-on-assign": return actionOnAssign(me, p);
            case "sync-upload-2": return upload(me, p, files);
            case "survey-duplicate": return duplicate(me, p);
            default: throw new Fail(404, "Unknown endpoint: " + endpoint);
        }
    }

    // ---------------------------------------------------------------- account

    private JsonObject login(Map<String, String> p) {
        String email = required(p, "email"), password = required(p, "password");
        JsonObject u = users.values().stream().filter(x -> x.get("email").getAsString().equalsIgnoreCase(email))
                .findFirst().orElseThrow(() -> new Fail(404, "No user with this e-mail"));
        if (!u.get("password").getAsString().equals(password)) throw new Fail(422, "Wrong password");
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        int id = u.get("id").getAsInt();
        tokens.put(token.toString(), id);
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("token", token.toString());
        d.addProperty("full_name", u.get("full_name").getAsString());
        d.addProperty("email", u.get("email").getAsString());
        return reply(200, "Logged in successfully", d);
    }

    private JsonObject forgotPassword(Map<String, String> p) {
        String email = required(p, "email");
        if (users.values().stream().noneMatch(x -> x.get("email").getAsString().equalsIgnoreCase(email)))
            throw new Fail(404, "No user with this e-mail");
        JsonObject d = new JsonObject();
        d.addProperty("email", email);
        return reply(200, "A password reset link was sent to " + email, d);
    }

    private JsonObject changePassword(int me, Map<String, String> p) {
        String current = required(p, "current_password"), password = required(p, "password");
        JsonObject u = users.get(me);
        if (!u.get("password").getAsString().equals(current)) throw new Fail(422, "The current password is wrong");
        if (!password.equals(required(p, "confirm_password"))) throw new Fail(422, "The new passwords do not match");
        if (password.length() < 6) throw new Fail(422, "The new password must have at least 6 characters");
        u.addProperty("password", password);
        return reply(200, "Password changed", new JsonObject());
    }

    private JsonObject settings(Map<String, String> p) {
        String last = settings.get("last_update").getAsString();
        if (last.equals(p.get("last_update"))) {
            JsonObject d = new JsonObject();
            d.addProperty("last_update", last);
            return reply(402, "Settings are up to date", d);
        }
        return reply(200, "Settings", settings.deepCopy());
    }

    private JsonObject userList(int me, Map<String, String> p) {
        String search = p.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        int page = Math.max(1, p.containsKey("page") ? num(p.get("page")) : 1);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : users.values())
            if (u.get("id").getAsInt() != me && (u.get("full_name").getAsString().toLowerCase(Locale.ROOT).contains(search)
                    || u.get("email").getAsString().toLowerCase(Locale.ROOT).contains(search))) found.add(u);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * USERS_PER_PAGE; i < Math.min(found.size(), page * USERS_PER_PAGE); i++) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "full_name", "email"}) row.add(k, found.get(i).get(k));
            rows.add(row);
        }
        JsonObject d = new JsonObject();
        d.add("data", rows);
        d.addProperty("current_page", page);
        d.addProperty("last_page", Math.max(1, (found.size() + USERS_PER_PAGE - 1) / USERS_PER_PAGE));
        d.addProperty("per_page", USERS_PER_PAGE);
        d.addProperty("total", found.size());
        return reply(200, "Users", d);
    }

    // ---------------------------------------------------------------- surveys

    private JsonObject upload(int me, Map<String, String> p, Map<String, byte[]> files) {
        JsonObject sync;
        try {
            sync = JsonParser.parseString(required(p, "sync_data")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(422, "sync_data is not a JSON object");
        }
        JsonObject in = sync.has("survey") && sync.get("survey").isJsonObject() ? sync.getAsJsonObject("survey") : null;
        if (in == null || str(in, "unique_id").isEmpty()) throw new Fail(422, "sync_data has no survey with a unique_id");
        JsonObject s = byUniqueId(str(in, "unique_id"));
        if (s == null) {
            s = new JsonObject();
            s.addProperty("id", nextSurveyId++);
            s.addProperty("unique_id", str(in, "unique_id"));
            s.addProperty("surveyor_id", me);
            s.addProperty("parent_id", num(in.get("parent_id")));
            s.addProperty("assign_to_id", 0);
            s.addProperty("assign_by", "");
            s.addProperty("assign_status", "");
            s.addProperty("created_at", now());
            s.add("checklist", new JsonArray());
            s.add("issue", new JsonArray());
            surveys.add(s);
        } else {
            if (!canWrite(s, me)) throw new Fail(403, "This survey belongs to another user");
            if ("closed".equals(str(s, "status"))) throw new Fail(422, "This survey is complete and can no longer be synced");
        }
        for (String k : SURVEY_TEXT) s.addProperty(k, str(in, k));
        s.addProperty("survey_date", str(in, "survey_date").replaceAll("^(\\d{2})/(\\d{2})/(\\d{4})$", "$3-$2-$1 00:00:00"));
        s.addProperty("local_id", num(in.get("id")));
        s.addProperty("status", "1".equals(p.get("is_complete")) ? "closed" : "open");
        s.addProperty("updated_at", now());
        String checklist = p.get("checklist");
        if (checklist != null && !checklist.trim().isEmpty()) {
            try {
                JsonElement c = JsonParser.parseString(checklist);
                s.add("checklist", c.isJsonObject() && c.getAsJsonObject().has("checklist") ? c.getAsJsonObject().get("checklist") : c);
            } catch (RuntimeException e) {
                throw new Fail(422, "checklist is not JSON");
            }
        }
        Map<String, String> stored = new HashMap<>();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            String name = "s" + s.get("id").getAsInt() + "_" + nextFileId++ + "_" + f.getKey().replaceAll("[^A-Za-z0-9._-]", "_");
            if (!f.getKey().contains(".")) name += ".jpg";
            try {
                Files.write(filesDir.resolve(name), f.getValue());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            stored.put(f.getKey(), name);
        }
        JsonArray old = s.getAsJsonArray("issue"), issues = new JsonArray();
        if (sync.has("issues") && sync.get("issues").isJsonArray())
            for (JsonElement i : sync.getAsJsonArray("issues")) issues.add(issue(i.getAsJsonObject(), old, stored));
        s.add("issue", issues);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "local_id", "surveyor_id", "unique_id", "updated_at"}) d.add(k, s.get(k));
        return reply(200, "closed".equals(str(s, "status")) ? "Survey completed" : "Survey synced", d);
    }

    /** One stored issue from the uploaded one; images come from this upload's files or the issue's earlier version. */
    private JsonObject issue(JsonObject in, JsonArray oldIssues, Map<String, String> stored) {
        JsonObject o = new JsonObject(), old = null;
        for (String k : ISSUE_TEXT) o.addProperty(k, str(in, k));
        for (JsonElement e : oldIssues) if (str(e.getAsJsonObject(), "unique_id").equals(str(in, "unique_id"))) old = e.getAsJsonObject();
        if (o.get("unit_cost").getAsString().isEmpty()) o.addProperty("unit_cost", "0");
        o.addProperty("local_id", num(in.get("id")));
        o.addProperty("category_id", num(in.get("category_id")));
        o.addProperty("child_category_id", num(in.get("child_category_id")));
        o.addProperty("categoryName", str(in, "category"));
        o.addProperty("subCategoryName", str(in, "child_category"));
        o.addProperty("img_hint", str(in, "cat_img"));
        o.addProperty("created_at", old != null ? str(old, "created_at") : now());
        JsonArray priority = in.has("image_priority") && in.get("image_priority").isJsonArray() ? in.getAsJsonArray("image_priority") : new JsonArray();
        o.add("image_priority", priority);
        JsonArray refs = new JsonArray();
        for (String path : str(in, "images").split(",")) {
            String name = path.substring(path.lastIndexOf('/') + 1).trim();
            JsonObject ref = null;
            if (stored.containsKey(name)) {
                ref = new JsonObject();
                ref.addProperty("name", name);
                ref.addProperty("file_name", stored.get(name));
                ref.addProperty("file_url", filesUrl() + stored.get(name));
            } else if (old != null && !name.isEmpty()) {
                for (JsonElement e : old.getAsJsonArray("refefile")) {
                    String file = str(e.getAsJsonObject(), "file_name");
                    if (name.equals(str(e.getAsJsonObject(), "name")) || name.equals("JPEG_" + file.substring(0, file.lastIndexOf('.')) + "_.jpg"))
                        ref = e.getAsJsonObject().deepCopy();
                }
            }
            if (ref == null) continue;
            ref.addProperty("description", "");
            for (JsonElement e : priority) {
                String image = e.isJsonObject() ? str(e.getAsJsonObject(), "image_path") : "";
                if (image.equals(name) || image.endsWith("/" + name)) ref.addProperty("description", str(e.getAsJsonObject(), "description"));
            }
            refs.add(ref);
        }
        o.add("refefile", refs);
        return o;
    }

    private JsonObject surveyList(int me, Map<String, String> p) {
        String type = required(p, "type");
        if (!type.equals("local_sync") && !type.equals("assign")) throw new Fail(422, "type must be local_sync or assign");
        JsonArray out = new JsonArray();
        for (JsonObject s : surveys) {
            boolean assignedToMe = num(s.get("assign_to_id")) == me;
            if (type.equals("assign") ? assignedToMe && str(s, "assign_status").equals("pending")
                    : num(s.get("surveyor_id")) == me || assignedToMe && str(s, "assign_status").equals("accept")) {
                JsonObject row = view(s);
                row.remove("issue");
                out.add(row);
            }
        }
        return reply(200, out.size() + " surveys", out);
    }

    private JsonObject syncEnable(Map<String, String> p) {
        JsonObject s = byUniqueId(p.getOrDefault("unique_id", ""));
        if (s == null && p.containsKey("server_id")) s = find(num(p.get("server_id")));
        if (s == null) throw new Fail(404, "Survey not found");
        JsonObject d = new JsonObject();
        d.addProperty("is_enable", "closed".equals(str(s, "status")) ? "0" : "1");
        d.add("unique_id", s.get("unique_id"));
        d.add("server_id", s.get("id"));
        return reply(200, "Sync status", d);
    }

    private JsonObject duplicate(int me, Map<String, String> p) {
        JsonObject s = byUniqueId(required(p, "unique_id"));
        if (s == null) throw new Fail(404, "Survey not found");
        visible(me, s);
        JsonObject c = s.deepCopy();
        int id = nextSurveyId++;
        long seconds = System.currentTimeMillis() / 1000;
        c.addProperty("id", id);
        c.addProperty("unique_id", seconds + "_" + (char) ('a' + random.nextInt(20)) + me + "c" + id);
        c.addProperty("parent_id", s.get("id").getAsInt());
        c.addProperty("surveyor_id", me);
        c.addProperty("assign_to_id", 0);
        c.addProperty("assign_by", "");
        c.addProperty("assign_status", "");
        c.addProperty("status", "open");
        c.addProperty("created", String.valueOf(seconds));
        c.addProperty("created_at", now());
        c.addProperty("updated_at", now());
        for (JsonElement i : c.getAsJsonArray("issue")) i.getAsJsonObject().addProperty("unique_id", str(i.getAsJsonObject(), "unique_id") + "c" + id);
        surveys.add(c);
        return reply(200, "Survey duplicated", view(c));
    }

    private JsonObject assign(int me, Map<String, String> p) {
        JsonObject s = byUniqueId(required(p, "unique_id"));
        if (s == null) throw new Fail(404, "Survey not found");
        if (num(s.get("surveyor_id")) != me) throw new Fail(403, "Only the surveyor who owns this survey can assign it");
        int to = num(required(p, "assign_to_id"));
        if (to == me || !users.containsKey(to)) throw new Fail(422, "Unknown user to assign to");
        s.addProperty("assign_to_id", to);
        s.addProperty("assign_by", users.get(me).get("full_name").getAsString());
        s.addProperty("assign_status", "pending");
        JsonObject a = new JsonObject();
        a.add("survey_id", s.get("id"));
        a.add("unique_id", s.get("unique_id"));
        a.addProperty("assign_to_id", to);
        a.addProperty("assign_by_id", me);
        a.addProperty("status", "pending");
        a.addProperty("created_at", now());
        assignments.add(a);
        return reply(200, "Survey assigned to " + users.get(to).get("full_name").getAsString(), a.deepCopy());
    }

    private JsonObject actionOnAssign(int me, Map<String, String> p) {
        String action = required(p, "action_type");
        if (!action.equals("accept") && !action.equals("decline")) throw new Fail(422, "action_type must be accept or decline");
        JsonObject s = byId(num(required(p, "survey_id")));
        if (num(s.get("assign_to_id")) == me) {
            s.addProperty("assign_status", action);
            if (action.equals("decline")) s.addProperty("assign_to_id", 0);
            for (JsonObject a : assignments)
                if (a.get("survey_id").equals(s.get("id")) && num(a.get("assign_to_id")) == me && str(a, "status").equals("pending"))
                    a.addProperty("status", action);
        } else if (num(s.get("surveyor_id")) != me) {
            throw new Fail(403, "This survey is not assigned to you");
        }
        JsonObject d = new JsonObject();
        d.add("survey_id", s.get("id"));
        d.addProperty("action_type", action);
        return reply(200, action.equals("accept") ? "Survey accepted" : "Survey declined", d);
    }

    // ---------------------------------------------------------------- helpers

    /** The survey with the display fields the list rows read. */
    private JsonObject view(JsonObject s) {
        JsonObject v = s.deepCopy();
        v.addProperty("created_a", display(str(s, "created_at")));
        v.addProperty("created_tz", str(s, "created_at"));
        v.addProperty("created_exp", display(str(s, "created_at")));
        v.addProperty("last_sync_at_a", display(str(s, "updated_at")));
        v.addProperty("message", str(s, "assign_status").equals("pending") ? str(s, "assign_by") + " assigned this survey" : "");
        return v;
    }

    private boolean canWrite(JsonObject s, int me) {
        return num(s.get("surveyor_id")) == me || num(s.get("assign_to_id")) == me && str(s, "assign_status").equals("accept");
    }

    private JsonObject visible(int me, JsonObject s) {
        if (num(s.get("surveyor_id")) != me && num(s.get("assign_to_id")) != me) throw new Fail(403, "This survey belongs to another user");
        return s;
    }

    public synchronized JsonObject find(int id) {
        for (JsonObject s : surveys) if (s.get("id").getAsInt() == id) return s;
        return null;
    }

    private JsonObject byId(int id) {
        JsonObject s = find(id);
        if (s == null) throw new Fail(404, "Survey not found");
        return s;
    }

    public synchronized JsonObject byUniqueId(String uniqueId) {
        for (JsonObject s : surveys) if (str(s, "unique_id").equals(uniqueId)) return s;
        return null;
    }

    private static String required(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(422, "The " + key + " field is required");
        return v;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A JSON value or parameter as an int: absent, null or blank is 0, anything else not a number is a wrong input. */
    static int num(Object v) {
        String t = v == null || v instanceof JsonNull ? "" : v instanceof JsonElement && ((JsonElement) v).isJsonPrimitive()
                ? ((JsonElement) v).getAsString().trim() : v.toString().trim();
        try {
            return t.isEmpty() ? 0 : (int) Double.parseDouble(t);
        } catch (RuntimeException e) {
            throw new Fail(422, "Not a number: " + v);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static String display(String dateTime) {
        return dateTime.replaceAll("^(\\d{4})-(\\d{2})-(\\d{2}) (\\d{2}):(\\d{2}).*$", "$3/$2/$1 $4:$5");
    }
}

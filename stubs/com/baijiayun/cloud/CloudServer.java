// Stand-in for the vendor's cloud (the Baijiayun VOD/playback HTTP API): a loopback HTTP server answering the
// APIService paths from a JSON data file, comments kept in memory, files served from <data folder>/files.
package com.baijiayun.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class CloudServer {
    // path -> {section, id field, entry key}
    private static final Map<String, String[]> ROUTES = new HashMap<>();

    static {
        ROUTES.put("vod/video/getPlayUrl", new String[]{"videos", "vid", "info"});
        ROUTES.put("appapi/video/listVideoKeyFrame", new String[]{"videos", "vid", "key_frames"});
        ROUTES.put("appapi/video/getVideoQuizList", new String[]{"videos", "vid", "quiz"});
        ROUTES.put("appapi/playback/getPlayInfo", new String[]{"rooms", "room_id", "info"});
        ROUTES.put("appapi/playback/getRoomOutline", new String[]{"rooms", "room_id", "outline"});
        ROUTES.put("appapi/mixed_playback/getInfo", new String[]{"mixed", "mixed_id", "info"});
        ROUTES.put("appapi/video/albumInfo", new String[]{"video_albums", "album_id", "info"});
        ROUTES.put("appapi/playback/albumInfo", new String[]{"playback_albums", "album_id", "info"});
    }

    private final HttpServer server;
    private final File filesDir;
    private JsonObject data;
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final Map<String, List<Map<String, String>>> quizAnswers = new HashMap<>();
    private int nextCommentId = 1;

    private CloudServer(File dataFile) throws IOException {
        filesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        String base = baseUrl();
        data = JsonParser.parseString(text.replace("{BASE}", base.substring(0, base.length() - 1))).getAsJsonObject();
        JsonObject videos = section("videos");
        for (String vid : videos.keySet()) {
            List<JsonObject> list = new ArrayList<>();
            JsonElement given = videos.getAsJsonObject(vid).get("comments");
            if (given != null) for (JsonElement e : given.getAsJsonArray()) {
                list.add(e.getAsJsonObject());
                try {
                    nextCommentId = Math.max(nextCommentId, Integer.parseInt(e.getAsJsonObject().get("id").getAsString()) + 1);
                } catch (NumberFormatException ignored) {
                }
            }
            comments.put(vid, list);
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public static CloudServer start(File dataFile) {
        try {
            return new CloudServer(dataFile);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject section(String name) {
        JsonElement e = data.get(name);
        return e == null ? new JsonObject() : e.getAsJsonObject();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("files/")) {
                File f = new File(filesDir, path.substring(6));
                if (!f.isFile() || !f.getCanonicalPath().startsWith(filesDir.getCanonicalPath())) {
                    send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, f.length());
                try (OutputStream os = ex.getResponseBody()) {
                    Files.copy(f.toPath(), os);
                }
                return;
            }
            Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            JsonObject reply;
            synchronized (this) {
                reply = answer(path, form, ex.getRequestHeaders().getFirst("Authorization"));
            }
            if (reply == null) {
                send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String path, Map<String, String> form, String auth) {
        String[] route = ROUTES.get(path);
        if (route != null) {
            String id = form.get(route[1]);
            if ("rooms".equals(route[0]) && form.get("session_id") != null && !"0".equals(form.get("session_id")) && !form.get("session_id").isEmpty()) {
                id = id + "_" + form.get("session_id");
            }
            JsonObject entry = entry(route[0], id);
            if (entry == null) return error(1, route[1] + " " + id + " not found");
            if (!tokenMatches(entry, form.get("token"))) return error(2, "token invalid");
            JsonElement value = entry.get(route[2]);
            return value == null ? error(1, route[2] + " of " + id + " not found") : ok(value);
        }
        switch (path) {
            case "appapi/video/saveVideoQuizStuAnswer": {
                JsonObject video = entry("videos", form.get("vid"));
                if (video == null) return error(1, "vid " + form.get("vid") + " not found");
                if (!tokenMatches(video, form.get("token"))) return error(2, "token invalid");
                List<Map<String, String>> list = quizAnswers.computeIfAbsent(form.get("vid"), k -> new ArrayList<>());
                list.add(form);
                return ok(new JsonPrimitive(String.valueOf(list.size())));
            }
            case "appapi/video/playInfoByAlbum": {
                JsonObject album = entry("video_albums", form.get("album_id"));
                if (album == null) album = entry("playback_albums", form.get("album_id"));
                if (album == null) return error(1, "album_id " + form.get("album_id") + " not found");
                for (JsonElement e : album.getAsJsonObject("info").getAsJsonArray("list")) {
                    JsonObject item = e.getAsJsonObject();
                    if (matches(item, "video_id", form.get("vid")) || matches(item, "vid", form.get("vid")) || matches(item, "room_id", form.get("room_id"))) {
                        if (item.has("is_effective_expired") && item.get("is_effective_expired").getAsInt() == 1) return error(3, "album item expired");
                        return ok(item);
                    }
                }
                return error(1, "album item not found");
            }
            case "appapi/video/listVideoComment":
            case "appapi/video/addVideoComment":
            case "appapi/video/likeVideoComment":
            case "appapi/video/delVideoComment":
                return comment(path.substring("appapi/video/".length()), form, auth);
            default:
                return null;
        }
    }

    private JsonObject comment(String call, Map<String, String> form, String auth) {
        String login = auth == null ? "" : auth.replaceFirst("^Bearer ", "");
        JsonElement user = section("users").get(login);
        if (user == null) return error(2, "login token invalid");
        String userNumber = user.getAsJsonObject().get("user_number").getAsString();
        if (call.equals("listVideoComment") || call.equals("addVideoComment")) {
            List<JsonObject> list = comments.get(form.get("vid"));
            if (list == null) return error(1, "vid " + form.get("vid") + " not found");
            if (call.equals("addVideoComment")) {
                JsonObject c = new JsonObject();
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                c.addProperty("id", String.valueOf(nextCommentId++));
                c.addProperty("video_unique", form.get("vid"));
                c.addProperty("user_number", userNumber);
                c.add("name", user.getAsJsonObject().get("name"));
                c.addProperty("avatar", form.get("avatar") != null ? form.get("avatar") : user.getAsJsonObject().get("avatar").getAsString());
                c.addProperty("comment", form.get("content"));
                c.addProperty("create_time", now);
                c.addProperty("update_time", now);
                c.addProperty("is_delete", false);
                c.addProperty("is_like", false);
                c.addProperty("is_top", false);
                list.add(0, c);
                return ok(new JsonPrimitive(true));
            }
            int page = Integer.parseInt(form.getOrDefault("page", "1"));
            int size = Integer.parseInt(form.getOrDefault("page_size", "10"));
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
                JsonObject c = list.get(i).deepCopy();
                c.addProperty("current_user_comment", userNumber.equals(c.get("user_number").getAsString()));
                items.add(c);
            }
            JsonObject model = new JsonObject();
            model.add("list", items);
            model.addProperty("total", list.size());
            return ok(model);
        }
        for (List<JsonObject> list : comments.values()) {
            for (JsonObject c : list) {
                if (!c.get("id").getAsString().equals(form.get("comment_id"))) continue;
                if (call.equals("likeVideoComment")) {
                    String like = form.getOrDefault("is_like", "1");
                    c.addProperty("is_like", like.equals("1") || like.equals("true"));
                } else {
                    if (!userNumber.equals(c.get("user_number").getAsString())) return error(4, "not your comment");
                    list.remove(c);
                }
                return ok(new JsonPrimitive(true));
            }
        }
        return error(1, "comment_id " + form.get("comment_id") + " not found");
    }

    private JsonObject entry(String section, String id) {
        JsonElement e = id == null ? null : section(section).get(id);
        return e == null ? null : e.getAsJsonObject();
    }

    private static boolean tokenMatches(JsonObject entry, String token) {
        return !entry.has("token") || entry.get("token").getAsString().equals(token == null ? "" : token);
    }

    private static boolean matches(JsonObject item, String key, String value) {
        return value != null && item.has(key) && item.get(key).getAsString().equals(value);
    }

    private static JsonObject ok(JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "");
        o.add("data", value);
        return o;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            try {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}

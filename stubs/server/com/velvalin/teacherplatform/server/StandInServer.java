/*
 * Stand-in for the app's backend (test code): the teacher-client service under ApiUrls.getBaseUrl()
 * and the fixed hosts (apk.example ...), which can't be had. A JDK HttpServer on 127.0.0.1 and a free
 * port; the JVM's http.proxyHost / http.proxyPort point the app's traffic here, and a request is routed
 * by its Host header and path. The state lives in memory, loaded from seed.json beside this file, and
 * every answer is computed from that state and the request. Envelope as ResponseParser reads it:
 * {"stateCode": code, "data": payload}, 3000 success, ResponseParser.CODE_NOT_LOGIN when the token that
 * sign-in returned is missing or unknown on a call that needs the user.
 */
package com.velvalin.teacherplatform.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.util.CryptoUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntBinaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class StandInServer {

    /** Set once the server runs; Robolectric may load this class once per sandbox, the server stays one per JVM. */
    public static final String PORT_PROPERTY = "standin.server.port";
    public static final String SEED = "stubs/server/com/velvalin/teacherplatform/server/seed.json";
    static final String BASE = "/service/teacher-client/";

    static final int OK = 3000, FORCE_UPDATE = 3001, NO_USER = 3101, WRONG_PASSWORD = 3102;
    /** The start of a file of each media format (an MP4 file type box, an FLV header, an AAC frame header). */
    private static final Map<String, String> MEDIA = new HashMap<>();

    static {
        MEDIA.put("mp4", "AAAAFGZ0eXBpc29tAAACAGlzb20=");
        MEDIA.put("flv", "RkxWAQUAAAAJAAAAAA==");
        MEDIA.put("aac", "//FQgAD//A==");
    }

    interface Route {
        JsonObject answer(Request r) throws Exception;
    }

    /** One call: its host, path, query and form parameters, and the signed-in teacher (signed-in routes). */
    static final class Request {
        final String host, path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonObject teacher;

        Request(String host, String path) {
            this.host = host;
            this.path = path;
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int getInt(String key) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private static final AtomicInteger REQUESTS = new AtomicInteger();

    private final Gson gson = new Gson();
    final JsonObject db;
    private final Map<String, Integer> tokens = new HashMap<>();
    /** Routes by path (or host + path): open ones, and those that need the signed-in teacher. */
    final Map<String, Route> open = new HashMap<>();
    final Map<String, Route> signedIn = new HashMap<>();
    /** Uploaded and seeded files by path, served back as they came on a GET of that path (any host). */
    final Map<String, byte[]> uploads = new HashMap<>();

    StandInServer(JsonObject seed) {
        db = seed;
        open.put(BASE + "appVersion/forceUpdate.do", this::forceUpdate);
        open.put(BASE + "member/app/login.do", this::login);
        open.put("apk.example/app/upgrade/getApkVersion.do", this::apkVersion);
        signedIn.put(BASE + "activity/app/getActivitStatus.do", this::activityStatus);
        signedIn.put(BASE + "message/getMessageStatus.do", this::messageStatus);
        signedIn.put(BASE + "famous/getFamousAuthStatus.do", r -> ok(obj("statusCode", r.teacher.get("authStatus"))));
        signedIn.put(BASE + "teacher/base/hasChooseSchoolBook.do", this::hasChooseSchoolBook);
        signedIn.put(BASE + "teacher/sav/getFamousSpecialList.do", this::famousSpecialList);
        ProfileRoutes.register(this);
        TeachingRoutes.register(this);
        AccountRoutes.register(this);
        ContentRoutes.register(this);
        SearchRoutes.register(this);
        EarningsRoutes.register(this);
        SettingsRoutes.register(this);
        // the files that the seed stores (base64 under "files"), served as uploads are
        for (JsonObject f : all("files")) {
            uploads.put("/" + f.get("path").getAsString(), Base64.getDecoder().decode(f.get("base64").getAsString()));
        }
        // each video and voice note at an address that the seed names: bytes of its format standing in for the recording
        Matcher media = Pattern.compile("\"http://[^/\"]+(/[^\"]+\\.(mp4|flv|aac))\"").matcher(db.toString());
        while (media.find()) {
            uploads.put(media.group(1), Base64.getDecoder().decode(MEDIA.get(media.group(2))));
        }
    }

    /** Starts the server once per JVM from the seed file and returns its port. */
    public static synchronized int start() throws IOException {
        String port = System.getProperty(PORT_PROPERTY);
        if (port == null) {
            JsonObject seed = read(Paths.get(SEED));
            // seed-<area>.json beside it add their lists; a list named in several files is joined
            try (DirectoryStream<Path> more = Files.newDirectoryStream(Paths.get(SEED).getParent(), "seed-*.json")) {
                for (Path file : more) {
                    for (Map.Entry<String, JsonElement> list : read(file).entrySet()) {
                        if (seed.has(list.getKey())) {
                            seed.getAsJsonArray(list.getKey()).addAll(list.getValue().getAsJsonArray());
                        } else {
                            seed.add(list.getKey(), list.getValue());
                        }
                    }
                }
            }
            StandInServer server = new StandInServer(seed);
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", server::handle);
            http.start();
            port = String.valueOf(http.getAddress().getPort());
            System.setProperty(PORT_PROPERTY, port);
        }
        return Integer.parseInt(port);
    }

    private static JsonObject read(Path file) throws IOException {
        return JsonParser.parseReader(new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** How many requests the server has had, for tests that check that the app asked nothing. */
    public static int requests() {
        return REQUESTS.get();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        REQUESTS.incrementAndGet();
        // Through a proxy the request line holds the absolute URI; the Host header names the app's host.
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        Request r = new Request(host, path);
        parse(exchange.getRequestURI().getRawQuery(), r.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), r.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            multipart(readAll(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9), r);
        }
        byte[] upload = uploads.get(path);
        if (upload != null) {
            exchange.sendResponseHeaders(200, upload.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(upload);
            }
            return;
        }
        Route route = route(open, host, path);
        Route user = route(signedIn, host, path);
        JsonObject answer;
        try {
            if (route != null) {
                answer = route.answer(r);
            } else if (user != null) {
                r.teacher = signedInTeacher(r);
                answer = r.teacher == null ? envelope(ResponseParser.CODE_NOT_LOGIN, null) : user.answer(r);
            } else {
                System.err.println("stand-in server: no route for " + host + path);
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A route is keyed by host and path where the host matters, else by path alone. */
    private static Route route(Map<String, Route> routes, String host, String path) {
        Route route = routes.get(host + path);
        return route != null ? route : routes.get(path);
    }

    /** The teacher whose sign-in returned the token, if userId names the same teacher. */
    private JsonObject signedInTeacher(Request r) {
        Integer fmid = tokens.get(r.get("token"));
        return fmid == null || fmid != r.getInt("userId") ? null : first("teachers", "fmid", fmid);
    }

    // ---------------------------------------------------------------- start and sign-in

    private JsonObject forceUpdate(Request r) {
        JsonObject app = first("appVersions", "apkType", 1);
        return envelope(r.getInt("versionCode") < app.get("minVersionCode").getAsInt() ? FORCE_UPDATE : OK, null);
    }

    private JsonObject login(Request r) {
        JsonObject t = first("teachers", "loginName", r.get("loginName"));
        if (t == null) {
            return envelope(NO_USER, null);
        }
        if (!t.get("password").getAsString().equals(decrypt(r.get("password")))) {
            return envelope(WRONG_PASSWORD, null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, t.get("fmid").getAsInt());
        JsonObject data = obj("fmid", t.get("fmid"), "name", t.get("name"), "school", t.get("school"),
                "token", token, "photoPic", t.get("photoPic"));
        return ok(data);
    }

    /** CryptoUtils' cipher backwards: lowercase hex text, AES/ECB/PKCS5Padding with its key. Null if it won't decrypt. */
    static String decrypt(String hex) {
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance(CryptoUtils.TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CryptoUtils.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The latest release of apkType; upgradeType 2 (forced) below its minVersionCode, 1 below it, else 0. */
    private JsonObject apkVersion(Request r) {
        JsonObject app = first("appVersions", "apkType", r.getInt("apkType"));
        if (app == null) {
            return envelope(OK, null);
        }
        int mine = r.getInt("versionCode");
        int type = mine < app.get("minVersionCode").getAsInt() ? 2 : mine < app.get("versionCode").getAsInt() ? 1 : 0;
        return ok(obj("versionCode", app.get("versionCode"), "apkUrl", app.get("apkUrl"), "upgradeType", type,
                "desc", app.get("desc")));
    }

    // ---------------------------------------------------------------- MainActivity's opening calls

    /** Activity status 2 is "new", 1 running, 0 ended: statusCode 1 when one is new, 2 when one runs, else 0. */
    private JsonObject activityStatus(Request r) {
        int code = 0;
        for (JsonObject a : all("activities")) {
            int status = a.get("status").getAsInt();
            code = status == 2 ? 1 : status == 1 && code == 0 ? 2 : code;
        }
        return ok(obj("statusCode", code));
    }

    private JsonObject messageStatus(Request r) {
        return ok(obj("hasNewComment", unseen("comments", r.getInt("fmid")),
                "hasNewOrderMsg", unseen("orders", r.getInt("fmid"))));
    }

    private int unseen(String list, int fmid) {
        for (JsonObject m : where(list, "fmid", fmid)) {
            if (m.get("seeStatus").getAsInt() == 0) {
                return 1;
            }
        }
        return 0;
    }

    private JsonObject hasChooseSchoolBook(Request r) {
        JsonArray books = new JsonArray();
        for (JsonObject b : all("schoolBooks")) {
            books.add(obj("id", b.get("id"), "name", b.get("name")));
        }
        return ok(obj("hasChoose", first("schoolBooks", "id", r.teacher.get("schoolBookId")) != null,
                "schoolbooks", books));
    }

    /** The teacher's directory of the chosen textbook: three layers, with video counts and each section's first video. */
    private JsonObject famousSpecialList(Request r) {
        JsonObject t = first("teachers", "fmid", r.getInt("fmid"));
        JsonObject book = t == null ? null : first("schoolBooks", "id", t.get("schoolBookId"));
        if (book == null) {
            return ok(obj("schoolBookId", 0, "schoolBookName", "", "specialList", new JsonArray()));
        }
        List<JsonObject> specials = new ArrayList<>();
        for (JsonObject s : where("specials", "fmid", t.get("fmid"))) {
            if (s.get("schoolBookId").equals(book.get("id"))) {
                specials.add(s);
            }
        }
        return ok(obj("schoolBookId", book.get("id"), "schoolBookName", book.get("name"),
                "specialList", specialTree(specials, 0)));
    }

    private JsonArray specialTree(List<JsonObject> specials, int parentId) {
        JsonArray nodes = new JsonArray();
        for (JsonObject s : specials) {
            if (s.get("parentId").getAsInt() != parentId) {
                continue;
            }
            JsonArray children = specialTree(specials, s.get("id").getAsInt());
            List<JsonObject> videos = where("videos", "specialId", s.get("id"));
            int videoNum = videos.size();
            for (JsonElement c : children) {
                videoNum += c.getAsJsonObject().get("videoNum").getAsInt();
            }
            JsonObject node = obj("id", s.get("id"), "name", s.get("name"), "layer", s.get("layer"), "videoNum", videoNum);
            if (children.size() > 0) {
                node.add("childrens", children);
            }
            if (!videos.isEmpty()) {
                JsonObject v = videos.get(0);
                node.add("firstVideoId", v.get("id"));
                node.add("firstVideoName", v.get("name"));
                node.add("firstVideoPic", v.get("pic"));
                node.add("firstVideoPath", v.get("path"));
                node.add("firstVideoSource", v.get("source"));
            }
            nodes.add(node);
        }
        return nodes;
    }

    /** A PNG picture, width by height, whose pixel (x, y) has the colour that rgb gives. */
    static byte[] png(int width, int height, IntBinaryOperator rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb.applyAsInt(x, y));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- state and JSON helpers

    List<JsonObject> all(String list) {
        List<JsonObject> records = new ArrayList<>();
        if (db.has(list)) {
            for (JsonElement e : db.getAsJsonArray(list)) {
                records.add(e.getAsJsonObject());
            }
        }
        return records;
    }

    /** The records of a list whose key equals value (compared as JSON, so 11 matches 11 and "11" matches "11"). */
    List<JsonObject> where(String list, String key, Object value) {
        JsonElement wanted = value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value);
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject o : all(list)) {
            if (wanted.equals(o.get(key))) {
                records.add(o);
            }
        }
        return records;
    }

    JsonObject first(String list, String key, Object value) {
        List<JsonObject> records = where(list, key, value);
        return records.isEmpty() ? null : records.get(0);
    }

    /** An object from key, value pairs; values are JSON elements or plain Java values. */
    JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
        }
        return o;
    }

    JsonObject ok(JsonElement data) {
        return envelope(OK, data);
    }

    static JsonObject envelope(int code, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty(ResponseParser.KEY_STATE_CODE, code);
        o.add(ResponseParser.KEY_DATA, data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A multipart body: text parts join the parameters, file parts go to r.files by their field name. */
    private static void multipart(byte[] body, String boundary, Request r) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String name = headers.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                r.files.put(name, value);
            } else {
                r.params.put(name, new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

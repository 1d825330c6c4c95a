/*
 * Stand-in for the retail backend the app talks to, which cannot be had: a small working
 * replacement on com.sun.net.httpserver, bound to 127.0.0.1. It serves the gateway (/api/gateway,
 * see RetailGateway), the domain endpoints (auto-login token and check, file upload, logout, pay
 * URL, analytics upload) and static files (web pages, offline package, downloads).
 * Start: java -cp target/classes:<gson jar> com.teldevik.retailer.backend.RetailBackend <port> [dataDir]
 * (settings from <dataDir>/backend.properties when present). Tests: RetailBackend.start(0), stop().
 */
package com.teldevik.retailer.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class RetailBackend {
    static final String GATEWAY = "/api/gateway";
    static final String AUTO_LOGIN = "/api/auto/login";
    static final String AUTO_LOGIN_TOKEN = "/api/auto/login/token";
    static final String FILE_UPLOAD = "/api/user/upload";
    static final String FILE_UPLOAD_FIELD = "file-data";
    static final String LOGOUT = "/api/user/logout";
    static final Gson GSON = new Gson();

    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /** A file part of a multipart request. */
    static class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Properties settings;
    private final File dataDir;
    private final RetailGateway gateway;
    private final List<Map<String, List<String>>> analyticsBatches = new CopyOnWriteArrayList<>();

    /**
     * Starts on 127.0.0.1 with the default settings and a new temporary data folder; port 0 picks
     * a free port.
     */
    public static RetailBackend start(int port) throws IOException {
        return start(port, new Properties());
    }

    /**
     * Starts with the given settings over the defaults (see defaults()); "data.dir" names the data
     * folder (a new temporary one when unset).
     */
    public static RetailBackend start(int port, Properties settings) throws IOException {
        return new RetailBackend(port, settings);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: RetailBackend <port> [dataDir]");
            System.exit(2);
        }
        Properties settings = new Properties();
        File dataDir = new File(args.length > 1 ? args[1] : "target/backend");
        File file = new File(dataDir, "backend.properties");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                settings.load(in);
            }
        }
        settings.setProperty("data.dir", dataDir.getPath());
        RetailBackend backend = start(Integer.parseInt(args[0]), settings);
        System.out.println("retail backend on " + backend.getUrl() + ", data in " + dataDir.getAbsolutePath());
    }

    private RetailBackend(int port, Properties given) throws IOException {
        settings = new Properties(defaults());
        settings.putAll(given);
        String dir = settings.getProperty("data.dir");
        dataDir = dir != null ? new File(dir) : Files.createTempDirectory("retail-backend").toFile();
        dataDir.mkdirs();
        gateway = new RetailGateway(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    private static Properties defaults() {
        Properties p = new Properties();
        // appKey:appSecret pairs the gateway accepts (the Env's keys)
        p.setProperty("apps", "YOUR_APP_KEY:YOUR_APP_SECRET,YOUR_MOP_APP_KEY:YOUR_MOP_APP_SECRET");
        // name:password pairs registered at start, beside those registered through the gateway
        p.setProperty("users", "");
        p.setProperty("cookie.name", "msid");
        p.setProperty("session.days", "30");
        p.setProperty("app.version", "1.0.0");
        p.setProperty("app.description", "新版本");
        p.setProperty("app.url", "/retailer.apk");
        p.setProperty("method.pay", "order.pay");
        p.setProperty("method.upload", "file.upload");
        p.setProperty("method.offline", "appOffline");
        p.setProperty("method.config", "app.config");
        p.setProperty("offline.version", "1");
        // a zip under the static folder; a missing x.zip beside a folder x is made from that folder
        p.setProperty("offline.url", "/offline.zip");
        // every "config.<key>" is a key of the remote-config map
        p.setProperty("config.cloud.platform", "aliyun");
        p.setProperty("pay.path", "/api/order/pay");
        p.setProperty("analytics.path", "/api/monitor/upload");
        return p;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The live settings; changes apply to the next request. */
    public Properties settings() {
        return settings;
    }

    /** The code the server "sent" by SMS to this mobile (also written to its log). */
    public String mobileCode(String mobile) {
        return gateway.mobileCode(mobile);
    }

    /** The text of the image captcha last shown to this session. */
    public String captcha(String sessionId) {
        return gateway.captcha(sessionId);
    }

    /** The push device tokens bound to this user. */
    public Set<String> deviceTokens(String user) {
        return gateway.deviceTokens(user);
    }

    /** The analytics batches received, each as its form fields. */
    public List<Map<String, List<String>>> analyticsBatches() {
        return Collections.unmodifiableList(analyticsBatches);
    }

    File staticDir() {
        return new File(settings.getProperty("static.dir", new File(dataDir, "static").getPath()));
    }

    static void log(String text) {
        System.out.println("[retail backend] " + text);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, Upload> files = new HashMap<>();
            Map<String, List<String>> params = params(ex, files);
            // the first value of each field, sorted by name as the gateway's sign wants them
            Map<String, String> p = new TreeMap<>();
            params.forEach((key, values) -> p.put(key, values.get(0)));
            String host = host(ex);
            String sessionId = cookie(ex, settings.getProperty("cookie.name"));
            if (path.equals(GATEWAY)) {
                json(ex, gateway.call(p, files, host));
            } else if (path.equals(AUTO_LOGIN_TOKEN)) {
                String token = gateway.newToken(sessionId, p.get("deviceID"));
                text(ex, token == null ? 401 : 200, token == null ? "user.not.login" : token);
            } else if (path.equals(AUTO_LOGIN)) {
                String newSession = gateway.loginByToken(p.get("token"), p.get("deviceID"));
                if (newSession != null) {
                    ex.getResponseHeaders().add("Set-Cookie", settings.getProperty("cookie.name") + "=" + newSession + "; Path=/");
                }
                text(ex, 200, String.valueOf(newSession != null));
            } else if (path.equals(FILE_UPLOAD)) {
                Upload upload = files.get(FILE_UPLOAD_FIELD);
                if (upload == null) {
                    text(ex, 400, "no " + FILE_UPLOAD_FIELD);
                } else {
                    text(ex, 200, store(upload, host));
                }
            } else if (path.equals(LOGOUT)) {
                gateway.logout(sessionId);
                json(ex, Collections.singletonMap("success", true));
            } else if (path.equals(settings.getProperty("pay.path"))) {
                json(ex, gateway.payInfo(sessionId, p));
            } else if (path.equals(settings.getProperty("analytics.path"))) {
                keepAnalytics(params);
                json(ex, Collections.singletonMap("success", true));
            } else {
                sendStatic(ex, path);
            }
        } catch (Exception e) {
            log("error: " + e);
            text(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void keepAnalytics(Map<String, List<String>> batch) throws IOException {
        analyticsBatches.add(batch);
        try (Writer out = new FileWriter(new File(dataDir, "analytics.log"), StandardCharsets.UTF_8, true)) {
            out.write(GSON.toJson(batch) + "\n");
        }
        log("analytics batch of " + batch.getOrDefault("data", Collections.emptyList()).size() + " records");
    }

    /** Keeps an uploaded file under the static folder and answers its URL. */
    String store(Upload upload, String host) throws IOException {
        File dir = new File(staticDir(), "uploads");
        dir.mkdirs();
        String name = System.currentTimeMillis() + "-" + new File(upload.name).getName().replaceAll("[^\\w.-]", "_");
        Files.write(new File(dir, name).toPath(), upload.data);
        return "http://" + host + "/uploads/" + name;
    }

    private void sendStatic(HttpExchange ex, String path) throws IOException {
        File root = staticDir().getCanonicalFile();
        // an image URL in the cloud's format (a.jpg@200w_70q.jpg) is served from the file before the '@'
        File file = new File(root, path.replaceFirst("@.*", "")).getCanonicalFile();
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        if (!file.toPath().startsWith(root.toPath())) {
            text(ex, 404, "not found");
        } else if (file.isFile()) {
            send(ex, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } else if (path.endsWith(".zip") && new File(root, path.substring(0, path.length() - 4)).isDirectory()) {
            send(ex, 200, "application/zip", zip(new File(root, path.substring(0, path.length() - 4))));
        } else {
            text(ex, 404, "not found");
        }
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            List<File> files = new ArrayList<>();
            Files.walk(dir.toPath()).filter(Files::isRegularFile).forEach(p -> files.add(p.toFile()));
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(dir.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String contentType(String name) {
        String type = java.net.URLConnection.guessContentTypeFromName(name);
        if (name.endsWith(".js")) {
            type = "application/javascript";
        } else if (name.endsWith(".css")) {
            type = "text/css";
        }
        return type == null ? "application/octet-stream" : type;
    }

    /** Query, url-encoded form and multipart fields together; file parts go to files. */
    private static Map<String, List<String>> params(HttpExchange ex, Map<String, Upload> files) throws IOException {
        Map<String, List<String>> params = new LinkedHashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
                if (!name.find()) {
                    continue;
                }
                byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                Matcher file = PART_FILE.matcher(part.substring(0, head));
                if (file.find()) {
                    files.put(name.group(1), new Upload(file.group(1), content));
                } else {
                    params.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
                }
            }
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decodeForm(String form, Map<String, List<String>> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host != null ? host : "127.0.0.1:" + getPort();
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    // a version 1 (RFC 2965) cookie, as the app's HTTP client sends it, is quoted
                    return kv[1].replaceAll("^\"|\"$", "");
                }
            }
        }
        return null;
    }

    private static void json(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void text(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "text/plain;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}

/*
 * Stand-in for the app's school server, which can't be had here. Written for this project from
 * the app's callers (util/LoadInterface): an HTTPS server on 127.0.0.1:443 with a self-signed
 * certificate for service.example, photos.example and school-portal.example. Every path is a
 * LoadInterface method name; the fields come form-encoded, as query parameters (multipart calls)
 * or as a JSON body. It keeps an in-memory store seeded from stubs/seed.json and serves
 * /assets/images/, /assets/images/thumbnails/ and /assets/pdf/ from the files it holds (stubs/files/
 * and uploads). Each feature's endpoints live in their own class, registered below.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** One endpoint: answers a request from the store with a JSON text, or with null to drop it. */
    public interface Handler {
        String handle(Request request) throws Exception;
    }

    /** A feature adds its endpoints to the routes. */
    public interface Feature {
        void register(StandInServer server);
    }

    private static final Feature[] FEATURES = {
            new SignIn(),
            new Homes(),
            new Diary(),
            new BabyDiary(),
            new Chat(),
            new Photos(),
            new Pickup(),
            new Medicine(),
            new Absence(),
            new News(),
            new Schedule(),
            new Settings(),
            new Covid(),
    };

    private static StandInServer instance;

    public static final File DIR = new File(System.getProperty("user.dir"), "stubs");
    public static final Gson GSON = new Gson();

    private final Map<String, Handler> routes = new HashMap<>();
    /** Files served under /assets/: "images/x.jpg", "images/thumbnails/x.jpg", "pdf/x.pdf". */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The store: the seed's tables, each a JSON array of records. */
    public JsonObject db;
    private int nextId = 1000;
    private HttpsServer https;

    /**
     * Starts the server, or takes the port back from the server of another Robolectric sandbox,
     * and gives every caller a store fresh from the seed and the features' own routes (a test may
     * have put one of its own in their place).
     */
    public static synchronized StandInServer start() throws Exception {
        if (instance == null) {
            instance = new StandInServer();
        }
        for (Feature feature : FEATURES) {
            feature.register(instance);
        }
        if (instance.https == null || System.getProperties().get("standin.https") != instance.https) {
            instance.listen();
        }
        instance.reset();
        return instance;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public synchronized void reset() throws IOException {
        db = JsonParser.parseString(new String(
                Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        files.clear();
        File seedFiles = new File(DIR, "files");
        addFiles(seedFiles, "");
    }

    private void addFiles(File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                addFiles(child, prefix + child.getName() + "/");
            } else {
                files.put(prefix + child.getName(), Files.readAllBytes(child.toPath()));
            }
        }
    }

    private void listen() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        // Robolectric loads this class again in each of its sandboxes: the server that another
        // sandbox started (kept in the JVM's properties) gives up the port first.
        Object earlier = System.getProperties().get("standin.https");
        if (earlier instanceof HttpsServer) {
            ((HttpsServer) earlier).stop(0);
        }
        // The address that stubs/hosts gives the server's names (127.0.0.1).
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("service.example"), 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::serve);
        https.start();
        System.getProperties().put("standin.https", https);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        int code = 200;
        String type = "application/json";
        try {
            if (path.startsWith("/assets/")) {
                answer = files.get(path.substring("/assets/".length()));
                type = path.endsWith(".pdf") ? "application/pdf" : "image/jpeg";
                if (answer == null) {
                    code = 404;
                    answer = new byte[0];
                }
            } else {
                Handler handler = routes.get(path.substring(1));
                if (handler == null) {
                    code = 404;
                    answer = "{\"status\":\"0\",\"result\":\"no such endpoint\"}".getBytes(StandardCharsets.UTF_8);
                } else {
                    Request request = new Request(exchange);
                    String text;
                    synchronized (this) {
                        text = handler.handle(request);
                    }
                    if (text == null) {
                        // A handler with no answer drops the connection, as a failed network does.
                        exchange.close();
                        return;
                    }
                    answer = text.getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    // ---- helpers for the features ----

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The records of a table whose field equals the value. */
    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : table(table)) {
            JsonObject record = element.getAsJsonObject();
            if (record.has(field) && !record.get(field).isJsonNull()
                    && record.get(field).getAsString().equals(value)) {
                found.add(record);
            }
        }
        return found;
    }

    public JsonObject first(String table, String field, String value) {
        List<JsonObject> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Stores an uploaded image under images/ and images/thumbnails/, and gives its name. */
    public String storeImage(Part part) {
        String name = "upload_" + newId() + ".jpg";
        files.put("images/" + name, part.bytes);
        files.put("images/thumbnails/" + name, part.bytes);
        return name;
    }

    public static String today() {
        return day(new Date());
    }

    public static String day(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
    }

    public static String answer(Object status, Object result) {
        JsonObject json = new JsonObject();
        json.add("status", GSON.toJsonTree(status));
        json.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        return json.toString();
    }

    public static String ok(Object result) {
        return answer("1", result);
    }

    public static String fail(String message) {
        return answer("0", message);
    }

    /** An uploaded multipart file. */
    public static class Part {
        public final String fileName;
        public final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** The request's fields (query, form or multipart), its files and its raw body. */
    public static class Request {
        private final Map<String, List<String>> fields = new HashMap<>();
        public final Map<String, Part> parts = new HashMap<>();
        public final String body;

        Request(HttpExchange exchange) throws IOException {
            parseForm(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(out);
            byte[] raw = out.toByteArray();
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (contentType.startsWith("multipart/")) {
                parseMultipart(raw, contentType.substring(contentType.indexOf("boundary=") + 9));
                body = "";
            } else {
                body = new String(raw, StandardCharsets.UTF_8);
                if (contentType.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(body);
                }
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }

        private void parseMultipart(byte[] raw, String boundary) {
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            for (String section : text.split("--" + boundary)) {
                int headerEnd = section.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = section.substring(0, headerEnd);
                String content = section.substring(headerEnd + 4, Math.max(headerEnd + 4, section.length() - 2));
                String name = between(headers, "name=\"", "\"");
                String fileName = between(headers, "filename=\"", "\"");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (fileName != null) {
                    parts.put(name, new Part(fileName, bytes));
                } else if (name != null) {
                    fields.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static String between(String text, String start, String end) {
            int from = text.indexOf(start);
            if (from < 0) {
                return null;
            }
            from += start.length();
            return text.substring(from, text.indexOf(end, from));
        }

        /** The field's value, or "" when it was not sent. */
        public String get(String name) {
            List<String> values = fields.get(name);
            return values == null || values.isEmpty() ? "" : values.get(0);
        }

        public List<String> all(String name) {
            List<String> values = fields.get(name);
            return values == null ? new ArrayList<>() : values;
        }

        public boolean has(String name) {
            return fields.containsKey(name);
        }
    }
}

package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's API server, on this machine only (loopback). Every API request is a
 * signed form POST: app_id must be the app's, and authenticate must be the MD5 hex of the other
 * params sorted by name and joined as "k=v&k=v", followed by the sign key (what
 * stubs/jni/getParams.c computes on the app's side). Answers are JSON with "code" 0 on success or
 * the app's error code and a "message". The routes and their state live in Routes.
 */
public class ApiServer {

    public static final int BAD_SIGN = 9001;
    public static final int BAD_PARAM = 9002;

    private final String appId;
    private final String signKey;
    private final HttpServer http;
    final Gson gson = new GsonBuilder().serializeNulls().create();
    final Routes routes;

    public ApiServer(int port, String appId, String signKey) throws IOException {
        this.appId = appId;
        this.signKey = signKey;
        this.routes = new Routes(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
    }

    public ApiServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Routes routes() {
        return routes;
    }

    /** The signature the app's signing library makes for these params. */
    public String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(text.append(signKey).toString());
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Routes.FileRoute file = routes.file(path);
            if (file != null) {
                Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
                file.serve(exchange, query);
                return;
            }
            Routes.Route route = routes.route(path);
            if (route == null) {
                send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = readRequest(exchange);
            Object answer;
            try {
                checkSigned(request.params);
                answer = route.answer(request);
            } catch (ApiError e) {
                answer = error(e.code, e.getMessage());
            }
            byte[] body = (answer instanceof String ? (String) answer : gson.toJson(answer))
                    .getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, "application/json; charset=utf-8", body);
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Takes authenticate out of the params and refuses them unless app_id is the app's and authenticate their signature. */
    void checkSigned(Map<String, String> params) throws ApiError {
        String given = params.remove("authenticate");
        if (!appId.equals(params.get("app_id"))) throw new ApiError(BAD_SIGN, "unknown app_id");
        if (given == null || !given.equals(sign(params))) throw new ApiError(BAD_SIGN, "bad signature");
    }

    /** Answers a refused file request: 403 with the refusal as JSON. */
    void refuse(HttpExchange exchange, ApiError e) throws IOException {
        send(exchange, 403, "application/json; charset=utf-8", gson.toJson(error(e.code, e.getMessage())).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, Object> error(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    /** A success answer: code 0 and the given fields. */
    static Map<String, Object> ok(Object... fields) {
        Map<String, Object> answer = error(0, "ok");
        for (int i = 0; i < fields.length; i += 2) {
            answer.put((String) fields[i], fields[i + 1]);
        }
        return answer;
    }

    private Request readRequest(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Request request = new Request();
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else {
            request.params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        return request;
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A request's form fields, and the bytes of an uploaded file. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public byte[] file;

        public String get(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.isEmpty()) throw new ApiError(BAD_PARAM, "missing " + name);
            return value;
        }

        public String opt(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }
    }

    /** A refusal with the app's error code. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Minimal multipart/form-data reader: text fields into params, a file part into file. */
    static class Multipart {
        static void parse(byte[] body, String boundary, Request request) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                int nameAt = headers.indexOf("name=\"");
                if (nameAt < 0) continue;
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                if (headers.contains("filename=\"")) {
                    request.file = content.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    request.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
    }
}

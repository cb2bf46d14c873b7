/*
 * Stand-in for the uCloud web API and its OAuth 1.0a sign-in, for runs and tests on this machine;
 * not the real service; sign-in is not rebuilt: authorize approves at once.
 *
 * Serves on 127.0.0.1 only, using nothing but the JDK:
 *   POST /ucloud/oauth/1.0a/request_token   -> oauth_token, oauth_token_secret, oauth_callback_confirmed
 *   GET  /ucloud/oauth/1.0a/authorize       -> 302 to the remembered callback with oauth_token and oauth_verifier
 *   POST /ucloud/oauth/1.0a/access_token    -> oauth_token, oauth_token_secret (needs the issued verifier)
 *   POST /ucloud/api/1.0/ucloud/basic/{getuserinfo,getcontents,createfile,createfiletoken}.json
 *   PUT  /storage/{file_id}?api_token=..&file_token=..   (UP token, answers 204)
 *   GET  /storage/{file_id}?api_token=..&file_token=..   (DN token, answers 200 with the bytes)
 * OAuth signatures are not checked, but every API call needs an access token issued here (else 401).
 * Everything is kept in memory and lost when the server ends.
 */
package stub.ucloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UCloudStandInServer {
    private static final String OAUTH = "/ucloud/oauth/1.0a/";
    private static final String API = "/ucloud/api/1.0/ucloud/basic/";
    private static final String STORAGE = "/storage/";
    private static final String FOLDER_NAME = "SecureMemo";
    private static final String FOLDER_ID = "folder-securememo";
    private static final Pattern HEADER_PARAM = Pattern.compile("([\\w.-]+)\\s*=\\s*\"([^\"]*)\"");

    private static final class RequestToken { String callback; String verifier; }
    private static final class StoredFile { String name; byte[] data; StoredFile(String n) { name = n; } }
    private static final class FileToken { final String fileId, mode; FileToken(String f, String m) { fileId = f; mode = m; } }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, RequestToken> requestTokens = new HashMap<>();
    private final Set<String> accessTokens = new HashSet<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, FileToken> fileTokens = new HashMap<>();
    private int nextFileId = 1;

    private UCloudStandInServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1; port 0 picks any free port. */
    public static UCloudStandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        UCloudStandInServer stub = new UCloudStandInServer(http);
        http.createContext("/", stub::handle);
        http.start();
        return stub;
    }

    /** For example http://127.0.0.1:45678 (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** File name to stored bytes (a copy); files that were created but never uploaded are left out. */
    public synchronized Map<String, byte[]> files() {
        Map<String, byte[]> copy = new LinkedHashMap<>();
        for (StoredFile f : files.values()) {
            if (f.data != null) copy.put(f.name, f.data.clone());
        }
        return copy;
    }

    /** Forgets every access token issued so far, so the next API call answers 401. */
    public synchronized void revokeTokens() {
        accessTokens.clear();
    }

    public static void main(String[] args) throws IOException {
        UCloudStandInServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println(stub.baseUrl());
        // The server's own thread keeps the JVM running until it is killed.
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(method)) parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
            parseAuthorizationHeader(ex.getRequestHeaders().getFirst("Authorization"), p);

            if (path.startsWith(OAUTH)) {
                oauth(ex, path.substring(OAUTH.length()), p);
            } else if (path.startsWith(API) && "POST".equals(method)) {
                if (!accessTokens.contains(p.get("oauth_token"))) {
                    send(ex, 401, "text/plain", "unknown or expired access token");
                } else {
                    send(ex, 200, "application/json;charset=UTF-8", api(path.substring(API.length()), p));
                }
            } else if (path.startsWith(STORAGE)) {
                storage(ex, method, path.substring(STORAGE.length()), p, body);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } finally {
            ex.close();
        }
    }

    private void oauth(HttpExchange ex, String step, Map<String, String> p) throws IOException {
        String token = p.get("oauth_token");
        RequestToken rt = token == null ? null : requestTokens.get(token);
        if ("request_token".equals(step)) {
            RequestToken fresh = new RequestToken();
            String callback = p.get("oauth_callback");
            fresh.callback = callback == null || callback.isEmpty() || "oob".equals(callback) ? "http://localhost" : callback;
            String newToken = randomHex();
            requestTokens.put(newToken, fresh);
            sendForm(ex, "oauth_token", newToken, "oauth_token_secret", randomHex(), "oauth_callback_confirmed", "true");
        } else if ("authorize".equals(step)) {
            if (rt == null) { send(ex, 401, "text/plain", "unknown request token"); return; }
            rt.verifier = randomHex();
            String location = rt.callback + (rt.callback.contains("?") ? "&" : "?")
                    + "oauth_token=" + enc(token) + "&oauth_verifier=" + enc(rt.verifier);
            ex.getResponseHeaders().set("Location", location);
            ex.sendResponseHeaders(302, -1);
        } else if ("access_token".equals(step)) {
            if (rt == null || rt.verifier == null || !rt.verifier.equals(p.get("oauth_verifier"))) {
                send(ex, 401, "text/plain", "unknown request token or wrong verifier");
                return;
            }
            requestTokens.remove(token);
            String access = randomHex();
            accessTokens.add(access);
            sendForm(ex, "oauth_token", access, "oauth_token_secret", randomHex());
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    private String api(String call, Map<String, String> p) {
        switch (call) {
            case "getuserinfo.json":
                return ok("200", "OK", ",\"Folders\":[{\"folder_name\":" + q(FOLDER_NAME) + ",\"folder_id\":" + q(FOLDER_ID) + "}]");
            case "getcontents.json": {
                if (!FOLDER_ID.equals(p.get("folder_id"))) return error("454", "folder not found");
                StringBuilder list = new StringBuilder();
                for (Map.Entry<String, StoredFile> e : files.entrySet()) {
                    if (list.length() > 0) list.append(',');
                    list.append("{\"file_name\":").append(q(e.getValue().name))
                        .append(",\"file_id\":").append(q(e.getKey())).append('}');
                }
                return ok("200", "OK", ",\"Files\":[" + list + "]");
            }
            case "createfile.json": {
                if (!FOLDER_ID.equals(p.get("folder_id"))) return error("454", "folder not found");
                String name = p.get("file_name");
                if (name == null || name.isEmpty()) return error("455", "file_name is missing");
                String id = "file-" + nextFileId++;
                files.put(id, new StoredFile(name));
                return ok("201", "Created", ",\"file_id\":" + q(id));
            }
            case "createfiletoken.json": {
                String id = p.get("file_id");
                String mode = p.get("transfer_mode");
                StoredFile f = id == null ? null : files.get(id);
                if (f == null) return error("456", "file not found");
                if (!"UP".equals(mode) && !"DN".equals(mode)) return error("455", "transfer_mode must be UP or DN");
                if ("DN".equals(mode) && f.data == null) return error("457", "file has no content yet");
                String token = randomHex();
                fileTokens.put(token, new FileToken(id, mode));
                return ok("200", "OK", ",\"file_token\":" + q(token) + ",\"redirect_url\":" + q(baseUrl() + STORAGE + id));
            }
            default:
                return error("404", "unknown API call");
        }
    }

    private void storage(HttpExchange ex, String method, String fileId, Map<String, String> p, byte[] body) throws IOException {
        FileToken t = fileTokens.get(p.get("file_token"));
        StoredFile f = files.get(fileId);
        String wanted = "PUT".equals(method) ? "UP" : "GET".equals(method) ? "DN" : null;
        if (t == null || f == null || !t.fileId.equals(fileId) || !t.mode.equals(wanted)) {
            send(ex, 401, "text/plain", "bad file token");
        } else if ("UP".equals(wanted)) {
            f.data = body;
            ex.sendResponseHeaders(204, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, f.data.length == 0 ? -1 : f.data.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(f.data); }
        }
    }

    // ---- small helpers ----

    private static String ok(String code, String msg, String rest) {
        return "{\"result_code\":" + q(code) + ",\"result_msg\":" + q(msg) + rest + "}";
    }

    private static String error(String code, String msg) {
        return ok(code, msg, "");
    }

    /** A JSON string literal with the needed escapes. */
    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.append('"').toString();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(dec(k), eq < 0 ? "" : dec(pair.substring(eq + 1)));
        }
    }

    /** Reads the oauth_* values of an "Authorization: OAuth k="v", ..." header (percent-encoded). */
    private static void parseAuthorizationHeader(String header, Map<String, String> into) {
        if (header == null || !header.regionMatches(true, 0, "OAuth ", 0, 6)) return;
        Matcher m = HEADER_PARAM.matcher(header.substring(6));
        while (m.find()) {
            String k = dec(m.group(1));
            if (k.startsWith("oauth_")) into.put(k, dec(m.group(2)));
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private String randomHex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static void sendForm(HttpExchange ex, String... kv) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            if (b.length() > 0) b.append('&');
            b.append(enc(kv[i])).append('=').append(enc(kv[i + 1]));
        }
        send(ex, 200, "application/x-www-form-urlencoded", b.toString());
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}

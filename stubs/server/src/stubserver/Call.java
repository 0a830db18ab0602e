/*
 * Stands in for the app's server: one request the app sent to the stand-in (stubs/server), with
 * its form fields (urlencoded or multipart, plus query parameters), uploaded files and session.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Call {

    /** One file part of a multipart body. */
    public static final class FilePart {
        public final String field;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        FilePart(String field, String filename, String contentType, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** The endpoint name: the path after /gatekeeper/. */
    public final String name;
    public final String method;
    /** Form fields (text parts for multipart), first value of each name. */
    public final Map<String, String> fields;
    /** File parts of a multipart body, by field name. */
    public final Map<String, FilePart> files;
    /** http://HOST/gatekeeper as the app addressed this server. */
    public final String baseUrl;
    public final long receivedAt = System.currentTimeMillis();
    /** The caller's session (from the "auth" field), set for endpoints that need one. */
    public JsonObject session;
    final GateServer server;

    private Call(GateServer server, String name, String method, Map<String, String> fields,
                 Map<String, FilePart> files, String baseUrl) {
        this.server = server;
        this.name = name;
        this.method = method;
        this.fields = Collections.unmodifiableMap(fields);
        this.files = Collections.unmodifiableMap(files);
        this.baseUrl = baseUrl;
    }

    public GateServer server() {
        return server;
    }

    public Store store() {
        return server.store();
    }

    /** The form field, or null. */
    public String field(String key) {
        return fields.get(key);
    }

    /** The form field; Reply.Failure (400) when missing or empty. */
    public String require(String key) {
        String value = fields.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Reply.Failure(400, "Missing field " + key);
        }
        return value;
    }

    public long longField(String key, long fallback) {
        String value = fields.get(key);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new Reply.Failure(400, "Field " + key + " is not a number: " + value);
        }
    }

    /** The field parsed as JSON (e.g. "info", "userinfo"); Reply.Failure (400) if missing/bad. */
    public JsonElement json(String key) {
        String value = require(key);
        try {
            return JsonParser.parseString(value);
        } catch (RuntimeException e) {
            throw new Reply.Failure(400, "Field " + key + " is not JSON");
        }
    }

    /** The field parsed as a JSON object; Reply.Failure (400) if missing or not an object. */
    public JsonObject jsonObject(String key) {
        JsonElement element = json(key);
        if (!element.isJsonObject()) {
            throw new Reply.Failure(400, "Field " + key + " is not a JSON object");
        }
        return element.getAsJsonObject();
    }

    /** The "auth" field as JSON ({auth_key, owner_id, timestamp, device, version}), or null. */
    public JsonObject auth() {
        String value = fields.get("auth");
        if (value == null) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(value);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String authKey() {
        JsonObject auth = auth();
        return auth == null ? null : Store.str(auth, "auth_key");
    }

    /** The owner id of the caller's session (the guard). */
    public long ownerId() {
        return session == null ? 0 : session.get("owner_id").getAsLong();
    }

    /** The guard of the caller's session. */
    public JsonObject guard() {
        return session == null ? null : store().guardById(ownerId());
    }

    @Override
    public String toString() {
        return method + " " + name + " " + fields;
    }

    // ---- parsing ----

    static Call parse(GateServer server, HttpExchange exchange, String name) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, FilePart> files = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseUrlEncoded(query, fields);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            parseMultipart(body, boundaryOf(contentType), fields, files);
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), fields);
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        String baseUrl = host == null || host.isEmpty() ? server.baseUrl() : "http://" + host + GateServer.BASE_PATH;
        return new Call(server, name, exchange.getRequestMethod(), fields, files, baseUrl);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /**
     * Lenient: the app's FieldInterceptor appends "&auth=<raw JSON>" without encoding it, so a
     * bad %-escape is kept as it stands instead of failing.
     */
    static void parseUrlEncoded(String text, Map<String, String> fields) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            fields.putIfAbsent(key, value);
        }
    }

    private static String decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            if (b == '+') {
                out.write(' ');
            } else if (b == '%' && i + 2 < bytes.length && hex(bytes[i + 1]) >= 0 && hex(bytes[i + 2]) >= 0) {
                out.write(hex(bytes[i + 1]) * 16 + hex(bytes[i + 2]));
                i += 2;
            } else {
                out.write(b);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte b) {
        return Character.digit((char) b, 16);
    }

    private static String boundaryOf(String contentType) {
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String boundary = p.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
                return boundary;
            }
        }
        throw new Reply.Failure(400, "multipart body without boundary");
    }

    /**
     * Splits on "--boundary" lines (at the start or after CRLF). Empty parts are skipped: the
     * app's Utilities.buildTextPart writes a boundary line after each text part as well as
     * before it. A part's content ends before the CRLF that precedes the next boundary.
     */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, FilePart> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOfDelimiter(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            int next = indexOfDelimiter(body, delimiter, start);
            int end = next < 0 ? body.length : next;
            // content of this part: skip the rest of the boundary line, drop the CRLF before the next
            int contentStart = start;
            while (contentStart < end && (body[contentStart] == ' ' || body[contentStart] == '\t')) {
                contentStart++;
            }
            if (contentStart + 1 < end && body[contentStart] == '\r' && body[contentStart + 1] == '\n') {
                contentStart += 2;
            }
            int contentEnd = end;
            if (next >= 0 && contentEnd - 2 >= contentStart && body[contentEnd - 2] == '\r' && body[contentEnd - 1] == '\n') {
                contentEnd -= 2;
            }
            if (contentEnd > contentStart) {
                addPart(body, contentStart, contentEnd, fields, files);
            }
            pos = next;
        }
    }

    private static int indexOfDelimiter(byte[] body, byte[] delimiter, int from) {
        outer:
        for (int i = from; i <= body.length - delimiter.length; i++) {
            for (int j = 0; j < delimiter.length; j++) {
                if (body[i + j] != delimiter[j]) {
                    continue outer;
                }
            }
            boolean lineStart = i == 0 || (i >= 2 && body[i - 2] == '\r' && body[i - 1] == '\n');
            if (lineStart && endsBoundaryLine(body, i + delimiter.length)) {
                return i;
            }
        }
        return -1;
    }

    /** After "--boundary" comes "--" (the end), or blanks and CRLF, or the end of the body. */
    private static boolean endsBoundaryLine(byte[] body, int at) {
        if (at + 1 < body.length && body[at] == '-' && body[at + 1] == '-') {
            return true;
        }
        while (at < body.length && (body[at] == ' ' || body[at] == '\t')) {
            at++;
        }
        return at >= body.length || (at + 1 < body.length && body[at] == '\r' && body[at + 1] == '\n');
    }

    private static void addPart(byte[] body, int start, int end, Map<String, String> fields, Map<String, FilePart> files) {
        int headerEnd = -1;
        for (int i = start; i + 3 < end; i++) {
            if (body[i] == '\r' && body[i + 1] == '\n' && body[i + 2] == '\r' && body[i + 3] == '\n') {
                headerEnd = i;
                break;
            }
        }
        if (headerEnd < 0) {
            return; // no headers: not a part
        }
        String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        String name = null;
        String filename = null;
        String contentType = "application/octet-stream";
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = param(line, "name");
                filename = param(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                contentType = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, end);
        if (filename != null) {
            files.putIfAbsent(name, new FilePart(name, filename, contentType, content));
        } else {
            fields.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    /** Reads name="x" / filename="y" from a Content-Disposition line ("; " or ";" separated). */
    private static String param(String line, String key) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String value = p.substring(eq + 1).trim();
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }
}

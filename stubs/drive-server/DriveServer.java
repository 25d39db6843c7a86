/*
 * Stand-in for the Google Drive v3 server that the app's Drive backup talks to (through the Drive API
 * client). It keeps files in memory and does the work from the requests: it lists files by name in
 * a space (the app-data folder), creates them and updates their name and content (resumable upload,
 * which the client uses), and serves their metadata and content (alt=media). Each bearer token
 * (signed-in user) has files of its own; a request without one is refused (401), as Drive does.
 *
 * Run: java stubs/drive-server/DriveServer.java [port]   (0 picks a free port; default 8091)
 * The app reaches it when the setting drive.root.url (a system property) names it, e.g.
 * -Ddrive.root.url=http://127.0.0.1:8091/
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class DriveServer {
    static class DriveFile {
        String id, owner, name, mimeType, createdTime, modifiedTime;
        List<String> parents = new ArrayList<>();
        byte[] content = new byte[0];
    }

    /** A resumable upload in progress: the file it creates (id null) or updates, with its metadata. */
    static class Upload { String owner, fileId; Map<String, Object> metadata; }

    final Map<String, DriveFile> files = new ConcurrentHashMap<>();
    final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    final AtomicLong ids = new AtomicLong();
    String base;

    public static void main(String[] args) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                args.length > 0 ? Integer.parseInt(args[0]) : 8091), 50);
        DriveServer server = new DriveServer();
        server.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", exchange -> {
            try (exchange) {
                server.serve(exchange);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        http.start();
        System.out.println("Drive server listening on " + server.base);
        System.out.flush();
    }

    void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (method == null) method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = body(exchange);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            reply(exchange, 401, error(401, "Login Required"));
            return;
        }
        String[] parts = path.replaceAll("^/+", "").split("/");
        boolean upload = parts[0].equals("upload");
        // media downloads come to download/drive/v3/files/<id>?alt=media
        int at = upload || parts[0].equals("download") ? 1 : 0;
        if (parts.length < at + 3 || !parts[at].equals("drive") || !parts[at + 1].equals("v3") || !parts[at + 2].equals("files")) {
            reply(exchange, 404, error(404, "Not Found"));
            return;
        }
        String fileId = parts.length > at + 3 ? parts[at + 3] : null;
        DriveFile file = fileId == null ? null : files.get(fileId);
        if (fileId != null && (file == null || !file.owner.equals(auth))) {
            reply(exchange, 404, error(404, "File not found: " + fileId));
            return;
        }
        if (!upload && method.equals("GET") && fileId == null) {
            list(exchange, query, auth);
        } else if (!upload && method.equals("GET")) {
            if ("media".equals(query.get("alt"))) {
                exchange.getResponseHeaders().set("Content-Type", file.mimeType == null ? "application/octet-stream" : file.mimeType);
                exchange.sendResponseHeaders(200, file.content.length == 0 ? -1 : file.content.length);
                exchange.getResponseBody().write(file.content);
            } else {
                reply(exchange, 200, json(file));
            }
        } else if (upload && "resumable".equals(query.get("uploadType")) && query.get("upload_id") == null
                && (method.equals("POST") || method.equals("PATCH"))) {
            Upload started = new Upload();
            started.owner = auth;
            started.fileId = fileId;
            started.metadata = body.length == 0 ? new HashMap<>() : metadata(body);
            String uploadId = "u" + ids.incrementAndGet();
            uploads.put(uploadId, started);
            exchange.getResponseHeaders().set("Location", base + "upload/drive/v3/files" + (fileId == null ? "" : "/" + fileId)
                    + "?uploadType=resumable&upload_id=" + uploadId);
            exchange.sendResponseHeaders(200, -1);
        } else if (upload && query.get("upload_id") != null && (method.equals("PUT") || method.equals("POST"))) {
            Upload started = uploads.remove(query.get("upload_id"));
            if (started == null || !started.owner.equals(auth)) {
                reply(exchange, 404, error(404, "No such upload"));
                return;
            }
            DriveFile saved = save(auth, started.fileId == null ? null : files.get(started.fileId), started.metadata, body);
            reply(exchange, 200, json(saved));
        } else {
            reply(exchange, 400, error(400, "Unsupported request: " + method + " " + path));
        }
    }

    /** Creates a file (existing null) or updates the given one with the metadata given and the content. */
    DriveFile save(String owner, DriveFile existing, Map<String, Object> metadata, byte[] content) {
        String now = Instant.now().toString();
        DriveFile file = existing;
        if (file == null) {
            file = new DriveFile();
            file.id = "f" + ids.incrementAndGet();
            file.owner = owner;
            file.createdTime = now;
            file.name = "Untitled";
            Object parents = metadata.get("parents");
            if (parents instanceof List) for (Object parent : (List<?>) parents) file.parents.add((String) parent);
            if (file.parents.isEmpty()) file.parents.add("root");
            files.put(file.id, file);
        }
        if (metadata.get("name") instanceof String) file.name = (String) metadata.get("name");
        if (metadata.get("mimeType") instanceof String) file.mimeType = (String) metadata.get("mimeType");
        file.content = content;
        file.modifiedTime = now;
        return file;
    }

    static final Pattern NAME_QUERY = Pattern.compile("\\s*name\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'\\s*");

    void list(HttpExchange exchange, Map<String, String> query, String owner) throws IOException {
        String name = null;
        String q = query.get("q");
        if (q != null) {
            Matcher m = NAME_QUERY.matcher(q);
            if (!m.matches()) {
                reply(exchange, 400, error(400, "Invalid Value: q"));
                return;
            }
            name = m.group(1).replaceAll("\\\\(.)", "$1");
        }
        boolean appData = "appDataFolder".equals(query.getOrDefault("spaces", "drive"));
        StringBuilder out = new StringBuilder("{\"kind\":\"drive#fileList\",\"files\":[");
        String separator = "";
        List<DriveFile> all = new ArrayList<>(files.values());
        all.sort(Comparator.comparing((DriveFile f) -> f.createdTime).thenComparing(f -> f.id));
        for (DriveFile file : all) {
            if (!file.owner.equals(owner) || appData != file.parents.contains("appDataFolder")) continue;
            if (name != null && !name.equals(file.name)) continue;
            out.append(separator).append(json(file));
            separator = ",";
        }
        reply(exchange, 200, out.append("]}").toString());
    }

    static String json(DriveFile file) {
        StringBuilder parents = new StringBuilder();
        for (String parent : file.parents) parents.append(parents.length() == 0 ? "" : ",").append(quote(parent));
        return "{\"kind\":\"drive#file\",\"id\":" + quote(file.id) + ",\"name\":" + quote(file.name)
                + (file.mimeType == null ? "" : ",\"mimeType\":" + quote(file.mimeType))
                + ",\"parents\":[" + parents + "],\"size\":\"" + file.content.length + "\",\"starred\":false"
                + ",\"createdTime\":" + quote(file.createdTime) + ",\"modifiedTime\":" + quote(file.modifiedTime) + "}";
    }

    static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":" + quote(message) + "}}";
    }

    static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }

    /** The metadata object of an upload: its string members and string-array members. */
    static Map<String, Object> metadata(byte[] json) {
        Map<String, Object> result = new HashMap<>();
        String text = new String(json, StandardCharsets.UTF_8);
        String string = "\"((?:[^\"\\\\]|\\\\.)*)\"";
        Matcher m = Pattern.compile(string + "\\s*:\\s*(?:" + string + "|\\[([^\\]]*)\\])").matcher(text);
        while (m.find()) {
            if (m.group(2) != null) {
                result.put(unquote(m.group(1)), unquote(m.group(2)));
            } else {
                List<String> values = new ArrayList<>();
                Matcher item = Pattern.compile(string).matcher(m.group(3));
                while (item.find()) values.add(unquote(item.group(1)));
                result.put(unquote(m.group(1)), values);
            }
        }
        return result;
    }

    static String unquote(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                out.append(c);
                continue;
            }
            char e = s.charAt(++i);
            switch (e) {
                case 'n': out.append('\n'); break;
                case 't': out.append('\t'); break;
                case 'r': out.append('\r'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'u': out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: out.append(e);
            }
        }
        return out.toString();
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        return in.readAllBytes();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw == null) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) result.put(URLDecoder.decode(pair, StandardCharsets.UTF_8), "");
            else result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return result;
    }

    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}

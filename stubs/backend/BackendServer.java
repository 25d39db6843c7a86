/*
 * Stand-in for the app's backend (the lookup, report, offender-list and analytics hosts): a small
 * local HTTP server, plain Java, that answers from numbers.txt and offenders.txt beside it and from
 * what it has been sent. The licence endpoints n/register and n/refresh_token always refuse.
 *
 * Start: java stubs/backend/BackendServer.java [port] (0 picks a free port); it prints the port
 * on its first line, then a line "RECEIVED <path> <body>" for each request it keeps. Point the
 * app at it with -Dcccf.backend.url=http://127.0.0.1:<port>/
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class BackendServer {
    /** The digest key DigestInterceptor appends to a body before hashing it. */
    static final String DIGEST_KEY = System.getProperty("digest.key", "DIGEST_SECRET_PLACEHOLDER");

    final Path dataDir;
    /** Everything received, by path: reports, feedback, analytics batches, refused registrations. */
    final Map<String, List<Object>> received = new TreeMap<>();
    /** Numbers reported (n/complaint, category reports), with the category label their reports point to. */
    final Map<String, String> reported = new LinkedHashMap<>();

    BackendServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dir = Path.of(System.getProperty("backend.data", "stubs/backend"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer backend = new BackendServer(dir);
        server.createContext("/", backend::handle);
        server.start();
        System.out.println(server.getAddress().getPort());
        System.out.flush();
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        try {
            String digest = exchange.getRequestHeaders().getFirst("X-PSA-DIGEST");
            if (digest != null && !digest.equals(sha1(text + DIGEST_KEY))) {
                reply(exchange, 401, "{\"error\":\"bad digest\"}");
                return;
            }
            Object json = text.isBlank() ? null : new Json(text).value();
            if (!exchange.getRequestMethod().equals("GET")) {
                received.computeIfAbsent(path, p -> new ArrayList<>()).add(json);
                // its log: one line for each request it keeps, with the body as sent
                System.out.println("RECEIVED " + path + " " + text.replace('\n', ' '));
            }
            switch (path) {
                case "n/register", "n/refresh_token" ->
                    // the licence server: a licence or token is never issued here
                    reply(exchange, 403, "{\"error\":\"licence refused\"}");
                case "n/lookup" -> reply(exchange, 200, lookup(get(json, "payload", "number")));
                case "n/complaint" -> {
                    complaint(get(json, "payload", "complaints"));
                    reply(exchange, 200, "");
                }
                case "n/feedback" -> reply(exchange, 200, "");
                case "FO.EldeVex.Analytics/v2/report" -> {
                    categoryReports(get(json, "ets"));
                    reply(exchange, 200, "");
                }
                case "n/full_short_name" -> {
                    Offenders offenders = new Offenders(Files.readAllLines(dataDir.resolve("offenders.txt")));
                    if (Boolean.TRUE.equals(get(json, "payload", "delta"))) {
                        reply(exchange, 200, offenders.delta(offenders.lastDelta()));
                    } else {
                        reply(exchange, 200, zip("offenders.fops", offenders.full()));
                    }
                }
                default -> {
                    // GET {short_name}: offenders-delta-<n> is the n-th delta of offenders.txt
                    Offenders offenders = new Offenders(Files.readAllLines(dataDir.resolve("offenders.txt")));
                    if (exchange.getRequestMethod().equals("GET") && path.matches("offenders-delta-\\d+")
                            && offenders.deltas.containsKey(Integer.parseInt(path.substring(16)))) {
                        reply(exchange, 200, offenders.delta(Integer.parseInt(path.substring(16))));
                    } else {
                        reply(exchange, 404, "{\"error\":\"not found\"}");
                    }
                }
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "{\"error\":\"" + e.getMessage().replace("\"", "'") + "\"}");
        }
    }

    /** A number's last ten digits: the app sends numbers in E.164 or ten-digit form. */
    static String tail(String number) {
        String digits = number.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    /** numbers.txt lines: number|name|category label|city|state; a report overrides the category. */
    String lookup(Object number) throws IOException {
        if (!(number instanceof String n)) throw new IllegalArgumentException("no number");
        Map<String, String> out = new LinkedHashMap<>();
        for (String line : Files.readAllLines(dataDir.resolve("numbers.txt"))) {
            String[] f = line.split("\\|", -1);
            if (f.length == 5 && tail(f[0]).equals(tail(n))) {
                out.put("name", f[1]);
                out.put("category", f[2]);
                out.put("city", f[3]);
                out.put("state", f[4]);
            }
        }
        out.values().removeIf(String::isEmpty);
        if (reported.containsKey(tail(n))) {
            out.put("category", reported.get(tail(n)));
            out.putIfAbsent("offender_name", reported.get(tail(n)));
        }
        StringBuilder json = new StringBuilder("{");
        out.forEach((k, v) -> json.append(json.length() > 1 ? "," : "").append('"').append(k).append("\":\"")
                .append(v.replace("\\", "\\\\").replace("\"", "\\\"")).append('"'));
        return json.append('}').toString();
    }

    /** Question 4 holds the reported number; the content codes tell the category. */
    void complaint(Object complaints) {
        if (!(complaints instanceof List<?> list)) throw new IllegalArgumentException("no complaints");
        String number = null;
        String category = "Nuisance Likely";
        for (Object item : list) {
            Object question = get(item, "question");
            Object answer = get(item, "answer");
            if ("4".equals(question)) number = (String) answer;
            if (question instanceof String q && q.matches("4[4-7]") && "true".equals(answer)) category = "Scam Likely";
            if (question instanceof String q && q.matches("3[7-9]") && "true".equals(answer)) category = "Collection";
        }
        if (number == null) throw new IllegalArgumentException("no reported number");
        reported.put(tail(number), category);
    }

    /** Analytics event 87 is a category report: "87|number|block-list flag|category label|...". */
    void categoryReports(Object events) {
        if (!(events instanceof List<?> list)) return;
        for (Object event : list) {
            String[] f = get(event, "val") instanceof String v ? v.split("\\|", -1) : new String[0];
            if (f.length > 3 && f[0].equals("87")) reported.put(tail(f[1]), f[3]);
        }
    }

    /**
     * offenders.txt lines: "category id name", "offender number category flags score" (the full
     * set), "delta n add number category flags score" and "delta n remove number".
     */
    static final class Offenders {
        final Map<Integer, String> categories = new TreeMap<>();
        final List<long[]> full = new ArrayList<>();
        final Map<Integer, List<long[]>> deltas = new TreeMap<>();
        final Map<Integer, List<Long>> removals = new TreeMap<>();

        Offenders(List<String> lines) {
            for (String line : lines) {
                String[] f = line.trim().split("\\s+", 3);
                switch (f[0]) {
                    case "category" -> categories.put(Integer.parseInt(f[1]), f[2]);
                    case "offender" -> full.add(numbers(line.trim().substring(9)));
                    case "delta" -> {
                        String[] d = line.trim().split("\\s+");
                        int n = Integer.parseInt(d[1]);
                        deltas.computeIfAbsent(n, k -> new ArrayList<>());
                        removals.computeIfAbsent(n, k -> new ArrayList<>());
                        if (d[2].equals("add")) deltas.get(n).add(numbers(String.join(" ", List.of(d).subList(3, d.length))));
                        else removals.get(n).add(Long.parseLong(d[3]));
                    }
                    default -> { }
                }
            }
        }

        int lastDelta() {
            return deltas.keySet().stream().mapToInt(Integer::intValue).max().orElseThrow();
        }

        /** A full set of format version 1: the first byte is the version itself. */
        byte[] full() throws IOException {
            return file(1, categories, full, List.of());
        }

        /** An append of format version 1 (no categories): the first byte is 0xff less the version. */
        byte[] delta(int n) throws IOException {
            return file(0xff - 1, Map.of(), deltas.get(n), removals.get(n));
        }

        // header: categories, names (none), removals, additions; then the sections in that order
        byte[] file(int first, Map<Integer, String> categories, List<long[]> additions, List<Long> removed) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(first);
            out.writeInt(categories.size());
            out.writeInt(0);
            out.writeInt(removed.size());
            out.writeInt(additions.size());
            for (Map.Entry<Integer, String> category : categories.entrySet()) {
                byte[] name = category.getValue().getBytes(StandardCharsets.UTF_8);
                out.writeInt(category.getKey());
                out.writeInt(name.length);
                out.write(name);
            }
            for (long number : removed) out.writeLong(number);
            for (long[] offender : additions) {
                out.writeLong(offender[0]);
                out.writeByte((int) offender[3]);
                out.writeInt((int) offender[1]);
                out.writeInt((int) offender[2]);
            }
            return bytes.toByteArray();
        }

        static long[] numbers(String text) {
            String[] f = text.trim().split("\\s+");
            return new long[] {Long.parseLong(f[0]), Long.parseLong(f[1]), Long.parseLong(f[2]), Long.parseLong(f[3])};
        }
    }

    static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
        }
        return bytes.toByteArray();
    }

    static Object get(Object json, String... keys) {
        for (String key : keys) {
            json = json instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return json;
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        reply(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small JSON reader: objects, arrays, strings, numbers, true, false and null. */
    static final class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return map; }
                do {
                    skip();
                    String key = (String) value();
                    skip();
                    expect(':');
                    map.put(key, value());
                    skip();
                } while (s.charAt(i++) == ',');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return list; }
                do {
                    list.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                return list;
            }
            if (c == '"') {
                StringBuilder out = new StringBuilder();
                i++;
                while (s.charAt(i) != '"') {
                    char ch = s.charAt(i++);
                    if (ch == '\\') {
                        char e = s.charAt(i++);
                        switch (e) {
                            case 'n' -> out.append('\n');
                            case 't' -> out.append('\t');
                            case 'r' -> out.append('\r');
                            case 'b' -> out.append('\b');
                            case 'f' -> out.append('\f');
                            case 'u' -> { out.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                            default -> out.append(e);
                        }
                    } else {
                        out.append(ch);
                    }
                }
                i++;
                return out.toString();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw new IllegalArgumentException("bad JSON at " + i);
            return Double.valueOf(s.substring(start, i));
        }

        void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        void expect(char c) {
            if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
        }
    }
}

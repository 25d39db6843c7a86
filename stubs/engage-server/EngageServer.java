/*
 * Stand-in for the engage servers (number verification, push tokens, commands, pushed content and
 * telemetry) that the engage SDK talks to. It keeps its state in memory and does the work from the
 * requests: it issues a code for a number and verifies it, registers numbers with an api key, keeps
 * push tokens, serves published content and records what was delivered.
 *
 * Run: java stubs/engage-server/EngageServer.java [port]   (0 picks a free port; default 8087)
 * Codes are delivered in this server's own log, one line each: "CODE <number> <type> <code>".
 * Errors answer with an HTTP status whose reason phrase names the error (InvalidCode, ...), as the
 * SDK reads it.
 */
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

public class EngageServer {
    static final int MAX_ATTEMPTS = 5, MAX_STARTS_PER_MINUTE = 3;
    static final SecureRandom random = new SecureRandom();

    static class Challenge { String number, type, code, deviceId; int attempts; }
    static class Registration { String number, apiKey, platformId, token; }
    static class Content { String id, number, jwt, json; long exp; boolean delivered; Map<String, Object> push; }

    final Map<String, Challenge> challenges = new ConcurrentHashMap<>();
    final Map<String, Registration> byApiKey = new ConcurrentHashMap<>();
    final Map<String, Deque<Long>> starts = new ConcurrentHashMap<>();
    final Map<String, Content> contents = new ConcurrentHashMap<>();
    int telemetryEvents;
    String base;

    public static void main(String[] args) throws IOException {
        ServerSocket socket = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 8087, 50,
                InetAddress.getLoopbackAddress());
        EngageServer server = new EngageServer();
        server.base = "http://localhost:" + socket.getLocalPort();
        System.out.println("Engage server listening on " + server.base + "/");
        System.out.flush();
        while (true) {
            Socket client = socket.accept();
            new Thread(() -> server.serve(client)).start();
        }
    }

    static class Reply {
        final int status; final String reason; final Object body;
        Reply(int status, String reason, Object body) { this.status = status; this.reason = reason; this.body = body; }
    }

    static Reply ok(Object body) { return new Reply(200, "OK", body); }
    static Reply error(int status, String reason) { return new Reply(status, reason, Map.of("error", reason)); }

    void serve(Socket client) {
        try (client) {
            InputStream in = new BufferedInputStream(client.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            URI uri = URI.create(requestLine[1]);
            Reply reply;
            try {
                Object json = body.length == 0 ? null : Json.parse(new String(body, StandardCharsets.UTF_8));
                reply = handle(requestLine[0], uri.getPath(), query(uri.getRawQuery()), bearer(headers), json);
            } catch (RuntimeException e) {
                reply = error(400, "BadRequest");
            }
            System.out.println(requestLine[0] + " " + uri.getPath() + " -> " + reply.status + " " + reply.reason);
            byte[] out = Json.write(reply.body).getBytes(StandardCharsets.UTF_8);
            OutputStream os = client.getOutputStream();
            os.write(("HTTP/1.1 " + reply.status + " " + reply.reason + "\r\nContent-Type: application/json\r\n"
                    + "Content-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            os.write(out);
            os.flush();
        } catch (IOException e) {
            System.out.println("connection failed: " + e);
        }
    }

    @SuppressWarnings("unchecked")
    synchronized Reply handle(String method, String path, Map<String, String> query, String bearer, Object json) {
        Map<String, Object> body = json instanceof Map ? (Map<String, Object>) json : Map.of();
        String[] parts = path.split("/");
        String type = parts[parts.length - 1];
        if (method.equals("POST") && path.startsWith("/challenge/v1/initiate/")) return initiate(type, body);
        if (method.equals("POST") && path.startsWith("/challenge/v1/verify/")) return verify(type, bearer, body);
        if (method.equals("PUT") && path.equals("/challenge/v1/changenumber/pin")) return changeNumber(bearer, body);
        if (method.equals("PUT") && path.equals("/challenge/v1/disablenumber/pin")) return disable(bearer, body);
        if (method.equals("POST") && path.equals("/content/v1/publish")) return publish(body);
        if (path.startsWith("/content/v1/")) return content(method, parts, bearer, body);
        if (path.equals("/tel/v2/open/add")) return telemetry(body);
        Registration registration = bearer == null ? null : byApiKey.get(bearer);
        if (registration == null) return error(401, "Unauthorized");
        if (method.equals("PUT") && path.equals("/tokens/v1")) {
            registration.token = (String) body.get("token");
            return ok(Map.of("number", registration.number));
        }
        if (method.equals("GET") && path.equals("/tel/v2/commands")) {
            List<Object> commands = new ArrayList<>();
            if (registration.token == null || !registration.token.equals(query.get("pushToken"))) commands.add("RefreshToken");
            if (!undelivered(registration.number).isEmpty()) commands.add("GetUndeliveredContent");
            return ok(Map.of("commands", commands));
        }
        if (method.equals("GET") && path.equals("/tel/v2/undeliveredContent")) {
            List<Object> payloads = new ArrayList<>();
            // each payload is the push message as it was sent: its fields under "data"
            for (Content c : undelivered(registration.number)) payloads.add(Map.of("pushPayload", gzipBase64(Json.write(Map.of("data", c.push)))));
            return ok(payloads);
        }
        if (method.equals("POST") && path.equals("/tel/v2/add")) return telemetry(body);
        return error(404, "NotFound");
    }

    Reply initiate(String type, Map<String, Object> body) {
        if (!List.of("sms", "push", "pin").contains(type)) return error(404, "NotFound");
        String number = (String) body.get("phoneNumber");
        if (number == null || !number.matches("\\+[1-9][0-9]{6,14}")) return error(400, "InvalidPhoneNumber");
        long now = System.currentTimeMillis();
        Deque<Long> recent = starts.computeIfAbsent(number, n -> new ArrayDeque<>());
        while (!recent.isEmpty() && now - recent.peekFirst() > 60_000) recent.pollFirst();
        if (recent.size() >= MAX_STARTS_PER_MINUTE) return error(429, "RateLimited");
        recent.addLast(now);
        Challenge challenge = new Challenge();
        challenge.number = number;
        challenge.type = type;
        challenge.deviceId = (String) body.get("deviceIdentifier");
        challenge.code = String.format("%06d", random.nextInt(1_000_000));
        String key = UUID.randomUUID().toString();
        challenges.put(key, challenge);
        System.out.println("CODE " + number + " " + type + " " + challenge.code);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("challengeKey", key);
        reply.put("searchText", "Your verification code is");
        return ok(reply);
    }

    Reply verify(String type, String key, Map<String, Object> body) {
        Challenge challenge = key == null ? null : challenges.get(key);
        if (challenge == null || !challenge.type.equals(type)) return error(404, "UnknownChallenge");
        if (!challenge.code.equals(body.get("code"))) {
            if (++challenge.attempts >= MAX_ATTEMPTS) challenges.remove(key);
            return error(400, "InvalidCode");
        }
        challenges.remove(key);
        Registration registration = register(challenge.number, challenge.deviceId);
        return ok(keys(registration));
    }

    Registration register(String number, String deviceId) {
        byApiKey.values().removeIf(r -> r.number.equals(number));
        Registration registration = new Registration();
        registration.number = number;
        registration.apiKey = UUID.randomUUID().toString();
        registration.platformId = deviceId == null ? UUID.randomUUID().toString()
                : UUID.nameUUIDFromBytes(deviceId.getBytes(StandardCharsets.UTF_8)).toString();
        byApiKey.put(registration.apiKey, registration);
        return registration;
    }

    static Map<String, Object> keys(Registration registration) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("apiKey", registration.apiKey);
        reply.put("platformIdentifier", registration.platformId);
        return reply;
    }

    Reply changeNumber(String bearer, Map<String, Object> body) {
        Registration old = bearer == null ? null : byApiKey.get(bearer);
        if (old == null || !old.number.equals(body.get("oldPhoneNumber"))) return error(401, "Unauthorized");
        String newNumber = (String) body.get("newPhoneNumber");
        if (newNumber == null || !newNumber.matches("\\+[1-9][0-9]{6,14}")) return error(400, "InvalidPhoneNumber");
        for (Registration r : byApiKey.values()) if (r.number.equals(newNumber)) return error(409, "AlreadyRegistered");
        byApiKey.remove(old.apiKey);
        Registration moved = register(newNumber, (String) body.get("deviceIdentifier"));
        moved.token = old.token;
        return ok(keys(moved));
    }

    Reply disable(String bearer, Map<String, Object> body) {
        Registration registration = bearer == null ? null : byApiKey.get(bearer);
        if (registration == null || !registration.number.equals(body.get("oldPhoneNumber"))) return error(404, "NotRegistered");
        byApiKey.remove(registration.apiKey);
        return ok(Map.of());
    }

    /** A sender publishes content for a registered number; the reply is what its push carries. */
    @SuppressWarnings("unchecked")
    Reply publish(Map<String, Object> body) {
        String number = (String) body.get("number");
        if (byApiKey.values().stream().noneMatch(r -> r.number.equals(number))) return error(404, "NotRegistered");
        Content c = new Content();
        c.id = UUID.randomUUID().toString();
        c.number = number;
        c.jwt = UUID.randomUUID().toString();
        long now = System.currentTimeMillis() / 1000;
        c.exp = now + ((Number) body.getOrDefault("ttlSeconds", 86_400)).longValue();
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("version", 2);
        content.put("content", body.getOrDefault("content", Map.of()));
        content.put("aNumbers", body.getOrDefault("aNumbers", List.of()));
        c.json = Json.write(content);
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("cyd.owner", "cyd");
        push.put("type", "action");
        push.put("version", "2");
        push.put("id", c.id);
        push.put("cid", UUID.randomUUID().toString());
        push.put("cvid", UUID.randomUUID().toString());
        push.put("spid", String.valueOf(body.getOrDefault("sender", "engage")));
        push.put("jwt", c.jwt);
        push.put("getUrl", base + "/content/v1/" + c.id);
        push.put("doneUrl", base + "/content/v1/" + c.id + "/done");
        push.put("callingNumber", ((List<Object>) body.getOrDefault("aNumbers", List.of(""))).get(0));
        push.put("variables", Json.write(body.getOrDefault("variables", Map.of())));
        push.put("keep", String.valueOf(Boolean.TRUE.equals(body.get("keep"))));
        push.put("nbf", String.valueOf(now));
        push.put("exp", String.valueOf(c.exp));
        c.push = push;
        contents.put(c.id, c);
        return ok(push);
    }

    Reply content(String method, String[] parts, String bearer, Map<String, Object> body) {
        Content c = contents.get(parts[3]);
        if (c == null) return error(404, "NotFound");
        if (!c.jwt.equals(bearer)) return error(401, "Unauthorized");
        if (c.exp < System.currentTimeMillis() / 1000) return error(410, "Expired");
        if (method.equals("GET") && parts.length == 4) return ok(Json.parse(c.json));
        if (method.equals("POST") && parts.length == 5 && parts[4].equals("done")) {
            c.delivered = "200".equals(body.get("code"));
            return ok(Map.of("delivered", c.delivered));
        }
        return error(404, "NotFound");
    }

    List<Content> undelivered(String number) {
        long now = System.currentTimeMillis() / 1000;
        List<Content> list = new ArrayList<>();
        for (Content c : contents.values()) if (c.number.equals(number) && !c.delivered && c.exp >= now) list.add(c);
        return list;
    }

    @SuppressWarnings("unchecked")
    Reply telemetry(Map<String, Object> body) {
        Object events = body.get("events");
        int count = events instanceof List ? ((List<Object>) events).size() : 0;
        telemetryEvents += count;
        System.out.println("TELEMETRY " + count + " events (" + telemetryEvents + " in all)");
        return ok(Map.of("received", count));
    }

    static String gzipBase64(String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) { gzip.write(text.getBytes(StandardCharsets.UTF_8)); }
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String bearer(Map<String, String> headers) {
        String value = headers.get("authorization");
        return value != null && value.startsWith("Bearer ") ? value.substring(7) : null;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) if (c != '\r') line.append((char) c);
        return line.toString();
    }

    /** Just enough JSON: objects, arrays, strings, numbers, true, false, null. */
    static final class Json {
        final String s; int i;
        Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            if (json.i != text.length()) throw new IllegalArgumentException("trailing text");
            return value;
        }

        void space() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++; space();
                if (s.charAt(i) == '}') { i++; return map; }
                do { space(); String key = string(); space(); expect(':'); map.put(key, value()); space(); } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("object");
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++; space();
                if (s.charAt(i) == ']') { i++; return list; }
                do { list.add(value()); space(); } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("array");
                return list;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) if (s.startsWith(word, i)) {
                i += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String number = s.substring(start, i);
            if (number.isEmpty()) throw new IllegalArgumentException("value");
            return number.matches("-?\\d+") ? (Object) Long.parseLong(number) : (Object) Double.parseDouble(number);
        }

        void expect(char c) { if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c); }

        String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': out.append('\n'); break;
                        case 't': out.append('\t'); break;
                        case 'r': out.append('\r'); break;
                        case 'b': out.append('\b'); break;
                        case 'f': out.append('\f'); break;
                        case 'u': out.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: out.append(e);
                    }
                } else out.append(c);
            }
            return out.toString();
        }

        @SuppressWarnings("unchecked")
        static String write(Object value) {
            if (value == null) return "null";
            if (value instanceof String) {
                StringBuilder out = new StringBuilder("\"");
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') out.append('\\').append(c);
                    else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                    else out.append(c);
                }
                return out.append('"').toString();
            }
            if (value instanceof Map) {
                StringJoiner joiner = new StringJoiner(",", "{", "}");
                ((Map<String, Object>) value).forEach((k, v) -> joiner.add(write(k) + ":" + write(v)));
                return joiner.toString();
            }
            if (value instanceof List) {
                StringJoiner joiner = new StringJoiner(",", "[", "]");
                for (Object item : (List<Object>) value) joiner.add(write(item));
                return joiner.toString();
            }
            return String.valueOf(value);
        }
    }
}

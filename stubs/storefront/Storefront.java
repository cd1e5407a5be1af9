/*
 * Stand-in for the storefront server that the app's model/Urls.java names
 * (http://api.storefront.example). It serves /gplayapps.php and /icon/<name>.png from the
 * catalogue in stubs/storefront/catalogue.json, filtering it per request.
 *
 * Run from the project root:   java stubs/storefront/Storefront.java PORT
 * Start from a test:           HttpServer s = Storefront.start(0); int port = s.getAddress().getPort();
 * Point the app at it with the JVM proxy settings http.proxyHost=127.0.0.1, http.proxyPort=PORT.
 *
 * Each catalogue app also has "tags" (matched by tag=, sent with the app) and the detail keys
 * "size", "histogram", "comments" and "related", sent only for appid=. "related" holds app_ids;
 * they are expanded here into app_id, app_name, developer_name, media_url, price, rating.
 */
package storefront;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Storefront {

    static final List<String> DETAIL_KEYS = Arrays.asList("size", "histogram", "related", "comments");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Storefront stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs/storefront/catalogue.json")), StandardCharsets.UTF_8);
        @SuppressWarnings("unchecked")
        final List<Map<String, Object>> catalogue = (List<Map<String, Object>>) new Parser(text).value();
        // newest first, once
        catalogue.sort((a, b) -> Long.compare(((Number) b.get("id")).longValue(), ((Number) a.get("id")).longValue()));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, catalogue);
            } catch (RuntimeException e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "storefront");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange, List<Map<String, Object>> catalogue) throws IOException {
        // The URI is absolute when the app comes through the proxy setting, a plain path otherwise.
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod()) || path == null) {
            exchange.sendResponseHeaders(404, -1);
        } else if (path.equals("/gplayapps.php")) {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String json = toJson(apps(catalogue, q));
            send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/icon/") && path.endsWith(".png") && path.length() > 10) {
            send(exchange, "image/png", png(path.substring(6, path.length() - 4)));
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    static List<Object> apps(List<Map<String, Object>> catalogue, Map<String, String> q) {
        List<Object> result = new ArrayList<>();
        if (q.containsKey("appid")) {
            for (Map<String, Object> app : catalogue) {
                if (app.get("app_id").equals(q.get("appid"))) result.add(detail(app, catalogue));
            }
            return result;
        }
        List<Map<String, Object>> chosen = catalogue;
        if (q.containsKey("recent")) {
            chosen = catalogue.subList(0, Math.min(catalogue.size(), Integer.parseInt(q.get("recent").trim())));
        }
        for (Map<String, Object> app : chosen) {
            if (matches(app, q)) {
                Map<String, Object> copy = new LinkedHashMap<>(app);
                copy.keySet().removeAll(DETAIL_KEYS);
                result.add(copy);
            }
        }
        return result;
    }

    static boolean matches(Map<String, Object> app, Map<String, String> q) {
        String category = q.get("category");
        if (category != null) {
            if (category.equals("featured")) {
                if (!Boolean.TRUE.equals(app.get("featured"))) return false;
            } else if (!category.equals(app.get("category"))) {
                return false;
            }
        }
        if (q.containsKey("tag") && !((List<?>) app.get("tags")).contains(q.get("tag"))) return false;
        String type = q.get("type");
        if (type != null && !type.isEmpty()) {
            if (type.equalsIgnoreCase("games")) type = "game";
            if (!type.equalsIgnoreCase((String) app.get("type"))) return false;
        }
        boolean free = "free".equalsIgnoreCase((String) app.get("price"));
        String price = q.get("price");
        if ("free".equalsIgnoreCase(price) && !free) return false;
        if ("paid".equalsIgnoreCase(price) && free) return false;
        String rating = q.get("rating");
        if (rating != null && !rating.trim().isEmpty()
                && Double.parseDouble((String) app.get("rating")) < Double.parseDouble(rating.trim())) return false;
        for (String key : new String[]{"download", "downloads"}) {
            String min = q.get(key);
            if (min != null && !min.trim().isEmpty()
                    && firstNumber((String) app.get("downloads")) < Long.parseLong(min.trim())) return false;
        }
        String inapp = q.get("inapp");
        if (inapp != null && !inapp.isEmpty() && !inapp.equalsIgnoreCase((String) app.get("inAppPurchase"))) return false;
        String exclude = q.get("exclude");
        if (exclude != null && !exclude.trim().isEmpty()
                && ((String) app.get("name")).toLowerCase().contains(exclude.trim().toLowerCase())) return false;
        return true;
    }

    // "100,000+" gives 100000
    static long firstNumber(String text) {
        long n = 0;
        boolean seen = false;
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                n = n * 10 + (c - '0');
                seen = true;
            } else if (seen && c != ',') {
                break;
            }
        }
        return n;
    }

    static Map<String, Object> detail(Map<String, Object> app, List<Map<String, Object>> catalogue) {
        Map<String, Object> full = new LinkedHashMap<>(app);
        List<Object> related = new ArrayList<>();
        for (Object id : (List<?>) app.get("related")) {
            for (Map<String, Object> other : catalogue) {
                if (!other.get("app_id").equals(id)) continue;
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("app_id", other.get("app_id"));
                r.put("app_name", other.get("name"));
                r.put("developer_name", other.get("developer"));
                r.put("media_url", other.get("icon"));
                String price = (String) other.get("price");
                r.put("price", price.equalsIgnoreCase("free") ? "0" : price.replace("$", ""));
                r.put("rating", other.get("rating"));
                related.add(r);
            }
        }
        full.put("related", related);
        return full;
    }

    // A solid 48x48 RGB PNG whose colour comes from the name.
    static byte[] png(String name) throws IOException {
        int size = 48;
        int h = name.hashCode() * 0x9e3779b1;
        byte red = (byte) (48 + (h & 0xbf)), green = (byte) (48 + ((h >> 8) & 0xbf)), blue = (byte) (48 + ((h >> 16) & 0xbf));
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[i++] = red;
                raw[i++] = green;
                raw[i++] = blue;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    static void write(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else if (v instanceof String) {
            sb.append('"');
            for (char ch : ((String) v).toCharArray()) {
                if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
                else if (ch == '\n') sb.append("\\n");
                else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                else sb.append(ch);
            }
            sb.append('"');
        } else {
            sb.append(v); // number, boolean or null
        }
    }

    // Just enough JSON for the catalogue: objects, arrays, strings, numbers, true, false, null.
    static class Parser {
        final String s;
        int i;

        Parser(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                while (true) {
                    skip();
                    String key = string();
                    skip();
                    expect(':');
                    map.put(key, value());
                    skip();
                    if (s.charAt(i++) == '}') return map;
                }
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                while (true) {
                    list.add(value());
                    skip();
                    if (s.charAt(i++) == ']') return list;
                }
            } else if (c == '"') {
                return string();
            } else if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            } else if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            } else if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            return n.matches("-?[0-9]+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
        }

        void expect(char c) {
            if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
        }

        void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}

/*
 * StubServer: a stand-in for the outside servers the app talks to, which can't be had here.
 * Everything it answers is derived from the asked URL and the files in its data folder
 * (system property "stub.dir", default stubs/server): catalogue/<appID>.json, images/, media/.
 * It answers requests sent to it directly and requests sent through it as a plain HTTP proxy
 * (absolute URI in the request line; no CONNECT/HTTPS), deciding by the URI's host or Host header:
 *
 *   host *facebook.com   any path            HTML page; og:video -> /media/<id>.mp4 if that media
 *                                            exists (id = v= parameter, else last path segment)
 *   host *tiktok.com     /@user/video/<id>   HTML page; videoObject and __NEXT_DATA__ scripts if
 *                                            media/<id>.mp4 exists
 *   host pin.it          any path            small plain HTML page
 *   any other host (or direct):
 *     GET /splash_12/<appID>, /exit_12/<appID>   catalogue/<appID>.json as is, else {"data":[]}
 *     GET /app_token/<appID>?app_name=..&token=..  logs the token (stdout, target/stub-tokens.log)
 *     GET /webix/images/<name>                    images/<name> (image/png)
 *     GET /media/<id>.mp4                         media/<id>.mp4 (video/mp4)
 *     GET /system/apii.php?url=<link>             Pinterest link API: {"links":[...]} for the
 *                                                 link's last path segment
 * Anything else: 404.
 *
 * Run from the project root: java stubs/server/StubServer.java [port]   (default port 8089)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    static final Path DIR = Paths.get(System.getProperty("stub.dir", "stubs/server"));
    static final Path TOKEN_LOG = Paths.get("target", "stub-tokens.log");
    /** Ids and file names: no slashes, no leading dot, so they stay inside the data folder. */
    static final Pattern NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]*");
    static final Pattern CATALOGUE = Pattern.compile("/(splash_12|exit_12)/([^/]+)");
    static final Pattern TOKEN = Pattern.compile("/app_token/([^/]+)");
    static final Pattern IMAGE = Pattern.compile("/webix/images/([^/]+)");
    static final Pattern MEDIA = Pattern.compile("/media/([^/]+)\\.mp4");
    static final Pattern TIKTOK = Pattern.compile("/@([^/]+)/video/([^/]+)/?");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("StubServer on http://127.0.0.1:" + server.getAddress().getPort()
                + "/ (data: " + DIR.toAbsolutePath() + ")");
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) and returns it. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", StubServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            if (!method.equals("GET") && !method.equals("HEAD")) {
                send(ex, 404, "text/plain", "not found\n");
                return;
            }
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            host = host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            String self = "http://127.0.0.1:" + ex.getLocalAddress().getPort();
            Matcher m;

            if (isHost(host, "facebook.com")) {
                String id = param(uri.getRawQuery(), "v");
                if (id == null) id = lastSegment(path);
                Path media = media(id);
                String head = media == null ? "<title>Video not found</title>"
                        : "<title>Facebook video " + id + "</title>\n<meta property=\"og:type\" content=\"video.other\">\n"
                        + "<meta property=\"og:video\" content=\"" + self + "/media/" + id + ".mp4\">";
                send(ex, 200, "text/html", page(head, "Facebook " + esc(path)));
            } else if (isHost(host, "tiktok.com")) {
                if (!(m = TIKTOK.matcher(path)).matches()) {
                    send(ex, 404, "text/plain", "not found\n");
                    return;
                }
                String user = m.group(1), id = m.group(2);
                String head = "<title>TikTok video</title>";
                if (media(id) != null) {
                    head += "\n<script id=\"videoObject\" type=\"application/ld+json\">{\"@context\":\"https://schema.org\","
                            + "\"@type\":\"VideoObject\",\"name\":" + json("Video " + id + " by @" + user)
                            + ",\"contentUrl\":" + json(self + "/media/" + id + ".mp4") + "}</script>"
                            + "\n<script id=\"__NEXT_DATA__\" type=\"application/json\">{\"page\":\"/@[user]/video/[id]\","
                            + "\"query\":{\"user\":" + json(user) + ",\"id\":" + json(id) + "}}</script>";
                }
                send(ex, 200, "text/html", page(head, "TikTok " + esc(path)));
            } else if (host.equals("pin.it")) {
                send(ex, 200, "text/html", page("<title>Pinterest</title>", "Pinterest link " + esc(path)));
            } else if ((m = CATALOGUE.matcher(path)).matches()) {
                String app = m.group(2);
                Path file = NAME.matcher(app).matches() ? DIR.resolve("catalogue").resolve(app + ".json") : null;
                String body = file != null && Files.isRegularFile(file) ? Files.readString(file) : "{\"data\":[]}";
                send(ex, 200, "application/json", body);
            } else if ((m = TOKEN.matcher(path)).matches()) {
                String line = Instant.now() + " app=" + m.group(1) + " app_name=" + param(uri.getRawQuery(), "app_name")
                        + " token=" + param(uri.getRawQuery(), "token");
                System.out.println("app_token: " + line);
                synchronized (StubServer.class) {
                    Files.createDirectories(TOKEN_LOG.getParent());
                    Files.writeString(TOKEN_LOG, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                send(ex, 200, "application/json", "{\"status\":\"OK\"}");
            } else if ((m = IMAGE.matcher(path)).matches()) {
                sendFile(ex, NAME.matcher(m.group(1)).matches() ? DIR.resolve("images").resolve(m.group(1)) : null, "image/png");
            } else if ((m = MEDIA.matcher(path)).matches()) {
                sendFile(ex, media(m.group(1)), "video/mp4");
            } else if (path.equals("/system/apii.php")) {
                // The app appends the link unencoded, so everything after "url=" is the link.
                String q = "&" + (uri.getRawQuery() == null ? "" : uri.getRawQuery());
                int at = q.indexOf("&url=");
                String link = at < 0 ? "" : decode(q.substring(at + 5));
                String id = lastSegment(link.replaceFirst("[?#].*$", ""));
                Path media = media(id);
                String body = media == null ? "{\"links\":[]}"
                        : "{\"links\":[{\"url\":" + json(self + "/media/" + id + ".mp4") + ",\"type\":\"mp4\",\"size\":\""
                        + Files.size(media) + "\",\"quality\":\"hd\"}]}";
                send(ex, 200, "application/json", body);
            } else {
                send(ex, 404, "text/plain", "not found\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ex.getResponseCode() < 0) send(ex, 500, "text/plain", "error: " + e + "\n");
        } finally {
            ex.close();
        }
    }

    static boolean isHost(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /** media/<id>.mp4 if the id is a plain name and the file exists, else null. */
    static Path media(String id) {
        if (id == null || !NAME.matcher(id).matches()) return null;
        Path p = DIR.resolve("media").resolve(id + ".mp4");
        return Files.isRegularFile(p) ? p : null;
    }

    static String lastSegment(String path) {
        String p = path.replaceAll("/+$", "");
        return p.substring(p.lastIndexOf('/') + 1);
    }

    static String param(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String kv : rawQuery.split("&")) {
            if (kv.startsWith(name + "=")) return decode(kv.substring(name.length() + 1));
        }
        return null;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String page(String head, String body) {
        return "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n" + head + "\n</head>\n<body>\n<p>" + body
                + "</p>\n</body>\n</html>\n";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A JSON string literal; anything but plain characters is \\u-escaped (also safe inside a script tag). */
    static String json(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (Character.isLetterOrDigit(c) && c < 128 || " ./:@_-[]".indexOf(c) >= 0) b.append(c);
            else b.append(String.format("\\u%04x", (int) c));
        }
        return b.append('"').toString();
    }

    static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void sendFile(HttpExchange ex, Path file, String type) throws IOException {
        if (file == null || !Files.isRegularFile(file)) send(ex, 404, "text/plain", "not found\n");
        else send(ex, 200, type, Files.readAllBytes(file));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

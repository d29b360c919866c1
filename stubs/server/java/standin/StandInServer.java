// Stand-in for the two servers the app talks to: the licence/app-info portal (/portal/{mac}/android) and the
// Xtream-style IPTV panel (see Panel), plus the web page, images, themes and update file the app loads.
// JDK HTTP server on 127.0.0.1 only; data from the directory in system property standin.data
// (default stubs/server/data), read at each request.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Routes each request by its first path segment: portal replies are JSON assembled from the data
 * files and returned as hex AES text, player_api.php and playlist requests are answered by a Panel
 * built anew from panel.json and epg.json, and image paths get solid-colour PNGs generated on the
 * fly. One instance per JVM is kept in a static field; start creates it only when none is held,
 * and stop clears it so a later start binds again. Any exception while handling becomes a 500
 * reply carrying the exception text, and every exchange is closed afterwards.
 */
public class StandInServer {
    private static StandInServer running;

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final String base;
    private final int port;
    private final byte[] key;
    private final byte[] iv;
    private final String agent;

    private StandInServer(int port) throws IOException {
        dataDir = new File(System.getProperty("standin.data", "stubs/server/data"));
        if (!dataDir.isDirectory()) {
            throw new IllegalStateException("no data directory " + dataDir.getAbsolutePath());
        }
        Properties settings = new Properties();
        try (InputStream in = StandInServer.class.getResourceAsStream("/com/raltenor/ddtv/dialogs/dialogr.properties")) {
            if (in == null) {
                throw new IllegalStateException("dialogr.properties is not on the class path");
            }
            settings.load(in);
        }
        key = Base64.getDecoder().decode(settings.getProperty("data").trim());
        iv = Base64.getDecoder().decode(settings.getProperty("data1").trim());
        agent = settings.getProperty("agentSTR").trim();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.port = server.getAddress().getPort();
        base = "http://127.0.0.1:" + this.port;
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "standin-http");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server, or returns the one already running in this JVM. */
    public static synchronized StandInServer start(int port) {
        if (running == null) {
            System.setProperty("java.awt.headless", "true");
            try {
                running = new StandInServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (StandInServer.class) {
            server.stop(0);
            executor.shutdownNow();
            if (running == this) {
                running = null;
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("stand-in server on " + server.base + ", data " + server.dataDir.getAbsolutePath());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().split("/");
            long now = System.currentTimeMillis() / 1000;
            switch (path.length > 1 ? path[1] : "") {
                case "portal":
                    // The portal answers only the app's own User-Agent.
                    if (path.length == 4 && path[3].equals("android") && agent.equals(exchange.getRequestHeaders().getFirst("User-Agent"))) {
                        send(exchange, 200, "text/plain", encrypt(portal(path[2].toLowerCase(Locale.ROOT), now)));
                        return;
                    }
                    break;
                case "player_api.php":
                    send(exchange, 200, "application/json; charset=utf-8", panel().api(query(exchange), now).toString());
                    return;
                case "playlist":
                    String m3u = path.length == 3 && path[2].endsWith(".m3u") ? panel().m3u(path[2].substring(0, path[2].length() - 4)) : null;
                    if (m3u != null) {
                        send(exchange, 200, "text/plain", encrypt(m3u));
                        return;
                    }
                    break;
                case "live":
                case "movie":
                case "series":
                case "timeshift":
                    stream(exchange, path);
                    return;
                case "web":
                    if (path.length == 3 && path[2].equals("index.html")) {
                        send(exchange, 200, "text/html; charset=utf-8", "<html><head><title>DDTV web</title></head><body>"
                                + "<h1>DDTV stand-in page</h1><p><a id=\"next\" href=\"page2.html\">Page 2</a></p></body></html>");
                        return;
                    }
                    if (path.length == 3 && path[2].equals("page2.html")) {
                        send(exchange, 200, "text/html; charset=utf-8", "<html><head><title>DDTV page 2</title></head><body>"
                                + "<h1>Page 2</h1><p><a href=\"index.html\">Back</a></p></body></html>");
                        return;
                    }
                    break;
                case "img":
                    if (path.length == 3 && path[2].matches("[\\w-]+\\.png")) {
                        send(exchange, 200, "image/png", png(path[2].hashCode() & 0xffffff, 64, 64));
                        return;
                    }
                    break;
                case "themes":
                    if (path.length == 3 && (path[2].equals("1.png") || path[2].equals("2.png"))) {
                        send(exchange, 200, "image/png", png(path[2].equals("1.png") ? 0x1e3a5f : 0x1f5f3a, 320, 180));
                        return;
                    }
                    break;
                case "apk":
                    if (path.length == 3 && path[2].equals("update.apk")) {
                        send(exchange, 200, "application/vnd.android.package-archive", "stand-in update: not an APK\n");
                        return;
                    }
                    break;
                default:
                    break;
            }
            send(exchange, 404, "text/plain", "not found");
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** /live|movie|series/{user}/{pass}/{id}.{ext} and /timeshift/{user}/{pass}/{minutes}/{yyyy-MM-dd:HH-mm}/{id}.ts */
    private void stream(HttpExchange exchange, String[] path) throws IOException {
        boolean timeshift = path[1].equals("timeshift");
        if (path.length != (timeshift ? 7 : 5)
                || timeshift && !(path[4].matches("\\d+") && path[5].matches("\\d{4}-\\d\\d-\\d\\d:\\d\\d-\\d\\d"))) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        Panel panel = panel();
        if (!panel.auth(path[2], path[3])) {
            send(exchange, 403, "text/plain", "forbidden");
            return;
        }
        String file = path[path.length - 1];
        String id = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
        if (!panel.hasStream(timeshift ? "live" : path[1], id)) {
            send(exchange, 404, "text/plain", "no stream " + id);
            return;
        }
        // Answers with one short text line naming the id and sends no media data, unlike a real
        // Xtream-style panel, which streams the video itself at these paths.
        send(exchange, 200, "text/plain", "stream " + id);
    }

    /** The app info of this device; mac_registered is always false, whatever the data says. */
    private String portal(String mac, long now) throws IOException {
        JsonObject reply = read("portal.json").getAsJsonObject();
        JsonObject devices = reply.remove("devices").getAsJsonObject();
        if (devices.has(mac)) {
            for (Map.Entry<String, JsonElement> entry : devices.getAsJsonObject(mac).entrySet()) {
                reply.add(entry.getKey(), entry.getValue());
            }
        }
        if (!reply.has("device_key")) {
            CRC32 crc = new CRC32();
            crc.update(mac.getBytes(StandardCharsets.UTF_8));
            reply.addProperty("device_key", String.format("%06d", crc.getValue() % 1000000));
        }
        if (!reply.has("urls")) {
            reply.add("urls", new JsonArray());
        }
        if (!reply.has("expire_date")) {
            reply.addProperty("expire_date", Panel.format("yyyy-MM-dd", now + reply.get("trial_days").getAsLong() * 86400));
        }
        reply.add("languages", read("languages.json"));
        reply.addProperty("mac_registered", false);
        return reply.toString();
    }

    private Panel panel() throws IOException {
        return new Panel(read("panel.json").getAsJsonObject(), read("epg.json").getAsJsonObject(), base, port);
    }

    private JsonElement read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", base));
    }

    /** Lowercase hex of AES/CBC over the text zero-padded to whole blocks. */
    private String encrypt(String text) throws Exception {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16));
        StringBuilder hex = new StringBuilder();
        for (byte b : sealed) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] png(int rgb, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

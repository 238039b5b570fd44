// Stand-in for the GIPHY web API, which this machine cannot reach. It serves the .gif files of one
// folder as the trending and search feeds, in the JSON shape the app's GIFDataParser reads, and the
// files themselves. Run: java stubs/giphy/GiphyStubServer.java <folder of .gif files> <port>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class GiphyStubServer {
    private static final String MEDIA = "/media/";

    public static void main(String[] args) throws IOException {
        File folder = new File(args[0]);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[1])), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, folder);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("GIPHY stand-in serving " + folder + " on port " + args[1]);
    }

    private static void handle(HttpExchange exchange, File folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        List<File> gifs = listGIFs(folder);
        // Requests are served without any check of an api_key, unlike GIPHY, which rejects a
        // request that lacks a valid key.
        if (path.equals("/v1/gifs/trending")) {
            sendFeed(exchange, gifs, query);
        } else if (path.equals("/v1/gifs/search")) {
            // A GIF is found only when its file name contains every query word as plain text,
            // unlike GIPHY's ranked search over tags and titles.
            String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
            List<File> found = new ArrayList<>();
            for (File gif : gifs) {
                String name = gif.getName().toLowerCase(Locale.ROOT);
                if (Arrays.stream(words).allMatch(name::contains)) {
                    found.add(gif);
                }
            }
            sendFeed(exchange, found, query);
        } else if (path.startsWith(MEDIA) && gifs.contains(new File(folder, path.substring(MEDIA.length())))) {
            send(exchange, 200, "image/gif", Files.readAllBytes(new File(folder, path.substring(MEDIA.length())).toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static List<File> listGIFs(File folder) {
        List<File> gifs = new ArrayList<>();
        File[] files = folder.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".gif"));
        if (files != null) {
            Arrays.sort(files);
            gifs.addAll(Arrays.asList(files));
        }
        return gifs;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /**
     * Writes the GIFs from offset on, at most limit of them (GIPHY's default is 25), as GIPHY's
     * data array: one fixed_width rendition with the size from the GIF's header, the others the
     * same file.
     */
    private static void sendFeed(HttpExchange exchange, List<File> gifs, Map<String, String> query) throws IOException {
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "25"));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + MEDIA;
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = offset; i < Math.min(gifs.size(), offset + limit); i++) {
            File gif = gifs.get(i);
            String name = gif.getName();
            String url = quote(base + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
            byte[] header = Arrays.copyOf(Files.readAllBytes(gif.toPath()), 10);
            // The logical screen width and height, little-endian, at bytes 6 to 9.
            int width = (header[6] & 0xff) | (header[7] & 0xff) << 8;
            int height = (header[8] & 0xff) | (header[9] & 0xff) << 8;
            // Each rendition, mp4 included, links the same GIF file, unlike GIPHY, whose mp4 is a
            // video and whose fixed_width is scaled to 200 pixels wide; here fixed_width keeps the
            // original's width and height.
            String rendition = "{\"url\":" + url + ",\"mp4\":" + url;
            json.append(i > offset ? "," : "")
                    .append("{\"type\":\"gif\",\"id\":").append(quote(name.substring(0, name.length() - 4)))
                    .append(",\"images\":{\"fixed_width\":").append(rendition)
                    .append(",\"width\":\"").append(width).append("\",\"height\":\"").append(height).append("\"}")
                    .append(",\"fixed_width_small\":").append(rendition).append("}")
                    .append(",\"original\":").append(rendition).append("}")
                    .append(",\"fixed_height_small_still\":{\"url\":").append(url).append("}}}");
        }
        // The body holds only the data array, without the pagination and meta objects that GIPHY
        // sends beside it.
        send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

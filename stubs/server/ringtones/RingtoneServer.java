// Stand-in for the ringtone server, which can't be had here: a small server on the JDK's own HTTP
// server that answers the app's requests from data.tsv and the audio files in files/.
//   java stubs/server/ringtones/RingtoneServer.java [port [folder]]   (8080, stubs/server)
package ringtones;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

public class RingtoneServer {

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Path.of(args.length > 1 ? args[1] : "stubs/server"));
    }

    /**
     * GET ringtones (newest first; ?cid=C those of category C, ?q=WORDS those whose title holds
     * every word, in any case), GET categories (with their counts), GET files/NAME.
     */
    public static HttpServer start(int port, Path folder) throws IOException {
        Path files = folder.resolve("files");
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(folder.resolve("data.tsv"))) {
            if (!line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        rows.sort(Comparator.comparingInt((String[] row) -> Integer.parseInt(row[0])).reversed());

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ringtones", exchange -> {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
            StringJoiner json = new StringJoiner(",", "[", "]");
            for (String[] row : rows) {
                if (query.containsKey("cid") && !row[1].equals(query.get("cid"))
                        || query.containsKey("q") && !matches(row[3], query.get("q"))) {
                    continue;
                }
                String size = String.format(Locale.ROOT, "%.1f KB", Files.size(files.resolve(row[5])) / 1024.0);
                json.add(object("ringtone_id", row[0], "title", row[3], "catg", row[2], "share_page", row[4],
                        "file_name", base + row[5], "size", size, "time", row[6], "tozihat", row[7]));
            }
            send(exchange, "application/json", json.toString());
        });
        server.createContext("/categories", exchange -> {
            Map<String, String> names = new TreeMap<>();
            Map<String, Integer> counts = new HashMap<>();
            for (String[] row : rows) {
                names.put(row[1], row[2]);
                counts.merge(row[1], 1, Integer::sum);
            }
            StringJoiner json = new StringJoiner(",", "[", "]");
            names.forEach((cid, name) -> json.add(object("catg_cid", cid, "catg_name", name, "catg_count", counts.get(cid))));
            send(exchange, "application/json", json.toString());
        });
        server.createContext("/files/", exchange -> {
            try {
                Path file = files.resolve(Path.of(exchange.getRequestURI().getPath()).getFileName());
                send(exchange, "audio/mpeg", Files.readAllBytes(file));
            } catch (NoSuchFileException e) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static boolean matches(String title, String words) {
        for (String word : words.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!title.toLowerCase(Locale.ROOT).contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", StandardCharsets.UTF_8));
        }
        return query;
    }

    /** A JSON object of the given keys and values: strings quoted, numbers not. */
    private static String object(Object... keysAndValues) {
        StringJoiner json = new StringJoiner(",", "{", "}");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.add(quote(keysAndValues[i]) + ":" + (keysAndValues[i + 1] instanceof String ? quote(keysAndValues[i + 1]) : keysAndValues[i + 1]));
        }
        return json.toString();
    }

    private static String quote(Object text) {
        return "\"" + text.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        send(exchange, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

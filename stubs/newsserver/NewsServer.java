package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the news site's WordPress REST API (KEYS.BASE_URL), which can't be reached here.
 * It listens on 127.0.0.1 and answers the posts list from a JSON data file, read again on each
 * request, with the filters that the app sends; it serves the featured images from the data file's
 * folder. Its settings are the data file and the port (0 picks a free one). The app reaches it
 * when the JVM's http.proxyHost and http.proxyPort point at it.
 */
public class NewsServer {
    static final String POSTS = "/wp-json/wp/v2/posts/";
    static final String IMAGES = "/wp-content/uploads/";

    final Path data;
    final HttpServer server;

    public NewsServer(Path data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(POSTS, this::posts);
        server.createContext(IMAGES, this::image);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Newest first, as WordPress orders them: filter[category_name] keeps one category's posts,
     * filter[date_query][after] those dated strictly after it, and filter[paged] picks a page of
     * filter[posts_per_page] posts (10 when absent). A page past the end is an empty array.
     */
    void posts(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String category = query.get("filter[category_name]");
        String after = query.get("filter[date_query][after]");
        int perPage = Integer.parseInt(query.getOrDefault("filter[posts_per_page]", "10"));
        int paged = Integer.parseInt(query.getOrDefault("filter[paged]", "1"));

        List<JsonObject> posts = new ArrayList<>();
        try (Reader reader = Files.newBufferedReader(data, UTF_8)) {
            for (JsonElement post : new JsonParser().parse(reader).getAsJsonArray()) {
                posts.add(post.getAsJsonObject());
            }
        }
        // The dates are local ISO-8601 times of one length, so they order as text.
        posts.removeIf(post -> category != null && !post.getAsJsonArray("categories").contains(new JsonPrimitive(category))
                || after != null && date(post).compareTo(after) <= 0);
        posts.sort(Comparator.comparing(NewsServer::date).reversed());

        JsonArray page = new JsonArray();
        posts.stream().skip((long) (paged - 1) * perPage).limit(perPage).forEach(page::add);
        // Only the page body is sent, without the X-WP-Total and X-WP-TotalPages headers that
        // WordPress adds.
        send(exchange, 200, "application/json; charset=UTF-8", page.toString().getBytes(UTF_8));
    }

    void image(HttpExchange exchange) throws IOException {
        // Only the file name counts, so any folder under the uploads path maps to the data folder,
        // whereas WordPress serves uploads at their full path.
        Path file = data.resolveSibling(Path.of(exchange.getRequestURI().getPath()).getFileName());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(UTF_8));
        }
    }

    static String date(JsonObject post) {
        return post.get("date").getAsString();
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], UTF_8), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], UTF_8) : "");
            }
        }
        return query;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

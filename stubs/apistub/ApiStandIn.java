// A small stand-in for the app's web API (phytotech-api/v1), which no registry serves: it answers the
// paths of net.elnelix.phytotech.service.Service from data.json and serves the images and audio in files/.
// Start it with: java stubs/apistub/ApiStandIn.java [port]   (from the project root; default port 8080)
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ApiStandIn {

    static final String API_PATH = "/phytotech-api/v1";

    private final HttpServer server;
    private final Path folder;
    private final String data;

    private ApiStandIn(HttpServer server, Path folder) throws IOException {
        this.server = server;
        this.folder = folder;
        this.data = new String(Files.readAllBytes(folder.resolve("data.json")), StandardCharsets.UTF_8);
    }

    /** Starts the stand-in on 127.0.0.1; port 0 picks any free port. Its folder is the system property
     *  phytotech.stub.dir, by default stubs/apistub under the working directory. */
    public static ApiStandIn start(int port) {
        try {
            Path folder = Paths.get(System.getProperty("phytotech.stub.dir", "stubs/apistub"));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ApiStandIn standIn = new ApiStandIn(server, folder);
            server.createContext(API_PATH, standIn::answerApi);
            server.createContext("/files/", standIn::answerFile);
            server.start();
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The value to put in the system property phytotech.api.url. */
    public String baseUrl() {
        return root() + API_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        ApiStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(standIn.baseUrl());
    }

    private String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // API_PATH/{name} answers data.json's list {name}; API_PATH/{name}/{id} answers the list {id} of the
    // object {name}. Either way as {"error":false,"{name}":[...]}, with {base} replaced by this server's root.
    private void answerApi(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(API_PATH.length()).split("/");
        String value = parts.length > 1 ? member(data, parts[1]) : null;
        int status = value == null || parts.length > 3 ? 404 : 200;
        if (value != null && parts.length == 3) {
            value = member(value, parts[2]);
        }
        String body;
        if (status == 200 && value != null && value.startsWith("[")) {
            body = "{\"error\":false,\"" + parts[1] + "\":" + value.replace("{base}", root()) + "}";
        } else {
            body = "{\"error\":true,\"message\":\"Aucune donnée pour cette demande\"}";
        }
        send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private void answerFile(HttpExchange exchange) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        Path file = folder.resolve("files").resolve(name);
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // The raw text of the value of key in the JSON object text json, or null if json is no object or lacks key.
    static String member(String json, String key) {
        int i = skipSpace(json, 0);
        if (i >= json.length() || json.charAt(i) != '{') {
            return null;
        }
        i = skipSpace(json, i + 1);
        while (i < json.length() && json.charAt(i) == '"') {
            int keyEnd = skip(json, i);
            int start = skipSpace(json, skipSpace(json, keyEnd) + 1);
            int end = skip(json, start);
            if (json.substring(i + 1, keyEnd - 1).equals(key)) {
                return json.substring(start, end);
            }
            i = skipSpace(json, end);
            if (i < json.length() && json.charAt(i) == ',') {
                i = skipSpace(json, i + 1);
            }
        }
        return null;
    }

    // The index just past the JSON value that starts at i.
    static int skip(String json, int i) {
        char c = json.charAt(i);
        if (c == '"') {
            for (i++; json.charAt(i) != '"'; i++) {
                if (json.charAt(i) == '\\') {
                    i++;
                }
            }
            return i + 1;
        }
        if (c == '{' || c == '[') {
            int depth = 0;
            do {
                c = json.charAt(i);
                if (c == '"') {
                    i = skip(json, i);
                    continue;
                }
                if (c == '{' || c == '[') {
                    depth++;
                } else if (c == '}' || c == ']') {
                    depth--;
                }
                i++;
            } while (depth > 0);
            return i;
        }
        while (i < json.length() && ",}] \t\r\n".indexOf(json.charAt(i)) < 0) {
            i++;
        }
        return i;
    }

    static int skipSpace(String json, int i) {
        while (i < json.length() && Character.isWhitespace(json.charAt(i))) {
            i++;
        }
        return i;
    }
}

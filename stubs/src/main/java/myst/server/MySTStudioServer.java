/*
 * Stands in for a MyST Studio server, which can't be had here: a small HTTP server on 127.0.0.1
 * that answers the REST paths the plug-in calls. Every request needs "Authorization: Bearer <api
 * key>". Component types are the <type>.json files of a folder, read into a cache on first use; the
 * build summaries received are kept in memory and printed on stdout.
 *
 * Run: java -cp stubs/target/classes myst.server.MySTStudioServer <port> <api key> <component-types folder>
 */
package myst.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MySTStudioServer {
    private static final String API = "/api/v1";
    private static final String COMPONENT_TYPES = API + "/release-management/component-types/";
    private static final String ARTIFACTS = API + "/release-management/artifacts/";

    private final HttpServer server;
    private final String apiKey;
    private final File componentTypesFolder;
    private volatile Map<String, String> componentTypes;
    private final Map<String, String> builds = new ConcurrentHashMap<String, String>();

    public MySTStudioServer(int port, String apiKey, File componentTypesFolder) throws IOException {
        this.apiKey = apiKey;
        this.componentTypesFolder = componentTypesFolder;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        MySTStudioServer studio = new MySTStudioServer(Integer.parseInt(args[0]), args[1], new File(args[2]));
        studio.start();
        System.out.println("MyST Studio stand-in listening on http://127.0.0.1:" + studio.getPort());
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
     * The build summary received at an artifacts path, such as
     * "/api/v1/release-management/artifacts/app/versions/1.0/builds/7"; null when none was.
     */
    public String getBuild(String path) {
        return builds.get(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (!("Bearer " + apiKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                respond(exchange, 401, null);
            } else if (method.equals("POST") && path.equals(API)) {
                respond(exchange, 200, null);
            } else if (method.equals("GET") && path.startsWith(COMPONENT_TYPES)) {
                String type = componentTypes().get(path.substring(COMPONENT_TYPES.length()));
                respond(exchange, type == null ? 204 : 200, type);
            } else if (method.equals("POST") && path.equals(API + "/cache/clear")
                    && "cacheName=componentTypes".equals(exchange.getRequestURI().getQuery())) {
                componentTypes = null;
                respond(exchange, 200, null);
            } else if (method.equals("PUT") && path.matches(ARTIFACTS + "[^/]+/versions/[^/]+/builds/[^/]+")) {
                String body = read(exchange.getRequestBody());
                if (builds.putIfAbsent(path, body) != null) {
                    respond(exchange, 409, "{\"additionalInfo\":\"A build summary already exists at " + path + "\",\"status\":409}");
                } else {
                    System.out.println("Build summary received at " + path);
                    System.out.println(body);
                    respond(exchange, 201, null);
                }
            } else {
                respond(exchange, 404, null);
            }
        } finally {
            exchange.close();
        }
    }

    private Map<String, String> componentTypes() throws IOException {
        Map<String, String> cache = componentTypes;
        if (cache == null) {
            cache = new ConcurrentHashMap<String, String>();
            File[] files = componentTypesFolder.listFiles((dir, name) -> name.endsWith(".json"));
            if (files != null) {
                for (File file : files) {
                    cache.put(file.getName().substring(0, file.getName().length() - ".json".length()),
                            new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                }
            }
            componentTypes = cache;
        }
        return cache;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

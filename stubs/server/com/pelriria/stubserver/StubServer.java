// Stands in for the app's back end, which can't be had: a small HTTP server on 127.0.0.1 answering the app's API from data held in memory.
package com.pelriria.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app calls R.string.url_release (http://127.0.0.1:18080/api/) followed by the path string
 * of each endpoint (R.string.url_getSystemConfig = "getSystemConfig", ...). Each endpoint is
 * registered under that path string; see registerAll.
 */
public final class StubServer {
    /** The port of R.string.url_release and R.string.url_debugger. */
    public static final int PORT = 18080;
    /** The path of R.string.url_release before the endpoint's path string. */
    public static final String API = "/api/";

    private final int requestedPort;
    private final Store store;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final List<Files> files = new CopyOnWriteArrayList<>();
    private final Map<String, Image> images = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public StubServer() throws IOException {
        this(PORT);
    }

    /** port 0 takes any free port (see port()). */
    public StubServer(int port) throws IOException {
        requestedPort = port;
        store = Store.seeded();
        registerAll();
    }

    /** Each area adds its endpoints here, one register call per path. */
    private void registerAll() {
        SystemEndpoints.register(this);
        ShowEndpoints.register(this);
        CenterEndpoints.register(this);
        UserEndpoints.register(this);
        MoneyEndpoints.register(this);
        MainEndpoints.register(this);
        FeedEndpoints.register(this);
        AccountEndpoints.register(this);
        SpokesmanEndpoints.register(this);
        PlaceEndpoints.register(this);
        EventEndpoints.register(this);
        ChatEndpoints.register(this);
        ScanEndpoints.register(this);
        Pictures.register(this);
    }

    /**
     * Answers API + path (path is the value of the app's url_* string, e.g. "getSystemConfig").
     * Each path has one endpoint: a second registration is refused, so no area silently replaces another's.
     */
    public void register(String path, Endpoint endpoint) {
        if (endpoints.putIfAbsent(path, endpoint) != null) {
            throw new IllegalStateException("endpoint registered twice: " + path);
        }
    }

    /** Files served after the server's address (outside API), e.g. the update package. */
    public interface Files {
        /** The file at path (e.g. "apk/1.1.2dyw.apk"), or null when there is none there. */
        byte[] file(String path, Store store);
    }

    public void register(Files source) {
        files.add(source);
    }

    /** An endpoint whose answer is a PNG image (addresses the app loads into image views). */
    public interface Image {
        byte[] png(StubRequest request, Store store) throws Exception;
    }

    /** Answers API + path with the image's PNG bytes. */
    public void registerImage(String path, Image image) {
        images.put(path, image);
    }

    public Store store() {
        return store;
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The port bound, or -1 when not started. */
    public synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        String type = "application/json; charset=utf-8";
        byte[] bytes = null;
        String path = exchange.getRequestURI().getPath();
        for (Files source : path.startsWith(API) ? Collections.<Files>emptyList() : files) {
            byte[] file = source.file(path.substring(1), store);
            if (file != null) {
                send(exchange, 200, "application/octet-stream", file);
                return;
            }
        }
        try {
            Endpoint endpoint = path.startsWith(API) ? endpoints.get(path.substring(API.length())) : null;
            Image image = path.startsWith(API) ? images.get(path.substring(API.length())) : null;
            if (image != null) {
                bytes = image.png(new StubRequest(exchange), store);
                type = "image/png";
                body = null;
            } else if (endpoint == null) {
                status = 404;
                body = Json.fail("404", "no endpoint " + path);
            } else {
                body = endpoint.answer(new StubRequest(exchange), store);
            }
        } catch (Exception e) {
            status = 500;
            type = "application/json; charset=utf-8";
            bytes = null;
            body = Json.fail("500", String.valueOf(e));
        }
        send(exchange, status, type, bytes != null ? bytes : body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /** Runs the server until the process ends; the first argument, if any, is the port. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        server.start();
        System.out.println("stub server on http://127.0.0.1:" + server.port() + API);
    }
}

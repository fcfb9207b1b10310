// Stands in for the app's back end, which can't be had: a small HTTP server on 127.0.0.1 answering the app's API from data held in memory.
package com.pelriria.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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
        EventEndpoints.register(this);
    }

    /** Answers API + path (path is the value of the app's url_* string, e.g. "getSystemConfig"). */
    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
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
        try {
            String path = exchange.getRequestURI().getPath();
            Endpoint endpoint = path.startsWith(API) ? endpoints.get(path.substring(API.length())) : null;
            if (endpoint == null) {
                status = 404;
                body = Json.fail("404", "no endpoint " + path);
            } else {
                body = endpoint.answer(new StubRequest(exchange), store);
            }
        } catch (Exception e) {
            status = 500;
            body = Json.fail("500", String.valueOf(e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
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

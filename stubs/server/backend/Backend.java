/*
 * Backend stand-in: a small HTTP server on 127.0.0.1 that serves the paths the app calls, in the
 * envelope the app parses (ReturnMessageVO: returnCode, returnDesc, returnData). It keeps what the
 * app sends in memory (Store) and answers from that plus the reference data in stubs/server/data.
 * Port: system property backend.port or environment BACKEND_PORT, default 18080 (the port that
 * src/main/assets/app.properties names).
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class Backend {

    /** Set in the JVM once a server listens, so that every class loader shares one server. */
    private static final String RUNNING = "backend.running";
    private static Routes routes;
    private static HttpServer server;

    private Backend() {
    }

    public static int port() {
        String value = System.getProperty("backend.port", System.getenv("BACKEND_PORT"));
        return value == null ? 18080 : Integer.parseInt(value);
    }

    /** Starts the server unless one already runs in this JVM. */
    public static synchronized void ensureStarted() throws IOException {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        routes = new Routes();
        AccountEndpoints.register(routes);
        RuntimeEndpoints.register(routes);
        BaseEndpoints.register(routes);
        AppEndpoints.register(routes);
        MsrEndpoints.register(routes);
        PartsEndpoints.register(routes);
        MineEndpoints.register(routes);
        LiveChatEndpoints.register(routes);
        listen(true);
        System.setProperty(RUNNING, "true");
    }

    /** Listens, or stops listening while keeping what it holds (the device's `network off|on`). */
    public static synchronized void listen(boolean on) throws IOException {
        if (!on) {
            server.stop(0);
            System.out.println("backend: stopped listening");
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        server.createContext("/", routes);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        System.out.println("backend: listening on 127.0.0.1:" + port());
    }

    public static void main(String[] args) throws Exception {
        ensureStarted();
        Thread.currentThread().join();
    }
}

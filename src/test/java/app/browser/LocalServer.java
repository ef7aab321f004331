/*
 * Lets tests fetch over real HTTP without leaving the machine. The constructor binds the loopback
 * interface on a port the system picks and starts serving, serve registers a fixed response for a
 * path, and close stops the server. await drives the main looper while background work such as a
 * download finishes.
 */
package app.browser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/** An HTTP server on 127.0.0.1 (port 0) answering each path with the bytes the test gave it. */
public final class LocalServer implements AutoCloseable {

    private final HttpServer server;

    public LocalServer() throws Exception {
        // Port 0 leaves the choice of a free port to the system, and a backlog of 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    /** Serves the bytes at the path and returns its URL. */
    public String serve(String path, String type, byte[] body) {
        // Every request to this path, or to a path under it, gets the same 200 response.
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            // The exact body length is sent in the headers, so the client reads a fixed-length
            // body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Idles the main looper until the condition holds, for up to 5 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each wait, so a condition that already holds returns at
        // once without idling.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the main-looper callbacks that the background work has posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

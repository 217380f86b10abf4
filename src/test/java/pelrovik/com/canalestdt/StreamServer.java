/*
 * Serves files from stubs/server over HTTP on a loopback port the system picks. It records every
 * request path in order and, per path, the headers of the latest request. The constructor starts
 * the server, url builds an address on the chosen port, and stop shuts it down at once. A path
 * with no file behind it gets a 404 with no body.
 */
package pelrovik.com.canalestdt;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The sample streams of stubs/server (hls/, dash/) served on this machine; it keeps each path's request headers. */
class StreamServer {

    /**
     * Port 0 makes the system choose a free port, which url reads back. A backlog of 0 means the
     * system default.
     */
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    final Map<String, Headers> requests = new ConcurrentHashMap<>();
    final List<String> paths = new CopyOnWriteArrayList<>();

    StreamServer() throws IOException {
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Headers are stored per path, so a repeated request replaces the earlier headers,
            // while paths keeps every request, repeats included.
            requests.put(path, exchange.getRequestHeaders());
            paths.add(path);
            File file = new File("stubs/server", path);
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            // A length of -1 tells sendResponseHeaders there is no body, for the 404. A 200 sends
            // the exact byte count, for example 1024 for a 1024-byte file.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void stop() {
        // A delay of 0 closes the server without waiting for exchanges still in progress.
        server.stop(0);
    }
}

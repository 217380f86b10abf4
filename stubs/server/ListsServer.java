// Stand-in for the channel-lists server: serves the files beside this one (tv.json, radio.json, epg.json, sample streams) over
// HTTP on this machine. "${base}" in the JSON becomes this server's address, and the EPG's start/end (seconds from the start
// of the current hour) become epoch seconds, so its programmes cover the present hour when served.
// Start: ListsServer.start(port) / stop(), or main([port]) (default 8089, the port of the config_base_url string resource).
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListsServer {

    private static final File DIR = new File(System.getProperty("lists.dir", "stubs/server"));
    private static final Pattern TIME = Pattern.compile("\"(start|end)\": *(-?\\d+)");

    private static HttpServer server;

    public static synchronized void start(int port) throws IOException, InterruptedException {
        if (server != null) {
            return;
        }
        // Another test run on this machine may hold the port for a moment.
        for (int tries = 0; server == null; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                if (tries == 100) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        final String base = "http://localhost:" + port;
        server.createContext("/", exchange -> {
            File file = new File(DIR, exchange.getRequestURI().getPath().substring(1));
            byte[] body = null;
            if (!file.getName().endsWith(".java") && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                if (file.getName().endsWith(".json")) {
                    body = rewrite(new String(body, StandardCharsets.UTF_8), base).getBytes(StandardCharsets.UTF_8);
                }
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static String rewrite(String json, String base) {
        long hour = System.currentTimeMillis() / 1000 / 3600 * 3600;
        Matcher m = TIME.matcher(json.replace("${base}", base));
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, "\"" + m.group(1) + "\": " + (hour + Long.parseLong(m.group(2))));
        }
        m.appendTail(out);
        return out.toString();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Channel lists on http://localhost:" + port + "/ (tv.json, radio.json, epg.json)");
    }
}

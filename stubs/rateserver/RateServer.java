// Stand-in for the rate server that HtmlLoad asks, which can't be reached from here: an HTTP server
// on 127.0.0.1 that answers GET /exchange/rate.json with a JSON array of {"name", "rate", "date"},
// one for each line "NAME RATE" of a rates file read anew on each request. "date" is the file's
// last-modified time in UTC. A file that can't be read, or a line that isn't NAME RATE, gets an
// HTTP error answer.
package rateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class RateServer {
    private static final DateTimeFormatter UTC_FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC);

    private final File rates;
    private final HttpServer server;

    /** Serves the given rates file on 127.0.0.1, at a free port. */
    public RateServer(File rates) throws Exception {
        this.rates = rates;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/exchange/rate.json", this::answer);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/exchange/rate.json";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws java.io.IOException {
        int status = 200;
        String body;
        try {
            String date = UTC_FORMAT.format(Files.getLastModifiedTime(rates.toPath()).toInstant());
            JSONArray list = new JSONArray();
            for (String line : Files.readAllLines(rates.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty())
                    continue;
                String[] parts = line.trim().split("\\s+");
                if (parts.length != 2)
                    throw new IllegalArgumentException("not NAME RATE: " + line);
                list.put(new JSONObject().put("name", parts[0])
                        .put("rate", Double.parseDouble(parts[1])).put("date", date));
            }
            body = list.toString();
        } catch (Exception e) {
            status = 500;
            body = "rates file " + rates + ": " + e;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

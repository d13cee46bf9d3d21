/*
 * Stand-in for the ad server, not the real one, on the JDK's own HTTP server. It answers
 * HttpHandler's GET /ad/positions?serverId=&appId=&platformId= with JSON, ad type code to
 * {position ID: ad unit ID}, in the data file's order. A server, app or platform that the file
 * lacks gets 404. Each data line reads: serverId appId platformId typeCode positionId unitId
 * Run: java stubs/adserver/StandInAdServer.java PORT DATAFILE
 */
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInAdServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("stand-in ad server on 127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port, Path dataFile) throws IOException {
        // "serverId appId platformId" to type code to position ID to unit ID
        final Map<String, Map<String, Map<String, String>>> positions = new HashMap<>();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            if (f.length == 6) {
                positions.computeIfAbsent(f[0] + " " + f[1] + " " + f[2], k -> new LinkedHashMap<>())
                        .computeIfAbsent(f[3], k -> new LinkedHashMap<>()).put(f[4], f[5]);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ad/positions", exchange -> {
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            Map<String, Map<String, String>> types = positions.get(
                    query.get("serverId") + " " + query.get("appId") + " " + query.get("platformId"));
            byte[] body = (types == null ? "{\"error\":\"unknown server, app or platform\"}" : json(types))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(types == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    @SuppressWarnings("unchecked")
    private static String json(Map<String, ?> map) {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            out.append(out.length() > 1 ? "," : "").append(quote(entry.getKey())).append(':')
                    .append(value instanceof Map ? json((Map<String, ?>) value) : quote((String) value));
        }
        return out.append('}').toString();
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}

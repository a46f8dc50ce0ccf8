// Stand-ins for the OSRM route service and the Nominatim place search, which cannot be reached
// here: two small HTTP servers on loopback. start() runs both on free ports and points the app at
// them through the drasania.osrm.url and drasania.nominatim.url settings.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LocalServers {
    private static HttpServer server;

    private LocalServers() {}

    /** Starts both services once per process and sets the app's settings to them. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/route/v1/driving/", LocalServers::route);
            server.createContext("/search", LocalServers::search);
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("drasania.osrm.url", base);
        System.setProperty("drasania.nominatim.url", base);
        return base;
    }

    // ── Route service ─────────────────────────────────────────────────────────

    /**
     * Answers /route/v1/driving/{lon},{lat};{lon},{lat} along a street grid: the main route runs
     * east or west first and then north or south; the alternative, asked for with
     * alternatives=true, takes the other corner and a slower street.
     */
    private static void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] ends = path.substring("/route/v1/driving/".length()).split(";");
        double[] a;
        double[] b;
        try {
            a = lonLat(ends[0]);
            b = lonLat(ends[1]);
        } catch (RuntimeException e) {
            reply(ex, 400, "{\"code\":\"InvalidUrl\",\"message\":\"Expected {lon},{lat};{lon},{lat}\"}");
            return;
        }
        // Always GeoJSON geometry and full steps whatever the query asks, with no waypoints array;
        // OSRM defaults to an encoded polyline, sends steps only with steps=true and always lists
        // waypoints.
        StringBuilder json = new StringBuilder("{\"code\":\"Ok\",\"routes\":[");
        json.append(gridRoute(a, new double[]{b[0], a[1]}, b, "Grid Avenue", "Grid Street", 13.9));
        if ("true".equals(query(ex).get("alternatives"))) {
            json.append(',').append(gridRoute(a, new double[]{a[0], b[1]}, b, "Old Street", "", 11.1));
        }
        reply(ex, 200, json.append("]}").toString());
    }

    private static double[] lonLat(String s) {
        String[] p = s.split(",");
        return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])};
    }

    /** A route from a to b through the corner c: depart along the first street, turn, arrive. */
    private static String gridRoute(double[] a, double[] c, double[] b, String first, String second, double speed) {
        double d1 = meters(a, c);
        double d2 = meters(c, b);
        // The cross product of the two legs tells a left turn (positive) from a right one.
        double cross = (c[0] - a[0]) * (b[1] - c[1]) - (c[1] - a[1]) * (b[0] - c[0]);
        String turn = cross > 0 ? "left" : "right";
        return "{\"distance\":" + (d1 + d2) + ",\"duration\":" + (d1 + d2) / speed
                + ",\"geometry\":{\"type\":\"LineString\",\"coordinates\":[" + street(a, c) + street(c, b) + pt(b) + "]}"
                + ",\"legs\":[{\"distance\":" + (d1 + d2) + ",\"duration\":" + (d1 + d2) / speed + ",\"steps\":["
                + step(first, d1, speed, "depart", null, a) + ","
                + step(second, d2, speed, "turn", turn, c) + ","
                + step(second, 0, speed, "arrive", null, b) + "]}]}";
    }

    /** The street from p toward q as shape points at most 40 m apart, as road geometry has; q itself left out. */
    private static String street(double[] p, double[] q) {
        int n = (int) Math.ceil(meters(p, q) / 40);
        StringBuilder points = new StringBuilder();
        for (int i = 0; i < n; i++) {
            points.append(pt(new double[]{p[0] + (q[0] - p[0]) * i / n, p[1] + (q[1] - p[1]) * i / n})).append(',');
        }
        return points.toString();
    }

    private static String step(String name, double distance, double speed, String type, String modifier, double[] at) {
        return "{\"name\":\"" + name + "\",\"distance\":" + distance + ",\"duration\":" + distance / speed
                + ",\"maneuver\":{\"type\":\"" + type + "\""
                + (modifier != null ? ",\"modifier\":\"" + modifier + "\"" : "")
                + ",\"location\":" + pt(at) + "}}";
    }

    private static String pt(double[] p) {
        return "[" + p[0] + "," + p[1] + "]";
    }

    private static double meters(double[] p, double[] q) {
        double dLat = Math.toRadians(q[1] - p[1]);
        double dLon = Math.toRadians(q[0] - p[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(p[1])) * Math.cos(Math.toRadians(q[1])) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    // ── Place search ──────────────────────────────────────────────────────────

    /** Answers /search?q=…&format=json with the places whose name or address contains q. */
    private static void search(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String text = q.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim();
        // No upper bound on limit here, while Nominatim caps it at 40.
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 10;
        StringBuilder json = new StringBuilder("[");
        int found = 0;
        for (String[] place : places()) {
            // Plain substring match in file order, whereas Nominatim ranks results by relevance.
            if (found == limit || text.isEmpty() || !place[1].toLowerCase(Locale.ROOT).contains(text)) continue;
            if (found++ > 0) json.append(',');
            // Five fields only, and format is never read; Nominatim sends more fields per place,
            // such as place_id and boundingbox, and honours format.
            json.append("{\"display_name\":\"").append(place[1]).append("\",\"lat\":\"").append(place[2])
                    .append("\",\"lon\":\"").append(place[3]).append("\",\"type\":\"").append(place[4]).append("\"}");
        }
        reply(ex, 200, json.append(']').toString());
    }

    private static List<String[]> places() throws IOException {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                LocalServers.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.isEmpty()) rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    // ── HTTP ──────────────────────────────────────────────────────────────────

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

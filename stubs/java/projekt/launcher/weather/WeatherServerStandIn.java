package projekt.launcher.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the weather service, a server elsewhere: a small HTTP server on this machine that
 * answers the current-weather call (/data/2.5/weather with q=CITY or lat and lon, and units
 * metric, imperial or standard) in the same JSON shape, for the cities in its data file
 * (stubs/weather/cities.csv); any other city gets 404. Point the app's weather URL
 * (pref_weather_owm_url) at {@link #getUrl()}. Run on its own with
 * {@code mvn -q compile exec:java -Dexec.mainClass=projekt.launcher.weather.WeatherServerStandIn -Dweather.port=PORT}
 * (and -Dweather.data=FILE for another data file).
 */
public final class WeatherServerStandIn implements Closeable {
    /** Each city's fields: name, latitude, longitude, temperature (Celsius), condition, description. */
    private final List<String[]> cities = new ArrayList<>();
    private final HttpServer server;

    public WeatherServerStandIn(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) cities.add(line.split(","));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/data/2.5/weather", this::answer);
        server.start();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String[] city = find(query);
        String body;
        int status = 200;
        if (city == null) {
            status = 404;
            body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
        } else {
            double celsius = Double.parseDouble(city[3]);
            String units = query.getOrDefault("units", "standard");
            double temperature = units.equals("metric") ? celsius
                    : units.equals("imperial") ? celsius * 9 / 5 + 32 : celsius + 273.15;
            body = String.format(Locale.ROOT, "{\"coord\":{\"lat\":%s,\"lon\":%s},\"weather\":[{\"main\":\"%s\","
                    + "\"description\":\"%s\"}],\"main\":{\"temp\":%.2f},\"name\":\"%s\",\"cod\":200}",
                    city[1], city[2], city[4], city[5], temperature, city[0]);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The city named by q (its part before a comma, any case), or the one nearest lat and lon. */
    private String[] find(Map<String, String> query) {
        String name = query.get("q");
        if (name != null) {
            String city = name.split(",")[0].trim();
            for (String[] row : cities) {
                if (row[0].equalsIgnoreCase(city)) return row;
            }
            return null;
        }
        if (!query.containsKey("lat") || !query.containsKey("lon")) return null;
        double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] row : cities) {
            double distance = Math.pow(Double.parseDouble(row[1]) - lat, 2) + Math.pow(Double.parseDouble(row[2]) - lon, 2);
            if (distance < best) {
                best = distance;
                nearest = row;
            }
        }
        return nearest;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("weather.port", 0);
        Path data = Paths.get(System.getProperty("weather.data", "stubs/weather/cities.csv"));
        System.out.println("weather stand-in at " + new WeatherServerStandIn(port, data).getUrl());
    }
}

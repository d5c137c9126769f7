// Stand-in (stubs/) for the fuel prices web service, fuelapi.php.
package pt.taltero.vivagas.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the fuel prices web service (fuelapi.php): a small HTTP server on 127.0.0.1 that
 * answers the app's methods from stubs/fuelapi.json and serves the brands' logos and icons as a
 * plain PNG. The app reaches it through http.proxyHost/http.proxyPort, so any host is served.
 */
public class FuelService {
    private static final String[] INIT_TABLES = { "settings", "fuel_supertypes", "fuel_types",
            "services", "brands", "cities", "regions", "localities" };

    private final HttpServer server;
    private final JSONObject db;
    /** Registered devices: reg id n is the request parameters at index n - 1. */
    private final List<Map<String, String>> devices = new ArrayList<Map<String, String>>();

    private FuelService(JSONObject db) throws IOException {
        this.db = db;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Reads stubs/fuelapi.json (relative to the working directory) and serves it on a free port. */
    public static FuelService start() throws IOException, JSONException {
        byte[] text = Files.readAllBytes(Paths.get("stubs/fuelapi.json"));
        return new FuelService(new JSONObject(new String(text, StandardCharsets.UTF_8)));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (isBrandImage(exchange.getRequestURI().getPath())) {
                type = "image/png";
                body = png();
            } else {
                Object data = answer(query(exchange.getRequestURI().getRawQuery()));
                if (data == null) {
                    code = 404;
                }
                body = new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized Object answer(Map<String, String> p) throws JSONException {
        String method = String.valueOf(p.get("Method"));
        switch (method) {
            case "getInitData":
                return initData(p);
            case "getFuelStations":
                return fuelStations(p);
            case "getFavoriteStations":
                JSONArray favorites = new JSONArray();
                for (String id : ids(p.get("favs"))) {
                    JSONObject station = find("stations", id);
                    if (station != null) {
                        favorites.put(stationOut(station));
                    }
                }
                return favorites;
            case "getFuelHistory":
                return fuelHistory(p.get("fuel_id"));
            case "getFullStats":
                return fullStats(p);
            case "getAboutData":
                return db.getJSONArray("about");
            default:
                return null;
        }
    }

    private JSONObject initData(Map<String, String> p) throws JSONException {
        JSONObject data = new JSONObject();
        for (String table : INIT_TABLES) {
            data.put(table, db.get(table));
        }
        String registered = String.valueOf(p.get("registered"));
        if (registered.equals("0")) {
            devices.add(p);
            data.put("reg_id", devices.size());
        } else if (registered.equals("2")) {
            int regId = Integer.parseInt(p.get("reg_id"));
            if (regId > 0 && regId <= devices.size()) {
                devices.get(regId - 1).put("app_version", p.get("app_version"));
                data.put("reg_id", regId);
            }
        }
        return data;
    }

    /** Stations near the given position or in the city location_id, that pass every filter. */
    private JSONObject fuelStations(Map<String, String> p) throws JSONException {
        JSONObject type = find("fuel_types", p.get("fuel_type"));
        Set<String> brands = ids(p.get("brands"));
        Set<String> services = ids(p.get("services"));
        boolean openOnly = "1".equals(p.get("open_only"));
        String city = p.get("location_id");

        List<JSONObject> area = new ArrayList<JSONObject>();
        double latitude = 0, longitude = 0;
        if (city != null && city.length() > 0) {
            for (JSONObject station : stations()) {
                if (city.equals(cityOf(station))) {
                    area.add(station);
                    latitude += station.getDouble("latitude");
                    longitude += station.getDouble("longitude");
                }
            }
            if (area.size() > 0) {
                latitude /= area.size();
                longitude /= area.size();
            }
        } else {
            latitude = Double.parseDouble(p.get("latitude"));
            longitude = Double.parseDouble(p.get("longitude"));
            double radius = Double.parseDouble(p.get("distance"));
            for (JSONObject station : stations()) {
                if (distanceKm(latitude, longitude, station.getDouble("latitude"),
                        station.getDouble("longitude")) <= radius) {
                    area.add(station);
                }
            }
        }

        JSONArray found = new JSONArray();
        for (JSONObject station : area) {
            if (type != null && fuelOf(station, type) != null
                    && (brands.isEmpty() || brands.contains(station.getString("brand_id")))
                    && set(station.getJSONArray("services")).containsAll(services)
                    && (!openOnly || isOpen(station))) {
                found.put(stationOut(station));
            }
        }
        JSONObject location = new JSONObject().put("latitude", String.valueOf(latitude))
                .put("longitude", String.valueOf(longitude));
        return new JSONObject().put("stations", found).put("location", location);
    }

    /** The earlier prices of the fuel cost fuel_id, newest first. */
    private JSONArray fuelHistory(String fuelId) throws JSONException {
        JSONArray history = new JSONArray();
        for (JSONObject station : stations()) {
            JSONArray fuels = station.getJSONArray("fuels");
            for (int i = 0; i < fuels.length(); i++) {
                JSONObject fuel = fuels.getJSONObject(i);
                if (fuel.getString("id").equals(fuelId)) {
                    for (int n = 1; n <= fuel.getJSONArray("history").length(); n++) {
                        history.put(costOut(fuel, fuelId + "_" + n, fuel.getString("type_id"), n));
                    }
                }
            }
        }
        return history;
    }

    private JSONObject fullStats(Map<String, String> p) throws JSONException {
        JSONObject type = find("fuel_types", p.get("fuel_type"));
        String region = String.valueOf(p.get("region_id"));
        Set<String> favs = ids(p.get("favs"));
        List<JSONObject> national = new ArrayList<JSONObject>();
        List<JSONObject> regional = new ArrayList<JSONObject>();
        List<JSONObject> favorites = new ArrayList<JSONObject>();
        JSONArray stationData = new JSONArray();
        for (JSONObject station : stations()) {
            if (type != null && fuelOf(station, type) != null) {
                national.add(station);
                stationData.put(stationOut(station));
                if (region.equals(find("cities", cityOf(station)).getString("region_id"))) {
                    regional.add(station);
                }
                if (favs.contains(station.getString("id"))) {
                    favorites.add(station);
                }
            }
        }
        return new JSONObject().put("station_data", stationData)
                .put("national", category(national, type, true))
                .put("regional", category(regional, type, true))
                .put("favorites", category(favorites, type, false));
    }

    /** Station count, average variation (%) and tops of the fuel type's prices at these stations. */
    private JSONObject category(List<JSONObject> stations, JSONObject type, boolean withCities)
            throws JSONException {
        List<JSONObject> prices = new ArrayList<JSONObject>();
        List<JSONObject> rises = new ArrayList<JSONObject>();
        List<JSONObject> falls = new ArrayList<JSONObject>();
        List<JSONObject> cities = new ArrayList<JSONObject>();
        Map<String, double[]> cityPrices = new LinkedHashMap<String, double[]>();
        double percent = 0;
        int changes = 0;
        for (JSONObject station : stations) {
            String id = station.getString("id");
            JSONObject fuel = fuelOf(station, type);
            double price = fuel.getDouble("cost");
            prices.add(topItem("station_id", id, price));
            JSONArray history = fuel.getJSONArray("history");
            if (history.length() > 0) {
                double before = history.getJSONObject(0).getDouble("cost");
                percent += (price - before) / before * 100;
                changes++;
                if (price > before) {
                    rises.add(topItem("station_id", id, price - before));
                } else if (price < before) {
                    falls.add(topItem("station_id", id, price - before));
                }
            }
            double[] sum = cityPrices.get(cityOf(station));
            if (sum == null) {
                cityPrices.put(cityOf(station), sum = new double[2]);
            }
            sum[0] += price;
            sum[1]++;
        }
        for (Map.Entry<String, double[]> entry : cityPrices.entrySet()) {
            cities.add(topItem("name", find("cities", entry.getKey()).getString("name"),
                    entry.getValue()[0] / entry.getValue()[1]));
        }

        JSONArray tops = new JSONArray();
        if (stations.size() > 0) {
            tops.put(top("Postos mais baratos", prices, false)).put(top("Postos mais caros", prices, true));
            if (withCities) {
                tops.put(top("Cidades mais baratas", cities, false)).put(top("Cidades mais caras", cities, true));
            }
            tops.put(top("Maiores subidas", rises, true)).put(top("Maiores descidas", falls, false));
        }
        double variation = changes == 0 ? 0 : Math.round(percent / changes * 100) / 100.0;
        return new JSONObject().put("variation", variation)
                .put("stations", String.valueOf(stations.size())).put("tops", tops);
    }

    private static JSONObject topItem(String key, String value, double topValue) throws JSONException {
        return new JSONObject().put(key, value).put("top_value", String.format(Locale.US, "%.3f", topValue));
    }

    private static JSONObject top(String name, List<JSONObject> items, boolean descending)
            throws JSONException {
        List<JSONObject> ranked = new ArrayList<JSONObject>(items);
        Collections.sort(ranked, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(a.optDouble("top_value"), b.optDouble("top_value"));
            }
        });
        if (descending) {
            Collections.reverse(ranked);
        }
        return new JSONObject().put("name", name).put("results", new JSONArray(ranked));
    }

    /** The station as the app reads it: its prices (a group type's at its lowest) and services. */
    private JSONObject stationOut(JSONObject station) throws JSONException {
        JSONObject out = new JSONObject(station.toString());
        JSONArray fuels = new JSONArray();
        JSONArray ownFuels = station.getJSONArray("fuels");
        for (int i = 0; i < ownFuels.length(); i++) {
            JSONObject fuel = ownFuels.getJSONObject(i);
            fuels.put(costOut(fuel, fuel.getString("id"), fuel.getString("type_id"), 0));
        }
        JSONArray types = db.getJSONArray("fuel_types");
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            JSONObject fuel = fuelOf(station, type);
            if (type.getInt("is_group") == 1 && fuel != null) {
                fuels.put(costOut(fuel, fuel.getString("id"), type.getString("id"), 0));
            }
        }
        JSONArray services = new JSONArray();
        for (String id : set(station.getJSONArray("services"))) {
            services.put(new JSONObject().put("id", id));
        }
        return out.put("fuels", fuels).put("services", services);
    }

    /** Price n of the fuel (0 the current one, then the earlier ones) with its change from the one before. */
    private static JSONObject costOut(JSONObject fuel, String id, String typeId, int n) throws JSONException {
        JSONArray history = fuel.getJSONArray("history");
        JSONObject at = n == 0 ? fuel : history.getJSONObject(n - 1);
        JSONObject out = new JSONObject().put("id", id).put("type_id", typeId)
                .put("cost", at.getString("cost")).put("updatedon", at.getString("updatedon"));
        if (n < history.length()) {
            double diff = Math.round((at.getDouble("cost") - history.getJSONObject(n).getDouble("cost")) * 1000) / 1000.0;
            out.put("diff", diff).put("isUp", (int) Math.signum(diff));
        }
        return out;
    }

    /** The station's fuel of that type; for a group type, the cheapest fuel of its super type. */
    private JSONObject fuelOf(JSONObject station, JSONObject type) throws JSONException {
        JSONObject best = null;
        JSONArray fuels = station.getJSONArray("fuels");
        for (int i = 0; i < fuels.length(); i++) {
            JSONObject fuel = fuels.getJSONObject(i);
            JSONObject fuelType = find("fuel_types", fuel.getString("type_id"));
            boolean matches = type.getInt("is_group") == 1
                    ? fuelType.getString("supertype_id").equals(type.getString("supertype_id"))
                    : fuelType == type;
            if (matches && (best == null || fuel.getDouble("cost") < best.getDouble("cost"))) {
                best = fuel;
            }
        }
        return best;
    }

    /** Open now by today's 24 hours flag or opening and closing times ("HH:mm"). */
    private static boolean isOpen(JSONObject station) throws JSONException {
        Calendar now = Calendar.getInstance();
        int weekDay = now.get(Calendar.DAY_OF_WEEK);
        String day = weekDay == Calendar.SUNDAY ? "sunday" : weekDay == Calendar.SATURDAY ? "saturday" : "business_days";
        if (Boolean.parseBoolean(station.getString("open_" + day + "_24"))) {
            return true;
        }
        String time = String.format(Locale.US, "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        return time.compareTo(station.getString("opening_" + day)) >= 0
                && time.compareTo(station.getString("closing_" + day)) < 0;
    }

    /** Great-circle distance in km. */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private String cityOf(JSONObject station) throws JSONException {
        return find("localities", station.getString("locality_id")).getString("city_id");
    }

    private List<JSONObject> stations() throws JSONException {
        JSONArray array = db.getJSONArray("stations");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private JSONObject find(String table, String id) throws JSONException {
        JSONArray rows = db.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("id").equals(id)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** Ids as the app sends them, "12/34/". */
    private static Set<String> ids(String param) {
        Set<String> ids = new LinkedHashSet<String>();
        for (String id : String.valueOf(param).split("/")) {
            if (id.length() > 0 && !id.equals("null")) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static Set<String> set(JSONArray array) throws JSONException {
        Set<String> set = new LinkedHashSet<String>();
        for (int i = 0; i < array.length(); i++) {
            set.add(array.getString(i));
        }
        return set;
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : String.valueOf(rawQuery).split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                params.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        return params;
    }

    private boolean isBrandImage(String path) throws JSONException {
        JSONArray brands = db.getJSONArray("brands");
        for (int i = 0; i < brands.length(); i++) {
            JSONObject brand = brands.getJSONObject(i);
            if (path.endsWith("/" + brand.getString("logo")) || path.endsWith("/" + brand.getString("icon"))) {
                return true;
            }
        }
        return false;
    }

    /** A plain grey 32x32 PNG. */
    private static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int[] grey = new int[32 * 32];
        Arrays.fill(grey, 0x9E9E9E);
        image.setRGB(0, 0, 32, 32, grey, 0, 32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

package stubserver;

import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The place search that AMap's search SDK stand-in (PoiSearch) sends here: the seed's "places"
 * (title, snippet, cityName, cityCode, adName, type, latLonPoint) filtered by keyword, city and
 * radius, and paged.
 */
public class PlaceHandlers {

    /** Keyword: terms joined by "|" (as the app builds it), any found in the name or type; empty: all. */
    private static boolean matches(JsonObject place, String keyword) {
        boolean any = false;
        for (String term : keyword.split("\\|")) {
            if (!term.isEmpty()) {
                any = true;
                if (place.get("title").getAsString().contains(term) || place.get("type").getAsString().contains(term)) {
                    return true;
                }
            }
        }
        return !any;
    }

    private static EngagementHandlers.Position at(double latitude, double longitude) {
        EngagementHandlers.Position at = new EngagementHandlers.Position();
        at.latitude = latitude;
        at.longitude = longitude;
        return at;
    }

    static Object search(Map<String, String> p, Store store) {
        String keyword = p.getOrDefault("keyword", "");
        String city = p.getOrDefault("city", "");
        boolean bound = p.containsKey("radius");
        List<JsonObject> found = new ArrayList<>();
        // Results come only from the seed's "places" list, filtered here, unlike AMap's POI
        // search, which queries AMap's own service.
        for (JsonElement e : store.seed.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject().deepCopy();
            if (!matches(place, keyword) || !city.isEmpty() && !city.equals(place.get("cityName").getAsString())
                    && !city.equals(place.get("cityCode").getAsString())) {
                continue;
            }
            if (bound) {
                JsonObject point = place.getAsJsonObject("latLonPoint");
                int distance = Integer.parseInt(EngagementHandlers.distance(
                        at(Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude"))),
                        at(point.get("latitude").getAsDouble(), point.get("longitude").getAsDouble())));
                if (distance > Integer.parseInt(p.get("radius"))) {
                    continue;
                }
                place.addProperty("distance", distance);
            }
            found.add(place);
        }
        if (bound && "true".equals(p.get("distanceSort"))) {
            found.sort(Comparator.comparingInt(place -> place.get("distance").getAsInt()));
        }
        int rows = Integer.parseInt(p.getOrDefault("rows", "20"));
        int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * rows;
        List<PoiItem> page = new ArrayList<>();
        for (int i = from; i < found.size() && page.size() < rows; i++) {
            page.add(store.as(found.get(i), PoiItem.class));
        }
        return StubServer.ok(page);
    }

    public static void register(StubServer s) {
        s.on("poiSearch", PlaceHandlers::search);
    }
}

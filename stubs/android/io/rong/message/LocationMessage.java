// Stand-in for the RongCloud IM SDK: a location message, sent as {"latitude", "longitude", "poi"}.
package io.rong.message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
    public static final String OBJECT_NAME = "RC:LBSMsg";

    private double lat;
    private double lng;
    private String poi;

    /**
     * Takes no map thumbnail, whereas the SDK's obtain also takes the image Uri of the map.
     */
    public static LocationMessage obtain(double lat, double lng, String poi) {
        LocationMessage message = new LocationMessage();
        message.lat = lat;
        message.lng = lng;
        message.poi = poi;
        return message;
    }

    private LocationMessage() {
    }

    public LocationMessage(byte[] data) {
        JsonObject json = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), JsonObject.class);
        lat = json.get("latitude").getAsDouble();
        lng = json.get("longitude").getAsDouble();
        poi = json.get("poi").getAsString();
    }

    public String getPoi() {
        return poi;
    }

    @Override
    public String getObjectName() {
        return OBJECT_NAME;
    }

    @Override
    public String getSummary() {
        return "[位置] " + poi;
    }

    @Override
    public byte[] encode() {
        JsonObject json = new JsonObject();
        json.addProperty("latitude", lat);
        json.addProperty("longitude", lng);
        json.addProperty("poi", poi);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}

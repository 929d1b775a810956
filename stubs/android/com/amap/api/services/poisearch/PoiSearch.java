// Stand-in for AMap's search SDK (com.amap.api:search), which needs AMap's servers: the search asks
// the app's own server (base_url, POST poiSearch) on a background thread and reports on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PoiSearch {
    /** AMap's result code of a successful search. */
    private static final int SUCCESS = AMapException.CODE_AMAP_SUCCESS;
    /** AMap's result code of a failed request. */
    private static final int ERROR_CONNECTION = 1806;

    private final String baseUrl;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.baseUrl = context.getString(context.getResources()
                .getIdentifier("base_url", "string", context.getPackageName()));
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<PoiItem> pois = new ArrayList<>();
            // Every failure here, whether a status other than 200, an unreadable reply or a
            // network error, comes back as 1806 with an empty page. AMap's SDK reports different
            // codes for different failures.
            int code = SUCCESS;
            try {
                JsonObject answer = new Gson().fromJson(post(), JsonObject.class);
                if ("200".equals(answer.get("status").getAsString())) {
                    pois = new Gson().fromJson(answer.get("data"), new TypeToken<ArrayList<PoiItem>>() { }.getType());
                } else {
                    code = ERROR_CONNECTION;
                }
            } catch (Exception e) {
                code = ERROR_CONNECTION;
            }
            PoiResult result = new PoiResult(pois);
            int rCode = code;
            main.post(() -> listener.onPoiSearched(result, rCode));
        }).start();
    }

    private String post() throws Exception {
        StringBuilder body = new StringBuilder();
        field(body, "keyword", query.keyword);
        field(body, "city", query.city);
        field(body, "page", String.valueOf(query.pageNum));
        field(body, "rows", String.valueOf(query.pageSize));
        field(body, "distanceSort", String.valueOf(query.distanceSort));
        if (bound != null) {
            field(body, "latitude", String.valueOf(bound.center.getLatitude()));
            field(body, "longitude", String.valueOf(bound.center.getLongitude()));
            field(body, "radius", String.valueOf(bound.radius));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "poiSearch").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void field(StringBuilder body, String name, String value) throws Exception {
        body.append(body.length() == 0 ? "" : "&").append(name).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean distanceSort = true;

        /**
         * The category argument is dropped here. In AMap's SDK, the Query's category limits the
         * kinds of place searched.
         */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}

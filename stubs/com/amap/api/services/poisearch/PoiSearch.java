// Stand-in for the AMap SDK's PoiSearch: searches the stand-in's place file by keyword, type and city, or around a point.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A place matches when its name, address or type holds the keyword (an empty keyword matches all), its main type is
 * one of the '|'-separated types (none given: any), and it lies in the query's city (name, city code or adcode; none
 * given: any). With a bound, only places within its radius count, nearest first, each with its direction from the
 * centre. One page of pageSize results (page numbers from 1) reaches the listener on the main looper with code 1000.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String types;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String types, String city) {
            this.keyword = keyword;
            this.types = types;
            this.city = city;
        }

        public String getQueryString() {
            return keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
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

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final List<PoiStore.Place> found = new ArrayList<>();
        for (PoiStore.Place place : PoiStore.places()) {
            if (matches(place) && (bound == null || distanceTo(place) <= bound.radius)) {
                found.add(place);
            }
        }
        if (bound != null) {
            found.sort((a, b) -> Float.compare(distanceTo(a), distanceTo(b)));
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = (Math.max(query.pageNum, 1) - 1) * query.pageSize;
        for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
            PoiStore.Place place = found.get(i);
            PoiItem item = place.toPoiItem();
            if (bound != null) {
                item.setDirection(PoiStore.direction(bound.center, item.getLatLonPoint()));
            }
            page.add(item);
        }
        final PoiResult result = new PoiResult(query, page);
        final OnPoiSearchListener target = listener;
        PoiStore.deliver(() -> target.onPoiSearched(result, 1000));
    }

    private boolean matches(PoiStore.Place place) {
        String keyword = query.keyword == null ? "" : query.keyword;
        boolean keywordMatch = place.name.contains(keyword) || place.address.contains(keyword) || place.type.contains(keyword);
        boolean typeMatch = query.types == null || query.types.isEmpty();
        if (!typeMatch) {
            String mainType = place.type.split(";")[0];
            for (String type : query.types.split("\\|")) {
                typeMatch |= type.equals(mainType);
            }
        }
        String city = query.city;
        boolean cityMatch = city == null || city.isEmpty() || city.equals(place.citycode) || city.equals(place.adcode)
                || place.city.startsWith(city);
        return keywordMatch && typeMatch && cityMatch;
    }

    private float distanceTo(PoiStore.Place place) {
        return PoiStore.distance(bound.center, new LatLonPoint(place.lat, place.lng));
    }
}

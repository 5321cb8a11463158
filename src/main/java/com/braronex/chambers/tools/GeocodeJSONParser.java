/*
 * Walks results in order and returns one map per result. Any missing key throws JSONException, and
 * an empty results array yields an empty list.
 */
package com.braronex.chambers.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Geocoding API reply: one map per result with "lat" and "lng" taken from
 * geometry.location.
 */
public class GeocodeJSONParser {

    public List<HashMap<String, String>> parse(JSONObject jObject) throws JSONException {
        List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
        JSONArray results = jObject.getJSONArray("results");
        for (int i = 0; i < results.length(); i++) {
            JSONObject location = results.getJSONObject(i).getJSONObject("geometry").getJSONObject("location");
            HashMap<String, String> place = new HashMap<String, String>();
            // getString turns the numeric coordinate into text, so 40.7 comes back as "40.7".
            place.put("lat", location.getString("lat"));
            place.put("lng", location.getString("lng"));
            places.add(place);
        }
        return places;
    }
}

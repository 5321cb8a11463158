/*
 * parse decodes each step's polyline with decodePoly and appends the points to one flat list per
 * route, so legs and steps join end to end in input order. A missing key throws JSONException.
 */
package com.braronex.chambers.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Directions API reply: one list of points per route, each point a map with "lat"
 * and "lng", decoded from the encoded polylines of every step of every leg.
 */
public class PathJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    path.addAll(decodePoly(polyline));
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /** Decodes Google's encoded polyline format. */
    private List<HashMap<String, String>> decodePoly(String encoded) {
        List<HashMap<String, String>> poly = new ArrayList<HashMap<String, String>>();
        // lat and lng start at 0 and accumulate, because each encoded pair is a delta from the
        // previous point.
        int index = 0, lat = 0, lng = 0;
        // A string that ends mid-value makes charAt throw StringIndexOutOfBoundsException.
        while (index < encoded.length()) {
            int[] coords = {0, 0};
            for (int c = 0; c < 2; c++) {
                int b, shift = 0, result = 0;
                do {
                    // Each character minus 63 is a 6-bit chunk: the low 5 bits are data, least
                    // significant first, and 0x20 means another chunk follows.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Undoes the sign folding: an odd result means negative, so 3 gives ~1 = -2 and 4
                // gives 2.
                coords[c] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += coords[0];
            lng += coords[1];
            HashMap<String, String> point = new HashMap<String, String>();
            // Units are 1e-5 degrees, so 3850000 becomes 38.5.
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            poly.add(point);
        }
        return poly;
    }
}

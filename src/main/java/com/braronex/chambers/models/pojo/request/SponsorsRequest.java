/*
 * Holds nine String parameters for a business list query: category, subcategory_id, a position,
 * filter_type and search_string. Nothing here checks them, so empty or null values are kept as
 * given.
 */
package com.braronex.chambers.models.pojo.request;

public class SponsorsRequest {

    private String method, user_id, company_id, category, subcategory_id, latitude, longitude, filter_type, search_string;

    public SponsorsRequest(String method, String user_id, String company_id, String category, String subcategory_id, String latitude, String longitude, String filter_type, String search_string) {
        this.method = method;
        this.user_id = user_id;
        this.company_id = company_id;
        this.category = category;
        this.subcategory_id = subcategory_id;
        // The position is stored as text, as in the other requests that carry coordinates.
        this.latitude = latitude;
        this.longitude = longitude;
        this.filter_type = filter_type;
        this.search_string = search_string;
    }
}

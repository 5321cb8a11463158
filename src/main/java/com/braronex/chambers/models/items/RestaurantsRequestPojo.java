/*
 * Carries six String parameters for a restaurants request, with method first, all set once by the
 * constructor. There are no getters, so nothing outside the class reads them except through
 * reflection.
 */
package com.braronex.chambers.models.items;

public class RestaurantsRequestPojo {

    private String method, company_id, user_id, subcategory_id, latitude, longitude;

    public RestaurantsRequestPojo(String method, String company_id, String user_id, String subcategory_id, String latitude, String longitude) {
        this.method = method;
        this.company_id = company_id;
        this.user_id = user_id;
        this.subcategory_id = subcategory_id;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

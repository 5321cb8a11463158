/*
 * Holds a status and a list of SponsorsItem entries, the same item type SponsorsListResponse
 * carries; getData returns the list itself.
 */
package com.braronex.chambers.models.pojo.response;

import com.braronex.chambers.models.items.SponsorsItem;

import java.util.ArrayList;

public class RestaurantsResponse {

    private String status;
    private ArrayList<SponsorsItem> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<SponsorsItem> getData() {
        return data;
    }
}

/*
 * Pairs a status with the SensorItem list. data is null until filled, so check it before looping.
 */
package com.braronex.chambers.models.pojo.response;

import com.braronex.chambers.models.items.SensorItem;

import java.util.ArrayList;

public class GetFavoritesResponse {

    private String status;
    private ArrayList<SensorItem> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<SensorItem> getData() {
        return data;
    }
}

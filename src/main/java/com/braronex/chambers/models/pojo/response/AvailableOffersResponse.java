/*
 * Pairs a status text with a list of CampaignItem offers. data has no initializer, so it stays
 * null unless it is filled.
 */
package com.braronex.chambers.models.pojo.response;

import com.braronex.chambers.models.items.CampaignItem;

import java.util.ArrayList;

public class AvailableOffersResponse {

    private String status;
    private ArrayList<CampaignItem> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<CampaignItem> getData() {
        return data;
    }
}

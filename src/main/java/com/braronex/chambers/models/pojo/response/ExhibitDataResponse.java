/*
 * Holds a status and the campaigns list. getCampaigns returns the list itself, so a caller that
 * changes it changes this response.
 */
package com.braronex.chambers.models.pojo.response;

import com.braronex.chambers.models.items.CampaignItem;

import java.util.ArrayList;

public class ExhibitDataResponse {

    private String status;
    private ArrayList<CampaignItem> campaigns;

    public String getStatus() {
        return status;
    }

    public ArrayList<CampaignItem> getCampaigns() {
        return campaigns;
    }
}

/*
 * Holds a status, a list of UuidListitem, and four ad Strings covering an image and a link for
 * both the dashboard and the menu, each with its own getter.
 */
package com.braronex.chambers.models.pojo.response;

import com.braronex.chambers.models.items.UuidListitem;

import java.util.ArrayList;

/**
 * Beacons of the device (one UuidListitem each) and the ad images with their links.
 */
public class GetUniqueBeaconse {

    private String status;
    private ArrayList<UuidListitem> data;
    /**
     * Each ad field has a matching _link field, so changing one ad means keeping its link in step.
     */
    private String dashboard_ads, menu_ads, menu_ads_link, dashboard_ads_link;

    public String getStatus() {
        return status;
    }

    public ArrayList<UuidListitem> getData() {
        return data;
    }

    public String getDashboard_ads() {
        return dashboard_ads;
    }

    public String getMenu_ads() {
        return menu_ads;
    }

    public String getMenu_ads_link() {
        return menu_ads_link;
    }

    public String getDashboard_ads_link() {
        return dashboard_ads_link;
    }
}

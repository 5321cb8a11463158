/*
 * Holds a status plus three lists: two of BusinessDataBean and one of CampaignsDataBean. Each bean
 * carries a sensor id with display text.
 */
package com.braronex.chambers.models.pojo.response;

import java.util.ArrayList;

/**
 * What the detected sensors carry. exhibits_data and business_data both list the businesses:
 * the tour counts exhibits_data and draws business_data.
 */
public class GridDataResponse {

    private String status;
    /**
     * Both lists share one element type, so code can switch from one to the other without
     * converting. Either list is null when it is not filled.
     */
    private ArrayList<BusinessDataBean> exhibits_data, business_data;
    private ArrayList<CampaignsDataBean> campaigns_data;

    public String getStatus() {
        return status;
    }

    public ArrayList<BusinessDataBean> getExhibits_data() {
        return exhibits_data;
    }

    public ArrayList<BusinessDataBean> getBusiness_data() {
        return business_data;
    }

    public ArrayList<CampaignsDataBean> getCampaigns_data() {
        return campaigns_data;
    }

    /**
     * Carries a sensor id, a title and two image values, a full image and a thumbnail, all as
     * Strings.
     */
    public static class BusinessDataBean {

        private String sensor_id, title, image, thumbnail_image;

        public String getSensor_id() {
            return sensor_id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getThumbnail_image() {
            return thumbnail_image;
        }
    }

    /**
     * Carries only sensor_id and title, with no image field.
     */
    public static class CampaignsDataBean {

        private String sensor_id, title;

        public String getSensor_id() {
            return sensor_id;
        }

        public String getTitle() {
            return title;
        }
    }
}

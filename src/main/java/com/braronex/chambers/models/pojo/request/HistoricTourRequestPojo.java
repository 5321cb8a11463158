/*
 * Holds method, user and company ids, latitude and longitude as text, and reg_id. The caller
 * chooses how coordinates are formatted; for example, String.valueOf(40.7) gives "40.7".
 */
package com.braronex.chambers.models.pojo.request;

public class HistoricTourRequestPojo {

    private String method, user_id, company_id, latitude, longitude, reg_id;

    public HistoricTourRequestPojo(String method, String user_id, String company_id, String latitude, String longitude, String reg_id) {
        this.method = method;
        this.user_id = user_id;
        this.company_id = company_id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.reg_id = reg_id;
    }
}

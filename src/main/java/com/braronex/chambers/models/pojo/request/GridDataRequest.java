/*
 * Holds five Strings. Here reg_id comes before sensor_ids, while ExhibitDataRequest takes them in
 * the reverse order, so check argument order carefully.
 */
package com.braronex.chambers.models.pojo.request;

public class GridDataRequest {

    private String method, user_id, company_id, reg_id, sensor_ids;

    public GridDataRequest(String method, String user_id, String company_id, String reg_id, String sensor_ids) {
        this.method = method;
        this.user_id = user_id;
        this.company_id = company_id;
        this.reg_id = reg_id;
        this.sensor_ids = sensor_ids;
    }
}

/*
 * Holds six String parameters. sensor_ids is a single String, so a caller with several ids has to
 * join them into one text before passing it in.
 */
package com.braronex.chambers.models.pojo.request;

public class ExhibitDataRequest {

    private String method, user_id, company_id, sensor_ids, device_id, reg_id;

    public ExhibitDataRequest(String method, String user_id, String company_id, String sensor_ids, String device_id, String reg_id) {
        this.method = method;
        this.user_id = user_id;
        this.company_id = company_id;
        this.sensor_ids = sensor_ids;
        this.device_id = device_id;
        this.reg_id = reg_id;
    }
}

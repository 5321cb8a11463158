/*
 * Holds the method name plus user, company and device ids. The constructor takes user_id before
 * company_id.
 */
package com.braronex.chambers.models.pojo.request;

public class AvailableOffersRequest {

    private String method, user_id, company_id, device_id;

    public AvailableOffersRequest(String method, String user_id, String company_id, String device_id) {
        this.method = method;
        this.user_id = user_id;
        this.company_id = company_id;
        this.device_id = device_id;
    }
}

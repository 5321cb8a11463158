/*
 * Holds only a method name and a company id, both set by the constructor.
 */
package com.braronex.chambers.models.pojo.request;

public class DashboardMapRequest {

    private String method, company_id;

    public DashboardMapRequest(String method, String company_id) {
        this.method = method;
        this.company_id = company_id;
    }
}

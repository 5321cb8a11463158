/*
 * Holds method, company_id, user_id and category. Note that company_id comes before user_id in
 * this constructor.
 */
package com.braronex.chambers.models.pojo.request;

public class ExhibitsListRequestPojo {

    private String method, company_id, user_id, category;

    public ExhibitsListRequestPojo(String method, String company_id, String user_id, String category) {
        this.method = method;
        this.company_id = company_id;
        this.user_id = user_id;
        this.category = category;
    }
}

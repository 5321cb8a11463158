/*
 * Holds method, user_id and company_id, all three set once by the constructor.
 */
package com.braronex.chambers.models.pojo.request;

public class MembersOnlyRequest {

    private String method, user_id, company_id;

    public MembersOnlyRequest(String method, String user_id, String company_id) {
        this.method = method;
        this.user_id = user_id;
        this.company_id = company_id;
    }
}

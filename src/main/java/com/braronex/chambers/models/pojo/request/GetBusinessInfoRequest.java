/*
 * Holds method, e_id and user_id. The constructor takes e_id before user_id.
 */
package com.braronex.chambers.models.pojo.request;

public class GetBusinessInfoRequest {

    private String method, e_id, user_id;

    public GetBusinessInfoRequest(String method, String e_id, String user_id) {
        this.method = method;
        this.e_id = e_id;
        this.user_id = user_id;
    }
}

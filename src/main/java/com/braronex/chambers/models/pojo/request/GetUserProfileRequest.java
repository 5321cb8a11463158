/*
 * Carries a caller-given method name and a user id, fixed at construction.
 */
package com.braronex.chambers.models.pojo.request;

public class GetUserProfileRequest {

    private String method, user_id;

    public GetUserProfileRequest(String method, String user_id) {
        this.method = method;
        this.user_id = user_id;
    }
}

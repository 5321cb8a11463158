/*
 * Holds method, user_id and the new first and last names. Unlike UpdateUserRequest, the method
 * name comes from the caller.
 */
package com.braronex.chambers.models.pojo.request;

public class UpdateUserprofileRequest {

    private String method, user_id, first_name, last_name;

    public UpdateUserprofileRequest(String method, String user_id, String first_name, String last_name) {
        this.method = method;
        this.user_id = user_id;
        this.first_name = first_name;
        this.last_name = last_name;
    }
}

/*
 * Holds a status and a user id, both as text, with read-only getters.
 */
package com.braronex.chambers.models.pojo.response;

public class SocialLoginResponsePojo {

    private String status, user_id;

    public String getStatus() {
        return status;
    }

    public String getUser_id() {
        return user_id;
    }
}

/*
 * Holds a status with first name, last name and email, all readable only through getters.
 */
package com.braronex.chambers.models.pojo.response;

public class GetUserProfileResponse {

    private String status, first_name, last_name, email;

    public String getStatus() {
        return status;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }
}

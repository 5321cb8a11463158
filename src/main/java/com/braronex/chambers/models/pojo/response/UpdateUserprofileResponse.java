/*
 * Holds only a status text, read through its single getter.
 */
package com.braronex.chambers.models.pojo.response;

public class UpdateUserprofileResponse {

    private String status;

    public String getStatus() {
        return status;
    }
}

/*
 * Holds only a status text, read through getStatus.
 */
package com.braronex.chambers.models.pojo.response;

public class ExhibitLikeResponse {

    private String status;

    public String getStatus() {
        return status;
    }
}

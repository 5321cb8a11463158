/*
 * Fixes method to "get_unique_beacons"; the caller supplies only the device id.
 */
package com.braronex.chambers.models.pojo.request;

public class GetUniqueBeaconsRequest {

    private String method = "get_unique_beacons";
    private String device_id;

    public GetUniqueBeaconsRequest(String device_id) {
        this.device_id = device_id;
    }
}

/*
 * Holds a method name and a user id, neither readable through a getter.
 */
package com.braronex.chambers.models.pojo.request;

public class DonationRequestPojo {

    private String method, user_id;

    public DonationRequestPojo(String method, String user_id) {
        this.method = method;
        this.user_id = user_id;
    }
}

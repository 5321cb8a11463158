/*
 * Fixes method to "normal_login". The constructor takes email, password and reg_id in that order.
 */
package com.braronex.chambers.models.pojo.request;

public class NormalLoginRequest {

    private String method = "normal_login";
    private String email, password, reg_id;

    public NormalLoginRequest(String email, String password, String reg_id) {
        this.email = email;
        this.password = password;
        this.reg_id = reg_id;
    }
}

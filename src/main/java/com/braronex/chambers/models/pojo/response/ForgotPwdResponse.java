/*
 * Holds only a status text, with a getter and no setter.
 */
package com.braronex.chambers.models.pojo.response;

public class ForgotPwdResponse {

    private String status;

    public String getStatus() {
        return status;
    }
}

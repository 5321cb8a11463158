/*
 * Fixes method to "forgot_password"; the constructor sets only the email.
 */
package com.braronex.chambers.models.pojo.request;

public class ForgotPwdRequest {

    private String method = "forgot_password";
    private String email;

    public ForgotPwdRequest(String email) {
        this.email = email;
    }
}

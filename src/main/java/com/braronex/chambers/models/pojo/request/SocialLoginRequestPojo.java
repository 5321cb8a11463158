/*
 * Holds six Strings for a social login, with method first. Unlike NormalLoginRequest, the method
 * name is passed in rather than fixed, and there is no password field.
 */
package com.braronex.chambers.models.pojo.request;

public class SocialLoginRequestPojo {

    private String method, email, social_type, company_id, reg_id, device_type;

    public SocialLoginRequestPojo(String method, String email, String social_type, String company_id, String reg_id, String device_type) {
        this.method = method;
        this.email = email;
        this.social_type = social_type;
        this.company_id = company_id;
        this.reg_id = reg_id;
        this.device_type = device_type;
    }
}

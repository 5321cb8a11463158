/*
 * Holds the eight sign-up values as Strings, with method first and device_type last, all set once.
 * Because every parameter is a String, swapping first_name and last_name, or email and password,
 * still compiles, so callers must follow the constructor's order exactly.
 */
package com.braronex.chambers.models.pojo.request;

public class NormalSignUpRequest {

    private String method, company_id, first_name, last_name, email, password, reg_id, device_type;

    public NormalSignUpRequest(String method, String company_id, String first_name, String last_name, String email, String password, String reg_id, String device_type) {
        this.method = method;
        this.company_id = company_id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.password = password;
        this.reg_id = reg_id;
        this.device_type = device_type;
    }
}

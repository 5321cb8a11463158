/*
 * Holds fifteen String registration values, with method first and device_type last, set once by
 * the constructor. With fifteen parameters of the same type, any two swapped arguments compile
 * silently, so calls must match the declared order exactly.
 */
package com.braronex.chambers.models.pojo.request;

public class SocialRegRequestPojo {

    private String method, company_id, first_name, last_name, email, password, reg_type, gender, dob, social_type, social_id, image, phone, reg_id, device_type;

    public SocialRegRequestPojo(String method, String company_id, String first_name, String last_name, String email, String password, String reg_type, String gender, String dob, String social_type, String social_id, String image, String phone, String reg_id, String device_type) {
        this.method = method;
        this.company_id = company_id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.password = password;
        this.reg_type = reg_type;
        this.gender = gender;
        // dob is stored exactly as given; no date format is checked here.
        this.dob = dob;
        this.social_type = social_type;
        this.social_id = social_id;
        this.image = image;
        this.phone = phone;
        this.reg_id = reg_id;
        this.device_type = device_type;
    }
}

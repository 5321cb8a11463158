/*
 * Fixes method to "update_user" and holds ten user values set by the constructor. The constructor
 * takes social_id before social_type, which is the reverse of SocialRegRequestPojo, and puts
 * reg_id between gender and dob.
 */
package com.braronex.chambers.models.pojo.request;

public class UpdateUserRequest {

    private String method = "update_user";
    private String user_id, reg_type, password, gender, reg_id, dob, social_id, social_type, image, phone;

    public UpdateUserRequest(String user_id, String reg_type, String password, String gender, String reg_id, String dob, String social_id, String social_type, String image, String phone) {
        this.user_id = user_id;
        this.reg_type = reg_type;
        this.password = password;
        this.gender = gender;
        this.reg_id = reg_id;
        this.dob = dob;
        this.social_id = social_id;
        this.social_type = social_type;
        this.image = image;
        this.phone = phone;
    }
}

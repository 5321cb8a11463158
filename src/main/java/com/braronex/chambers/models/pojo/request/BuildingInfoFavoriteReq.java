/*
 * Holds method, user_id, e_id and favorite. The flag is a String, so its text form is whatever the
 * caller passes.
 */
package com.braronex.chambers.models.pojo.request;

public class BuildingInfoFavoriteReq {

    private String method, user_id, e_id, favorite;

    public BuildingInfoFavoriteReq(String method, String user_id, String e_id, String favorite) {
        this.method = method;
        this.user_id = user_id;
        this.e_id = e_id;
        this.favorite = favorite;
    }
}

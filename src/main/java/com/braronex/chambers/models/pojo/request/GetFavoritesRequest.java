/*
 * Carries a caller-given method name and a user id, both set once.
 */
package com.braronex.chambers.models.pojo.request;

public class GetFavoritesRequest {

    private String method, user_id;

    public GetFavoritesRequest(String method, String user_id) {
        this.method = method;
        this.user_id = user_id;
    }
}

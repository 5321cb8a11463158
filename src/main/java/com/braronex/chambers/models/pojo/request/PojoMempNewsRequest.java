/*
 * Fixes method to "get_news"; the caller supplies only the user id.
 */
package com.braronex.chambers.models.pojo.request;

public class PojoMempNewsRequest {

    private String method = "get_news";
    private String user_id;

    public PojoMempNewsRequest(String user_id) {
        this.user_id = user_id;
    }
}

/*
 * Fixes method to "get_agenda" and takes only the user id.
 */
package com.braronex.chambers.models.pojo.request;

public class GetAgendaRequest {

    private String method = "get_agenda";
    private String user_id;

    public GetAgendaRequest(String user_id) {
        this.user_id = user_id;
    }
}

/*
 * Holds a status and a members link as text, exposed through getters only.
 */
package com.braronex.chambers.models.pojo.response;

public class MembersOnlyResponse {

    private String status, members_link;

    public String getStatus() {
        return status;
    }

    public String getMembers_link() {
        return members_link;
    }
}

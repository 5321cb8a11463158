/*
 * Holds a status and three profile links as text; SingleTonMethods stores each link in the
 * preferences only after a success status.
 */
package com.braronex.chambers.models.pojo.response;

public class SocialMediaLinksResponse {

    private String status, facebook_url, twiter_url, instagram_url;

    public String getStatus() {
        return status;
    }

    public String getFacebook_url() {
        return facebook_url;
    }

    public String getTwiter_url() {
        return twiter_url;
    }

    public String getInstagram_url() {
        return instagram_url;
    }
}

/*
 * Holds a status text plus two URLs, directory_url and blog_url, read only through getters.
 */
package com.braronex.chambers.models.pojo.response;

public class DonationResponsePojo {

    private String status, directory_url, blog_url;

    public String getStatus() {
        return status;
    }

    public String getDirectory_url() {
        return directory_url;
    }

    public String getBlog_url() {
        return blog_url;
    }
}

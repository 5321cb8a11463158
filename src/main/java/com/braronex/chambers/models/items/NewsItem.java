/*
 * Holds one news entry: name, posting date, image, description and link. There is no constructor
 * or setter, so the fields are filled only through reflection.
 */
package com.braronex.chambers.models.items;

public class NewsItem {

    private String name, posted_date, image, description, url;

    public String getName() {
        return name;
    }

    public String getPosted_date() {
        return posted_date;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}

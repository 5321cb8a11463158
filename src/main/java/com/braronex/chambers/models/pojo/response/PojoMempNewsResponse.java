/*
 * Holds a status and a list of NewsItem entries; getData returns the stored list itself, which may
 * be null.
 */
package com.braronex.chambers.models.pojo.response;

import com.braronex.chambers.models.items.NewsItem;

import java.util.ArrayList;

public class PojoMempNewsResponse {

    private String status;
    private ArrayList<NewsItem> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<NewsItem> getData() {
        return data;
    }
}

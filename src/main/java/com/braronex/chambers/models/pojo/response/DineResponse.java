/*
 * Pairs a status with a list of DataBean entries, each a subcategory id and its name.
 */
package com.braronex.chambers.models.pojo.response;

import java.util.ArrayList;

/**
 * Sub-categories of a category (dine, services, wellness).
 */
public class DineResponse {

    private String status;
    private ArrayList<DataBean> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * Static nested, so it can be created without an enclosing DineResponse. Both fields are text,
     * the id included.
     */
    public static class DataBean {

        private String subcategory_id, subcategory;

        public String getSubcategory_id() {
            return subcategory_id;
        }

        public String getSubcategory() {
            return subcategory;
        }
    }
}

/*
 * Pairs a status with the AgendaItem list. data has no initializer, so it is null unless filled.
 */
package com.braronex.chambers.models.pojo.response;

import com.braronex.chambers.models.items.AgendaItem;

import java.util.ArrayList;

public class GetAgendaResponse {

    private String status;
    private ArrayList<AgendaItem> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<AgendaItem> getData() {
        return data;
    }
}

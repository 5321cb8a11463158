/*
 * Holds one agenda event, with every value kept as an unparsed String. The constructor sets all
 * eight fields and there are no setters, so an instance does not change after it is built.
 */
package com.braronex.chambers.models.items;

/**
 * One event of the agenda. Dates and times are kept as the backend sends them; an event without
 * an end time has end_time "".
 */
public class AgendaItem {

    /**
     * Dates and times are plain text, so any date comparison or arithmetic needs the caller to
     * parse them first.
     */
    private String name, description, location, posted_date, start_date, end_date, start_time,
            end_time;

    /**
     * Arguments map by position. All eight parameters are Strings, so swapping, say, start_date
     * and start_time still compiles without warning.
     */
    public AgendaItem(String name, String description, String location, String posted_date, String start_date, String end_date, String start_time, String end_time) {
        this.name = name;
        this.description = description;
        this.location = location;
        this.posted_date = posted_date;
        this.start_date = start_date;
        this.end_date = end_date;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public String getPosted_date() {
        return posted_date;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}

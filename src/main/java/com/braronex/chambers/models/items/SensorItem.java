package com.braronex.chambers.models.items;

/**
 * One favourite: the business's sensor id, title and image URL.
 */
public class SensorItem {

    private String sensor_id, title, image;

    public String getSensor_id() {
        return sensor_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}

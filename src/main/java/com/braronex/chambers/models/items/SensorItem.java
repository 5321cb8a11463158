package com.braronex.chambers.models.items;

/**
 * One favourite: the business's sensor id, title, image URL and asset type.
 */
public class SensorItem {

    private String sensor_id, title, image, asset_type;

    public String getSensor_id() {
        return sensor_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getAsset_type() {
        return asset_type;
    }
}

/*
 * Holds one business row as fourteen String fields, each with a getter. There is no constructor or
 * setter, so the values come only from reflection-based filling.
 */
package com.braronex.chambers.models.items;

/**
 * One business as the lists show it. coupon_image and image are URLs; latitude and longitude
 * are decimal degrees as text.
 */
public class SponsorsItem {

    /**
     * The address parts are stored separately, so a caller showing one address line must join
     * address, city, state, zipcode and country itself.
     */
    private String exhibit_name, description, image, url, contact_num, address, city_name,
            state_name, country_name, zipcode, coupon_text, coupon_image, latitude, longitude;

    public String getExhibit_name() {
        return exhibit_name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getContact_num() {
        return contact_num;
    }

    public String getAddress() {
        return address;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getState_name() {
        return state_name;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getCoupon_text() {
        return coupon_text;
    }

    public String getCoupon_image() {
        return coupon_image;
    }

    /**
     * This is text, so map or distance code must parse it. For example, Double.parseDouble("40.7")
     * gives 40.7, while an empty value throws NumberFormatException and a null one throws
     * NullPointerException.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}

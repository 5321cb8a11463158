/*
 * Pairs an exhibit id with its asset name as two mutable strings. Both are set by the constructor
 * and can be changed afterwards through the setters.
 */
package com.braronex.chambers.models.items;

public class ExhibitorsListItem {

    private String exhibit_id, asset_name;

    public ExhibitorsListItem(String exhibit_id, String asset_name) {
        this.exhibit_id = exhibit_id;
        this.asset_name = asset_name;
    }

    public String getExhibit_id() {
        return exhibit_id;
    }

    public void setExhibit_id(String exhibit_id) {
        this.exhibit_id = exhibit_id;
    }

    public String getAsset_name() {
        return asset_name;
    }

    public void setAsset_name(String asset_name) {
        this.asset_name = asset_name;
    }
}

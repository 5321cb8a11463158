/*
 * Value holder for one campaign, storing ids, name, description, content, type, expiry, viewed
 * state and business name as strings. Implementing Serializable lets an instance travel in an
 * Intent extra or a Bundle.
 */
package com.braronex.chambers.models.items;

import java.io.Serializable;

public class CampaignItem implements Serializable {

    /**
     * In a multi-variable declaration the initializer binds only to the last name, so only viewd
     * starts as an empty string here; the constructor assigns every field anyway.
     */
    private String campaign_id, expaire, campaign_name, description, campaign_content, viewd = "";
    /**
     * Likewise, only business_name carries the empty-string initializer.
     */
    private String campain_type, business_name = "";

    /**
     * Type comes before expiry in this parameter list, and viewd before business_name, which
     * differs from the order of the field declarations.
     */
    public CampaignItem(String campaign_id, String campaign_name, String description, String campaign_content, String campain_type, String expaire, String viewd, String business_name) {
        this.campaign_id = campaign_id;
        this.campaign_name = campaign_name;
        this.description = description;
        this.campaign_content = campaign_content;
        this.campain_type = campain_type;
        this.expaire = expaire;
        this.viewd = viewd;
        this.business_name = business_name;
    }

    public String getCampaign_id() {
        return campaign_id;
    }

    public void setCampaign_id(String campaign_id) {
        this.campaign_id = campaign_id;
    }

    public String getCampaign_name() {
        return campaign_name;
    }

    public void setCampaign_name(String campaign_name) {
        this.campaign_name = campaign_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCampaign_content() {
        return campaign_content;
    }

    public void setCampaign_content(String campaign_content) {
        this.campaign_content = campaign_content;
    }

    /**
     * The accessors spell campaign in full, while the field they use is campain_type.
     */
    public String getCampaign_type() {
        return campain_type;
    }

    public void setCampaign_type(String campain_type) {
        this.campain_type = campain_type;
    }

    public String getViewd() {
        return viewd;
    }

    public void setViewd(String viewd) {
        this.viewd = viewd;
    }

    /**
     * Returns the stored expiry text as given, without comparing it to any date.
     */
    public String getExpired() {
        return expaire;
    }

    public void setExpired(String expaire) {
        this.expaire = expaire;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }
}

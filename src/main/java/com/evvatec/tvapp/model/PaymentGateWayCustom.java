/*
 * Mutable copy of one payment gateway, plus the selection flag of a single-choice gateway list.
 */
package com.evvatec.tvapp.model;

/**
 * A payment gateway, copied from the SDK's PaymentGateWay, plus the radio state of the gateway
 * list.
 */
public class PaymentGateWayCustom {
    private String code;
    private String description;
    private String iconUrl;
    private String name;
    /**
     * Starts false. It travels with the item, so the chosen gateway can be read from the data
     * itself.
     */
    private boolean radioChecked;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public void setDescription(String description) { this.description = description; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean getRadioChecked() { return radioChecked; }
    public void setRadioChecked(boolean radioChecked) { this.radioChecked = radioChecked; }
}

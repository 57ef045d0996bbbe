/*
 * Plain mutable holder for one active subscription, with no logic of its own. Besides the
 * subscription data, radioChecked records whether this row is the chosen one in a single-choice
 * list, so the selection travels with the item itself.
 */
package com.evvatec.tvapp.model;

/**
 * An active subscription, copied from the SDK's ActivePackagesResponse, plus the radio state of
 * the active-packs list.
 */
public class ActivePackagesResponseCustom {
    /**
     * expiryDate and purchaseDate keep whatever time unit the copied value had, and nothing here
     * converts them.
     */
    private long expiryDate;
    private String gateway;
    private int id;
    private boolean isRecurring;
    private boolean isUnSubscribed;
    private String name;
    private String packageType;
    private long purchaseDate;
    /**
     * False until a caller sets it. Clearing other rows is up to whoever sets it.
     */
    private boolean radioChecked;

    public long getExpiryDate() { return expiryDate; }
    public void setExpiryDate(long expiryDate) { this.expiryDate = expiryDate; }
    public String getGateway() { return gateway; }
    public void setGateway(String gateway) { this.gateway = gateway; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public boolean getIsRecurring() { return isRecurring; }
    public void setIsRecurring(boolean isRecurring) { this.isRecurring = isRecurring; }
    public boolean getIsUnSubscribed() { return isUnSubscribed; }
    public void setIsUnSubscribed(boolean isUnSubscribed) { this.isUnSubscribed = isUnSubscribed; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPackageType() { return packageType; }
    public void setPackageType(String packageType) { this.packageType = packageType; }
    public long getPurchaseDate() { return purchaseDate; }
    public void setPurchaseDate(long purchaseDate) { this.purchaseDate = purchaseDate; }
    public boolean getRadioChecked() { return radioChecked; }
    public void setRadioChecked(boolean radioChecked) { this.radioChecked = radioChecked; }
}

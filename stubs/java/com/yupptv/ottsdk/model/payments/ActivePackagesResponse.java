// Stand-in for the client SDK's ActivePackagesResponse (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.payments;

public class ActivePackagesResponse {
    private long expiryDate;
    private String gateway;
    private int id;
    private boolean isRecurring;
    private boolean isUnSubscribed;
    private String name;
    private String packageType;
    private long purchaseDate;

    public long getExpiryDate() { return expiryDate; }
    public String getGateway() { return gateway; }
    public int getId() { return id; }
    public boolean getIsRecurring() { return isRecurring; }
    public boolean getIsUnSubscribed() { return isUnSubscribed; }
    public String getName() { return name; }
    public String getPackageType() { return packageType; }
    public long getPurchaseDate() { return purchaseDate; }
}

// Stand-in for the client SDK's Country (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

public class Country {
    private String code;
    private String iconUrl;
    private String isdCode;
    private String name;

    public String getCode() { return code; }
    public String getIconUrl() { return iconUrl; }
    public String getIsdCode() { return isdCode; }
    public String getName() { return name; }
}

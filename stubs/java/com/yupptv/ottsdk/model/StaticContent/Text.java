// Stand-in for the client SDK's Text (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.StaticContent;

public class Text {
    private String contact;
    private String countryName;

    public String getContact() { return contact; }
    public String getCountryName() { return countryName; }
}

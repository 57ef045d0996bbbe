// Stand-in for the client SDK's SessionInfo (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

public class SessionInfo {
    private String countryCode;

    public String getCountryCode() { return countryCode; }
}

// Stand-in for the client SDK's StreamKeys (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.stream;

public class StreamKeys {
    private String licenseKey;

    public String getLicenseKey() { return licenseKey; }
}

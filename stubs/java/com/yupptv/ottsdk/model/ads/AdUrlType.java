// Stand-in for the client SDK's AdUrlType (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.ads;

public class AdUrlType {
    private String url;
    private String urlType;

    public String getUrl() { return url; }
    public String getUrlType() { return urlType; }
}

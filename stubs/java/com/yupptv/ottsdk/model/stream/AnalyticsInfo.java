// Stand-in for the client SDK's AnalyticsInfo (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.stream;

public class AnalyticsInfo {
    private String contentType;
    private String dataKey;

    public String getContentType() { return contentType; }
    public String getDataKey() { return dataKey; }
}

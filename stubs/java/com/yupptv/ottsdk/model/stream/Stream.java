// Stand-in for the client SDK's Stream (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.stream;

public class Stream {
    private StreamKeys streamKeys;
    private String streamType;
    private String url;

    public StreamKeys getStreamKeys() { return streamKeys; }
    public String getStreamType() { return streamType; }
    public String getUrl() { return url; }
}

// Stand-in for the client SDK's StreamStatus (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.stream;

public class StreamStatus {
    private Long seekPositionInMillis;

    public Long getSeekPositionInMillis() { return seekPositionInMillis; }
}

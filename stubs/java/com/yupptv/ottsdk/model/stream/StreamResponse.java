// Stand-in for the client SDK's StreamResponse (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.stream;

import java.util.List;

public class StreamResponse {
    private AnalyticsInfo analyticsInfo;
    private List<Stream> streams;
    private StreamStatus streamStatus;

    public AnalyticsInfo getAnalyticsInfo() { return analyticsInfo; }
    public List<Stream> getStreams() { return streams; }
    public StreamStatus getStreamStatus() { return streamStatus; }
}

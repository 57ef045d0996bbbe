// Stand-in for the client SDK's PageEventInfo (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

public class PageEventInfo {
    private String targetPath;

    public String getTargetPath() { return targetPath; }
}

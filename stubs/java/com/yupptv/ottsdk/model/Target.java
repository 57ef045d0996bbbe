// Stand-in for the client SDK's Target (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

public class Target {
    private String path;

    public String getPath() { return path; }
}

// Stand-in for the client SDK's SubMenu (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

public class SubMenu {
    private String code;
    private String displayText;
    private String targetPath;

    public String getCode() { return code; }
    public String getDisplayText() { return displayText; }
    public String getTargetPath() { return targetPath; }
}

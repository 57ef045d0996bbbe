// Stand-in for the client SDK's Menu (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

import java.util.List;

public class Menu {
    private String code;
    private String displayText;
    private String imageUrl;
    private List<SubMenu> subMenus;
    private String targetPath;

    public String getCode() { return code; }
    public String getDisplayText() { return displayText; }
    public String getImageUrl() { return imageUrl; }
    public List<SubMenu> getSubMenus() { return subMenus; }
    public String getTargetPath() { return targetPath; }
    public void setCode(String code) { this.code = code; }
    public void setDisplayText(String displayText) { this.displayText = displayText; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setTargetPath(String targetPath) { this.targetPath = targetPath; }
}

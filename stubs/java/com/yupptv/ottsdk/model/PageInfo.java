// Stand-in for the client SDK's PageInfo (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable {
    private Attributes attributes;
    private String code;
    private String pageType;
    private String path;

    public Attributes getAttributes() { return attributes; }
    public String getCode() { return code; }
    public String getPageType() { return pageType; }
    public String getPath() { return path; }
    public void setCode(String code) { this.code = code; }

    public static final Creator<PageInfo> CREATOR = GsonParcel.creator(PageInfo.class);
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { GsonParcel.write(dest, this); }

    public static class Attributes {
        private String contentType;
        private String isTransactional;

        public String getContentType() { return contentType; }
        public String getIsTransactional() { return isTransactional; }
    }
}

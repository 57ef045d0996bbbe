// Stand-in for the client SDK's PageData (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PageData implements Parcelable {
    private Content content;
    private String paneType;
    private Section section;

    public Content getContent() { return content; }
    public String getPaneType() { return paneType; }
    public Section getSection() { return section; }

    public static final Creator<PageData> CREATOR = GsonParcel.creator(PageData.class);
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { GsonParcel.write(dest, this); }
}

// Stand-in for the client SDK's Banner (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Banner implements Parcelable {
    private int id;
    private String imageUrl;
    private Target target;
    private String title;

    public int getId() { return id; }
    public String getImageUrl() { return imageUrl; }
    public Target getTarget() { return target; }
    public String getTitle() { return title; }

    public static final Creator<Banner> CREATOR = GsonParcel.creator(Banner.class);
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { GsonParcel.write(dest, this); }
}

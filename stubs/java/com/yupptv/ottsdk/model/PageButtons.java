// Stand-in for the client SDK's PageButtons (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PageButtons implements Parcelable {
    private boolean isFavourite;
    private boolean showFavouriteButton;
    private Record record;

    public boolean getIsFavourite() { return isFavourite; }
    public boolean getShowFavouriteButton() { return showFavouriteButton; }
    public Record getRecord() { return record; }

    public static final Creator<PageButtons> CREATOR = GsonParcel.creator(PageButtons.class);
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { GsonParcel.write(dest, this); }

    /** The page's channel recording: the channel to record and whether the user records it now. */
    public static class Record {
        private String channelId;
        private boolean isRecorded;

        public String getChannelId() { return channelId; }
        public boolean getIsRecorded() { return isRecorded; }
    }
}

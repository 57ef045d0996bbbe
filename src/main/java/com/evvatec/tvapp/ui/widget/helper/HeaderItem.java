package com.evvatec.tvapp.ui.widget.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row header with an id and a name, like leanback's HeaderItem but Parcelable; subclasses
 * that travel in Bundles add the CREATOR.
 */
public class HeaderItem implements Parcelable {
    private final long mId;
    private final String mName;

    public HeaderItem(long id, String name) {
        mId = id;
        mName = name;
    }

    protected HeaderItem(Parcel in) {
        mId = in.readLong();
        mName = in.readString();
    }

    public final long getId() {
        return mId;
    }

    public final String getName() {
        return mName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

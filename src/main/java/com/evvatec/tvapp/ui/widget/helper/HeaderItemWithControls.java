/*
 * Extends the parcelable row header with a code, a type and the section controls. The parent's
 * fields are written and read first, then code, type and the controls as one JSON string. The
 * Parcel constructor and writeToParcel must keep that same order.
 */
package com.evvatec.tvapp.ui.widget.helper;

import android.os.Parcel;

import com.google.gson.Gson;
import com.yupptv.ottsdk.model.Section;

/**
 * A row header that also carries the section code, its poster type and its controls (view-all
 * target). It travels in Bundles; the controls are parcelled as JSON.
 */
public class HeaderItemWithControls extends HeaderItem {
    private final String mCode;
    private final String mType;
    private final Section.SectionControls mControls;

    public HeaderItemWithControls(long id, String name, String code, String type, Section.SectionControls controls) {
        super(id, name);
        mCode = code;
        mType = type;
        mControls = controls;
    }

    protected HeaderItemWithControls(Parcel in) {
        super(in);
        mCode = in.readString();
        mType = in.readString();
        // Missing controls were written as a null string, and Gson returns null for null input, so
        // they read back as null.
        mControls = new Gson().fromJson(in.readString(), Section.SectionControls.class);
    }

    public String getCode() {
        return mCode;
    }

    /**
     * A PosterType value.
     */
    public String getType() {
        return mType;
    }

    /**
     * May be null.
     */
    public Section.SectionControls getControls() {
        return mControls;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mCode);
        dest.writeString(mType);
        // Writing null instead of skipping the field keeps the field count fixed, so the reader's
        // three reads stay aligned.
        dest.writeString(mControls == null ? null : new Gson().toJson(mControls));
    }

    /**
     * Needed for Bundles to rebuild this class; it delegates to the protected Parcel constructor.
     */
    public static final Creator<HeaderItemWithControls> CREATOR = new Creator<HeaderItemWithControls>() {
        @Override
        public HeaderItemWithControls createFromParcel(Parcel in) {
            return new HeaderItemWithControls(in);
        }

        @Override
        public HeaderItemWithControls[] newArray(int size) {
            return new HeaderItemWithControls[size];
        }
    };
}

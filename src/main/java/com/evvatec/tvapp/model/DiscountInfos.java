/*
 * Carries one discount between screens through a Parcel. The private Parcel constructor and
 * writeToParcel must handle the five fields in the same order (amount, code, type, duration
 * quantity, duration text), because a Parcel is read by position. Adding a field means changing
 * both methods in step. CREATOR is what Android calls to rebuild the object from a Parcel.
 */
package com.evvatec.tvapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A discount on a package price, copied from the SDK's PackageInfo.DiscountInfo.
 */
public class DiscountInfos implements Parcelable {
    /**
     * How the amount is applied depends on discountType, and neither is interpreted in this class.
     */
    private double discountAmount;
    private String discountCode;
    private String discountType;
    private String durationQuantity;
    private String durationText;

    public DiscountInfos() {
    }

    /**
     * Reads back in exactly the order writeToParcel writes. A null string that was written comes
     * back as null.
     */
    private DiscountInfos(Parcel in) {
        discountAmount = in.readDouble();
        discountCode = in.readString();
        discountType = in.readString();
        durationQuantity = in.readString();
        durationText = in.readString();
    }

    public double getDiscountAmount() { return discountAmount; }
    public void setDiscountAmount(double discountAmount) { this.discountAmount = discountAmount; }
    public String getDiscountCode() { return discountCode; }
    public void setDiscountCode(String discountCode) { this.discountCode = discountCode; }
    public String getDiscountType() { return discountType; }
    public void setDiscountType(String discountType) { this.discountType = discountType; }
    public String getDurationQuantity() { return durationQuantity; }
    public void setDurationQuantity(String durationQuantity) { this.durationQuantity = durationQuantity; }
    public String getDurationText() { return durationText; }
    public void setDurationText(String durationText) { this.durationText = durationText; }

    public static final Creator<DiscountInfos> CREATOR = new Creator<DiscountInfos>() {
        @Override
        public DiscountInfos createFromParcel(Parcel in) { return new DiscountInfos(in); }

        @Override
        public DiscountInfos[] newArray(int size) { return new DiscountInfos[size]; }
    };

    /**
     * 0, because no file descriptors are among the parcelled fields.
     */
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(discountAmount);
        dest.writeString(discountCode);
        dest.writeString(discountType);
        dest.writeString(durationQuantity);
        dest.writeString(durationText);
    }
}

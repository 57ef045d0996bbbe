// Stand-in for the client SDK's AppliedCoupon (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.payments;

import android.os.Parcel;
import android.os.Parcelable;
import com.yupptv.ottsdk.model.GsonParcel;

public class AppliedCoupon implements Parcelable {
    private double discountAmount;
    private double payAmount;
    private double saleAmount;

    public double getDiscountAmount() { return discountAmount; }
    public double getPayAmount() { return payAmount; }
    public double getSaleAmount() { return saleAmount; }

    public static final Creator<AppliedCoupon> CREATOR = GsonParcel.creator(AppliedCoupon.class);
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { GsonParcel.write(dest, this); }
}

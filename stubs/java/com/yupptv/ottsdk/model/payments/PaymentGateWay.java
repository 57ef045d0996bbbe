// Stand-in for the client SDK's PaymentGateWay (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.payments;

import android.os.Parcel;
import android.os.Parcelable;
import com.yupptv.ottsdk.model.GsonParcel;

public class PaymentGateWay implements Parcelable {
    private String code;
    private String description;
    private String iconUrl;
    private String name;

    public String getCode() { return code; }
    public String getDescription() { return description; }
    public String getIconUrl() { return iconUrl; }
    public String getName() { return name; }

    public static final Creator<PaymentGateWay> CREATOR = GsonParcel.creator(PaymentGateWay.class);
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { GsonParcel.write(dest, this); }
}

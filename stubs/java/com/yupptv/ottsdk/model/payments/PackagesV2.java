// Stand-in for the client SDK's PackagesV2 (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.payments;

import android.os.Parcel;
import android.os.Parcelable;
import com.yupptv.ottsdk.model.GsonParcel;
import java.util.List;

public class PackagesV2 implements Parcelable {
    private AvailableContent availableContent;
    private PackageInfo packageInfo;
    private List<PaymentGateWay> supportedPaymentGateways;

    public AvailableContent getAvailableContent() { return availableContent; }
    public PackageInfo getPackageInfo() { return packageInfo; }
    public List<PaymentGateWay> getSupportedPaymentGateways() { return supportedPaymentGateways; }

    public static final Creator<PackagesV2> CREATOR = GsonParcel.creator(PackagesV2.class);
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { GsonParcel.write(dest, this); }
}

// Stand-in for the client SDK's AdUrlResponse (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.ads;

import android.os.Parcel;
import android.os.Parcelable;
import com.yupptv.ottsdk.model.GsonParcel;
import java.util.List;

public class AdUrlResponse implements Parcelable {
    private List<AdUrlType> adUrlTypes;

    public List<AdUrlType> getAdUrlTypes() { return adUrlTypes; }

    public static final Creator<AdUrlResponse> CREATOR = GsonParcel.creator(AdUrlResponse.class);
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { GsonParcel.write(dest, this); }
}

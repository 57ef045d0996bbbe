// Stand-in for the client SDK's User (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class User implements Parcelable {
    private UserAttributes attributes;
    private String email;
    private String firstName;
    private boolean isEmailVerified;
    private boolean isPhoneNumberVerified;
    private String lastName;
    private String message;
    private String name;
    private List<UserPackage> packages;
    private String phoneNumber;
    private Integer status;
    private Integer userId;

    public UserAttributes getAttributes() { return attributes; }
    public String getEmail() { return email; }
    public String getFirstName() { return firstName; }
    public boolean getIsEmailVerified() { return isEmailVerified; }
    public boolean getIsPhoneNumberVerified() { return isPhoneNumberVerified; }
    public String getLastName() { return lastName; }
    public String getMessage() { return message; }
    public String getName() { return name; }
    public List<UserPackage> getPackages() { return packages; }
    public String getPhoneNumber() { return phoneNumber; }
    public Integer getStatus() { return status; }
    public Integer getUserId() { return userId; }

    public static final Creator<User> CREATOR = GsonParcel.creator(User.class);
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { GsonParcel.write(dest, this); }

    public static class UserAttributes {
        private String displayLanguage;

        public String getDisplayLanguage() { return displayLanguage; }
    }

    public static class UserPackage {
        private Integer masterPackId;

        public Integer getMasterPackId() { return masterPackId; }
    }
}

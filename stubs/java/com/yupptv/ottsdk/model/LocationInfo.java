// Stand-in for the client SDK's LocationInfo (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

public class LocationInfo {

    public static class ClientInfo {
        private String description;
        private Integer updateType;
        private String versionNumber;

        public String getDescription() { return description; }
        public Integer getUpdateType() { return updateType; }
        public String getVersionNumber() { return versionNumber; }
    }

    public static class IpInfo {
        private String city;
        private String country;
        private String countryCode;

        public String getCity() { return city; }
        public String getCountry() { return country; }
        public String getCountryCode() { return countryCode; }
    }
}

// Stands in for the client SDK's local state (the real SDK is not available): kept in the "ottsdk" preferences.
package com.yupptv.ottsdk.managers.Preferences;

import com.google.gson.JsonObject;
import com.yupptv.ottsdk.model.Country;
import com.yupptv.ottsdk.model.Filter;
import com.yupptv.ottsdk.model.LocationInfo;
import com.yupptv.ottsdk.model.SessionInfo;
import com.yupptv.ottsdk.model.StaticContent.ContactUs;
import com.yupptv.ottsdk.model.StaticContent.Faq;
import com.yupptv.ottsdk.model.User;
import com.yupptv.ottsdk.utils.Store;

import java.util.HashMap;
import java.util.List;

public class PreferenceManager {

    public LocationInfo.ClientInfo getClientInfo() {
        return Store.model(Store.obj("clientInfo"), LocationInfo.ClientInfo.class);
    }

    public ContactUs getContactUs() {
        return Store.model(Store.obj("contactUs"), ContactUs.class);
    }

    public List<Country> getCountriesList() {
        return Store.models(Store.arr("countries"), Country.class);
    }

    public String getDeviceUniqueId() {
        return Store.deviceId();
    }

    public String getDisplayLanguage() {
        return Store.prefs().getString("displayLanguage", "eng");
    }

    public Faq getFaq() {
        return Store.model(Store.obj("faq"), Faq.class);
    }

    /** No filter is ever applied through the SDK here. */
    public HashMap<String, List<Filter.FilterItem>> getFiltersList() {
        return new HashMap<>();
    }

    public boolean getInitialLaunch() {
        return Store.prefs().getBoolean("initialLaunch", false);
    }

    public LocationInfo.IpInfo getIpInfo() {
        return Store.model(Store.obj("ipInfo"), LocationInfo.IpInfo.class);
    }

    public String getLocationCountryCode() {
        return Store.str(Store.obj("ipInfo"), "countryCode", "");
    }

    public String getLocationCountryName() {
        return Store.str(Store.obj("ipInfo"), "country", "");
    }

    public User getLoggedUser() {
        JsonObject account = Store.user();
        return account == null ? null : Store.toUser(account, "");
    }

    public String getPreferedeLanguages() {
        return Store.prefs().getString("langs", "");
    }

    public String getPreferedeMultiLanguages() {
        return Store.prefs().getString("multiLangs", "");
    }

    public SessionInfo getSessionInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("countryCode", getLocationCountryCode());
        return Store.model(info, SessionInfo.class);
    }

    public String getTenantCode() {
        return Store.str(Store.catalog(), "tenantCode", "");
    }

    public void setDisplayLanguage(String langCode) {
        Store.prefs().edit().putString("displayLanguage", langCode).apply();
    }

    public void setInitialLaunch(boolean value) {
        Store.prefs().edit().putBoolean("initialLaunch", value).apply();
    }

    /** "" signs the user out on this device. */
    public void setLoggedInUser(String value) {
        if (value == null || value.isEmpty()) Store.logout();
    }

    public void setPreferedLanguages(String csv) {
        Store.prefs().edit().putString("langs", csv).apply();
    }

    public void setPreferedMultiLanguages(String csv) {
        Store.prefs().edit().putString("multiLangs", csv).apply();
    }
}

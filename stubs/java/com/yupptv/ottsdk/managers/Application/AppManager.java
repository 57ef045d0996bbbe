// Stands in for the client SDK's application manager (the real SDK is not available): configuration from the catalogue.
package com.yupptv.ottsdk.managers.Application;

import com.yupptv.ottsdk.model.Country;
import com.yupptv.ottsdk.model.Error;
import com.yupptv.ottsdk.model.Menu;
import com.yupptv.ottsdk.model.StaticContent.StaticContent;
import com.yupptv.ottsdk.model.user.Configs;
import com.yupptv.ottsdk.model.user.ContentLanguage;
import com.yupptv.ottsdk.utils.Store;

import org.json.JSONObject;

import java.util.List;

public class AppManager {

    public interface AppManagerCallback<T> {
        void onSuccess(T response);

        void onFailure(Error error);
    }

    public Configs getAppConfigurations() {
        return Store.model(Store.obj("config"), Configs.class);
    }

    public void getConfigurationData(String arg, AppManagerCallback<JSONObject> cb) {
        try {
            JSONObject config = new JSONObject(Store.obj("config").toString());
            Store.post(() -> cb.onSuccess(config));
        } catch (Exception e) {
            Store.post(() -> cb.onFailure(Store.err(-1, e.getMessage())));
        }
    }

    public List<ContentLanguage> getContentLanguages() {
        return Store.models(Store.arr("contentLanguages"), ContentLanguage.class);
    }

    public void getCountriesList(AppManagerCallback<List<Country>> cb) {
        if (Store.offline()) {
            Store.post(() -> cb.onFailure(Store.err(1, "No internet connection")));
            return;
        }
        List<Country> countries = Store.models(Store.arr("countries"), Country.class);
        Store.post(() -> cb.onSuccess(countries));
    }

    /** A fresh, mutable list on every call (the app appends its own entries). */
    public List<Menu> getMenuList() {
        return Store.models(Store.arr("menus"), Menu.class);
    }

    /** No operator header enrichment here: the number is unknown. */
    public void getMsisdnFromHeader(AppManagerCallback<String> cb) {
        Store.post(() -> cb.onSuccess(null));
    }

    public void getStaticContent(String tenantCode, AppManagerCallback<StaticContent> cb) {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.add("faq", Store.obj("faq"));
        o.add("contactUs", Store.obj("contactUs"));
        StaticContent content = Store.model(o, StaticContent.class);
        Store.post(() -> cb.onSuccess(content));
    }
}

// Stands in for the client SDK's data layer (the real SDK is not available): catalogue, saved state, callbacks.
package com.yupptv.ottsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yupptv.ottsdk.model.Error;
import com.yupptv.ottsdk.model.User;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Store {
    public static final Gson GSON = new Gson();
    public static final String NOT_LOGGED_IN = "You are not logged in";
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private static Context sContext;
    private static JsonObject sCatalog;
    private static String sFile;

    private Store() {
    }

    /** Reads the catalogue (system property ottsdk.catalog names a file, else the class path) once per source; null when read. */
    public static Error load(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String file = System.getProperty("ottsdk.catalog");
        if (sCatalog == null || !java.util.Objects.equals(file, sFile)) {
            try (InputStream in = file != null ? new FileInputStream(file)
                    : Store.class.getClassLoader().getResourceAsStream("ottsdk/catalog.json")) {
                sCatalog = new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
            } catch (Exception e) {
                return err(-1, "Could not read the catalogue: " + e.getMessage());
            }
            sFile = file;
        }
        if (!prefs().contains("accounts")) save("accounts", dated(arr("accounts")));
        if (!prefs().contains("device")) prefs().edit().putString("device", UUID.randomUUID().toString()).apply();
        return null;
    }

    /** Catalogue accounts' active packages give their dates in days from now (as cards give programme times in minutes). */
    private static JsonArray dated(JsonArray accounts) {
        long now = System.currentTimeMillis();
        for (JsonElement a : accounts) {
            if (!a.getAsJsonObject().has("activePackages")) continue;
            for (JsonElement p : a.getAsJsonObject().getAsJsonArray("activePackages")) {
                JsonObject pack = p.getAsJsonObject();
                pack.addProperty("purchaseDate", now - pack.remove("purchasedDaysAgo").getAsLong() * 86400000L);
                pack.addProperty("expiryDate", now + pack.remove("expiresInDays").getAsLong() * 86400000L);
            }
        }
        return accounts;
    }

    public static void post(Runnable r) {
        sMain.post(r);
    }

    public static boolean offline() {
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    public static SharedPreferences prefs() {
        return sContext.getSharedPreferences("ottsdk", Context.MODE_PRIVATE);
    }

    public static JsonObject catalog() {
        return sCatalog;
    }

    public static JsonArray arr(String key) {
        return sCatalog.has(key) ? sCatalog.getAsJsonArray(key).deepCopy() : new JsonArray();
    }

    public static JsonObject obj(String key) {
        return sCatalog.has(key) ? sCatalog.getAsJsonObject(key).deepCopy() : null;
    }

    public static String cfg(String key) {
        return str(sCatalog.getAsJsonObject("config"), key, "");
    }

    public static String str(JsonObject o, String key, String def) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    public static JsonElement saved(String key, String def) {
        return new JsonParser().parse(prefs().getString(key, def));
    }

    public static void save(String key, JsonElement value) {
        prefs().edit().putString(key, value.toString()).apply();
    }

    public static <T> T model(JsonElement e, Class<T> type) {
        return e == null ? null : GSON.fromJson(e, type);
    }

    public static <T> List<T> models(JsonArray a, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (JsonElement e : a) list.add(GSON.fromJson(e, type));
        return list;
    }

    public static Error err(int code, String message) {
        return err(code, message, null);
    }

    public static Error err(int code, String message, JsonObject details) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (details != null) o.add("details", details);
        return GSON.fromJson(o, Error.class);
    }

    public static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** OTPs and accounts are keyed by the digits of a mobile number or the lower-case e-mail. */
    public static String key(String id) {
        return id != null && id.contains("@") ? id.trim().toLowerCase() : digits(id);
    }

    public static String deviceId() {
        return prefs().getString("device", "");
    }

    public static JsonArray accounts() {
        return saved("accounts", "[]").getAsJsonArray();
    }

    public static JsonObject account(String id) {
        String k = key(id);
        for (JsonElement e : accounts()) {
            JsonObject a = e.getAsJsonObject();
            if (!k.isEmpty() && (k.equals(key(str(a, "email", ""))) || k.equals(digits(str(a, "phoneNumber", ""))))) return a;
        }
        return null;
    }

    /** Writes back the account with the same userId (or adds it). */
    public static void put(JsonObject account) {
        JsonArray all = accounts(), out = new JsonArray();
        boolean found = false;
        for (JsonElement e : all) {
            boolean same = e.getAsJsonObject().get("userId").getAsInt() == account.get("userId").getAsInt();
            out.add(same ? account : e);
            found |= same;
        }
        if (!found) out.add(account);
        save("accounts", out);
    }

    /** The logged account, or null (no expiry check). */
    public static JsonObject user() {
        int id = prefs().getInt("user", -1);
        for (JsonElement e : accounts()) {
            if (e.getAsJsonObject().get("userId").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    public static void login(JsonObject account) {
        JsonArray devices = account.has("devices") ? account.getAsJsonArray("devices") : new JsonArray();
        JsonArray kept = new JsonArray();
        for (JsonElement d : devices) if (!d.getAsString().equals(deviceId())) kept.add(d);
        kept.add(deviceId());
        account.add("devices", kept);
        put(account);
        prefs().edit().putInt("user", account.get("userId").getAsInt()).putLong("loginAt", System.currentTimeMillis())
                .putString("langs", str(account, "languages", "")).apply();
    }

    public static void logout() {
        prefs().edit().remove("user").remove("loginAt").apply();
    }

    /** A signed-in session older than the configured lifetime ends: 401, and whoever listens when the answer arrives hears it. */
    public static Error expired(java.util.function.Supplier<SessionListener> listener) {
        long hours = Long.parseLong(cfg("sessionLifetimeHours").isEmpty() ? "720" : cfg("sessionLifetimeHours"));
        if (user() == null || System.currentTimeMillis() - prefs().getLong("loginAt", 0) < hours * 3600000L) return null;
        logout();
        JsonObject details = new JsonObject();
        details.addProperty("description", "Your session has expired. Please sign in again.");
        final Error error = err(401, "Session expired", details);
        if (listener != null) post(() -> {
            if (listener.get() != null) listener.get().onSessionExpired(error);
        });
        return error;
    }

    public static boolean flag(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).getAsBoolean();
    }

    /** The user's packages still in force (held in the catalogue or written by tests: billing here never answers paid). */
    public static JsonArray activePackages(JsonObject account) {
        JsonArray out = new JsonArray();
        if (account == null || !account.has("activePackages")) return out;
        for (JsonElement e : account.getAsJsonArray("activePackages")) {
            if (e.getAsJsonObject().get("expiryDate").getAsLong() > System.currentTimeMillis()) out.add(e);
        }
        return out;
    }

    public static User toUser(JsonObject account, String message) {
        JsonObject u = account.deepCopy();
        u.remove("password");
        u.addProperty("name", (str(u, "firstName", "") + " " + str(u, "lastName", "")).trim());
        u.addProperty("status", 1);
        u.addProperty("message", message);
        JsonObject attributes = new JsonObject();
        attributes.addProperty("displayLanguage", prefs().getString("displayLanguage", "eng"));
        u.add("attributes", attributes);
        JsonArray packages = new JsonArray();
        for (JsonElement p : activePackages(account)) {
            JsonObject pack = new JsonObject();
            pack.add("masterPackId", p.getAsJsonObject().get("masterPackId"));
            packages.add(pack);
        }
        u.add("packages", packages);
        return model(u, User.class);
    }

    /** Catalogue cards by id (objects pass through), with the user's recordings shown on their markers. */
    public static JsonArray cards(JsonArray refs) {
        JsonObject all = sCatalog.getAsJsonObject("cards");
        JsonObject user = user();
        JsonArray recordings = user != null && user.has("recordings") ? user.getAsJsonArray("recordings") : new JsonArray();
        JsonArray out = new JsonArray();
        for (JsonElement r : refs) {
            JsonObject card = (r.isJsonPrimitive() ? all.getAsJsonObject(r.getAsString()) : r.getAsJsonObject()).deepCopy();
            JsonObject display = card.getAsJsonObject("display");
            if (card.has("startsIn")) { // programme times: minutes from now in the catalogue
                long now = System.currentTimeMillis(), start = now + card.get("startsIn").getAsLong() * 60000, end = now + card.get("endsIn").getAsLong() * 60000;
                card.addProperty("startTime", start);
                java.text.SimpleDateFormat hm = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.US);
                display.addProperty("subtitle1", hm.format(new java.util.Date(start)) + " - " + hm.format(new java.util.Date(end)));
            }
            if (!display.has("markers")) display.add("markers", new JsonArray());
            for (JsonElement m : display.getAsJsonArray("markers")) {
                JsonObject marker = m.getAsJsonObject();
                String recordKey = recordKey(str(marker, "value", ""));
                if ("record".equals(str(marker, "markerType", "")) && recordings.contains(new com.google.gson.JsonPrimitive(recordKey))) {
                    marker.addProperty("markerType", "stoprecord");
                    marker.addProperty("value", recordKey + "&action=0");
                }
            }
            out.add(card);
        }
        return out;
    }

    /** "content_type=2&content_id=p1&action=1" -> "content_type=2&content_id=p1". */
    public static String recordKey(String data) {
        String first = data.split(",")[0];
        return first.replaceAll("&?action=[0-9]*", "");
    }
}

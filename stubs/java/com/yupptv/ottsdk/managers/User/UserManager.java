// Stands in for the client SDK's account manager (real SDK not available): local accounts; OTPs go to the log, tag "OttSDK".
package com.yupptv.ottsdk.managers.User;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.yupptv.ottsdk.model.Error;
import com.yupptv.ottsdk.model.OTP;
import com.yupptv.ottsdk.model.User;
import com.yupptv.ottsdk.utils.SessionListener;
import com.yupptv.ottsdk.utils.Store;

import java.util.Random;

public class UserManager {
    private static final Random sRandom = new Random();
    private SessionListener mSessionListener;

    public interface UserCallback<T> {
        void onSuccess(T response);

        void onFailure(Error error);
    }

    private static <T> void ok(UserCallback<T> cb, T value) {
        Store.post(() -> cb.onSuccess(value));
    }

    private static void no(UserCallback<?> cb, int code, String message) {
        no(cb, Store.err(code, message));
    }

    private static void no(UserCallback<?> cb, Error error) {
        Store.post(() -> cb.onFailure(error));
    }

    public void sessionListener(SessionListener listener) {
        mSessionListener = listener;
    }

    /** The logged account, or null after answering the callback (expired session or nobody signed in). */
    private JsonObject user(UserCallback<?> cb) {
        Error expired = Store.expired(() -> mSessionListener);
        if (expired != null) {
            no(cb, expired);
            return null;
        }
        JsonObject user = Store.user();
        if (user == null) no(cb, -1, Store.NOT_LOGGED_IN);
        return user;
    }

    private static boolean otpOn() {
        return "true".equalsIgnoreCase(Store.cfg("isOTPSupported"));
    }

    // ---- OTP: a code per identifier, written to the log ----

    private static int send(JsonObject entry, String target) {
        int length = Math.max(4, Store.cfg("maxOTPLength").isEmpty() ? 4 : Integer.parseInt(Store.cfg("maxOTPLength")));
        int low = (int) Math.pow(10, Math.min(length, 9) - 1);
        int code = low + sRandom.nextInt(9 * low);
        entry.addProperty("code", code);
        Log.i("OttSDK", "OTP for " + target + ": " + code);
        return code;
    }

    private static int newOtp(String target, String type) {
        JsonObject all = Store.saved("otp", "{}").getAsJsonObject();
        JsonObject entry = new JsonObject();
        int ref = 100000 + sRandom.nextInt(900000);
        entry.addProperty("referenceId", ref);
        entry.addProperty("type", type);
        entry.addProperty("target", target);
        entry.addProperty("sends", 0);
        send(entry, target);
        all.add(Store.key(target), entry);
        Store.save("otp", all);
        return ref;
    }

    /** Checks and uses up the OTP sent to target; returns its type, or null when wrong. */
    private static String useOtp(String target, int otp) {
        JsonObject all = Store.saved("otp", "{}").getAsJsonObject();
        JsonObject entry = all.getAsJsonObject(Store.key(target));
        if (entry == null || entry.get("code").getAsInt() != otp) return null;
        all.remove(Store.key(target));
        Store.save("otp", all);
        return entry.get("type").getAsString();
    }

    private static OTP otp(int ref, String target) {
        JsonObject o = new JsonObject();
        o.addProperty("referenceId", ref);
        o.addProperty("message", "OTP sent to " + target);
        return Store.model(o, OTP.class);
    }

    private static JsonObject newAccount(String email, String mobile, String password, String first, String last) {
        int id = 1000;
        for (JsonElement e : Store.accounts()) id = Math.max(id, e.getAsJsonObject().get("userId").getAsInt() + 1);
        JsonObject a = new JsonObject();
        a.addProperty("userId", id);
        a.addProperty("email", email == null ? "" : email.trim());
        a.addProperty("phoneNumber", mobile == null ? "" : mobile.trim());
        a.addProperty("password", password);
        a.addProperty("firstName", first == null ? "" : first);
        a.addProperty("lastName", last == null ? "" : last);
        a.addProperty("isEmailVerified", false);
        a.addProperty("isPhoneNumberVerified", false);
        return a;
    }

    private static String taken(String email, String mobile) {
        if (email != null && !email.isEmpty() && Store.account(email) != null) return "This e-mail is already registered";
        if (mobile != null && !Store.digits(mobile).isEmpty() && Store.account(mobile) != null) return "This mobile number is already registered";
        return null;
    }

    // ---- sign-up and sign-in ----

    public void registerUser(String email, String mobile, String password, String firstName, String lastName, UserCallback<User> cb) {
        String taken = taken(email, mobile);
        if (taken != null) {
            no(cb, -2, taken);
            return;
        }
        JsonObject account = newAccount(email, mobile, password, firstName, lastName);
        Store.login(account);
        ok(cb, Store.toUser(account, "Registration successful"));
    }

    /** Mobile-first sign-up: unless the number came from the network header, it waits for the OTP (-40). */
    public void registerUserV2(String email, String mobile, String password, String s, String x, boolean isMobileNoFromHeader, UserCallback<User> cb) {
        String taken = taken(email, mobile);
        if (taken != null || Store.digits(mobile).isEmpty()) {
            no(cb, -2, taken != null ? taken : "Please enter your mobile number");
            return;
        }
        JsonObject account = newAccount(email, mobile, password, "", "");
        if (isMobileNoFromHeader || !otpOn()) {
            account.addProperty("isPhoneNumberVerified", isMobileNoFromHeader);
            Store.login(account);
            ok(cb, Store.toUser(account, "Registration successful"));
            return;
        }
        int ref = newOtp(mobile, "signup");
        JsonObject pending = Store.saved("pending", "{}").getAsJsonObject();
        pending.add(String.valueOf(ref), account);
        Store.save("pending", pending);
        JsonObject details = new JsonObject();
        details.addProperty("referenceId", String.valueOf(ref));
        details.addProperty("phoneNumber", mobile);
        details.addProperty("description", "Enter the OTP sent to your mobile number to finish signing up");
        no(cb, Store.err(-40, "Please verify your mobile number", details));
    }

    public void registerUserWithOtp(int referenceId, int otp, UserCallback<User> cb) {
        JsonObject pending = Store.saved("pending", "{}").getAsJsonObject();
        JsonObject account = pending.getAsJsonObject(String.valueOf(referenceId));
        if (account == null) {
            no(cb, -3, "Your sign-up request was not found. Please sign up again");
            return;
        }
        String moved = Store.str(account, "newMobile", "");
        boolean toNew = !moved.isEmpty() && useOtp(moved, otp) != null;
        if (!toNew && useOtp(account.get("phoneNumber").getAsString(), otp) == null) {
            no(cb, -6, "Invalid OTP");
            return;
        }
        if (toNew && Store.account(moved) != null) {
            no(cb, -2, "This mobile number is already registered");
            return;
        }
        if (toNew) account.addProperty("phoneNumber", moved);
        account.remove("newMobile");
        pending.remove(String.valueOf(referenceId));
        Store.save("pending", pending);
        account.addProperty("isPhoneNumberVerified", true);
        Store.login(account);
        ok(cb, Store.toUser(account, "Registration successful"));
    }

    public void doForceLogin(String emailOrMobile, String password, boolean isMobileNoFromHeader, boolean forceLogin, UserCallback<User> cb) {
        JsonObject account = Store.account(emailOrMobile);
        if (account == null) {
            no(cb, -4, "No account found for " + emailOrMobile + ". Please sign up");
            return;
        }
        if (!Store.str(account, "password", "").equals(password)) {
            no(cb, -5, "Invalid password");
            return;
        }
        boolean byMobile = !emailOrMobile.contains("@");
        if (byMobile && otpOn() && !isMobileNoFromHeader && !Store.flag(account, "isPhoneNumberVerified")) {
            no(cb, -605, "Please sign in with the OTP sent to your mobile number");
            return;
        }
        JsonArray others = new JsonArray();
        if (account.has("devices")) {
            for (JsonElement d : account.getAsJsonArray("devices")) if (!d.getAsString().equals(Store.deviceId())) others.add(d);
        }
        int limit = Store.cfg("maxDevices").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(Store.cfg("maxDevices"));
        if (others.size() >= limit) {
            if (!forceLogin) {
                JsonObject details = new JsonObject();
                details.addProperty("description", "You are signed in on " + others.size() + " other devices (limit " + limit
                        + "). Continue to sign them out and sign in here.");
                no(cb, Store.err(101, "Device limit reached", details));
                return;
            }
            account.add("devices", new JsonArray());
        }
        Store.login(account);
        ok(cb, Store.toUser(account, "Signed in successfully"));
    }

    public void generateOTP(String mobileOrEmail, String otpType, UserCallback<OTP> cb) {
        JsonObject owner = Store.account(mobileOrEmail);
        boolean needsOwner = "login".equals(otpType) || "signin".equals(otpType) || "update_password".equals(otpType);
        // a new number while nobody is signed in: the pending sign-up moves to it, or the OTP signs in its owner
        boolean moving = "newmobile".equals(otpType) && Store.user() == null;
        boolean needsUser = "newmobile".equals(otpType) && !moving || "verify_mobile".equals(otpType) || "verify_email".equals(otpType);
        if (Store.key(mobileOrEmail).isEmpty()) {
            no(cb, -2, "Please enter a valid mobile number or e-mail");
        } else if (needsOwner && owner == null) {
            no(cb, -4, "No account found for " + mobileOrEmail);
        } else if (needsUser && user(cb) == null) {
            return;
        } else if (("newmobile".equals(otpType) || "signup".equals(otpType)) && owner != null && !moving
                && (Store.user() == null || owner.get("userId").getAsInt() != Store.user().get("userId").getAsInt())) {
            no(cb, -2, "This mobile number is already registered");
        } else {
            if (moving) movePending(mobileOrEmail);
            ok(cb, otp(newOtp(mobileOrEmail, otpType), mobileOrEmail));
        }
    }

    /** The newest pending sign-up takes this number once registerUserWithOtp gets the OTP sent to it. */
    private static void movePending(String mobile) {
        JsonObject pending = Store.saved("pending", "{}").getAsJsonObject();
        String newest = null;
        for (String ref : pending.keySet()) newest = ref;
        if (newest == null) return;
        pending.getAsJsonObject(newest).addProperty("newMobile", mobile);
        Store.save("pending", pending);
    }

    public void resendOTP(long referenceId, UserCallback<String> cb) {
        JsonObject all = Store.saved("otp", "{}").getAsJsonObject();
        for (String k : all.keySet()) {
            JsonObject entry = all.getAsJsonObject(k);
            if (entry.get("referenceId").getAsLong() != referenceId) continue;
            String limit = Store.cfg("resendOtpLimit");
            if (!limit.isEmpty() && entry.get("sends").getAsInt() >= Integer.parseInt(limit)) {
                no(cb, -7, "OTP limit has been exceeded. Please try after sometime.");
                return;
            }
            entry.addProperty("sends", entry.get("sends").getAsInt() + 1);
            send(entry, entry.get("target").getAsString());
            Store.save("otp", all);
            ok(cb, "OTP sent again to " + entry.get("target").getAsString());
            return;
        }
        no(cb, -3, "Please request a new OTP");
    }

    public void loginWithOTP(String mobile, int otp, UserCallback<User> cb) {
        JsonObject account = Store.account(mobile);
        if (account == null) {
            no(cb, -4, "No account found for " + mobile);
        } else if (useOtp(mobile, otp) == null) {
            no(cb, -6, "Invalid OTP");
        } else {
            account.addProperty("isPhoneNumberVerified", true);
            Store.login(account);
            ok(cb, Store.toUser(account, "Signed in successfully"));
        }
    }

    /** Verifies the user's mobile, or (after a "newmobile" OTP) replaces it with the verified one. */
    public void verifyMobileOTP(String mobile, int otp, UserCallback<String> cb) {
        JsonObject account = user(cb);
        if (account == null) return;
        String type = useOtp(mobile, otp);
        if (type == null) {
            no(cb, -6, "Invalid OTP");
            return;
        }
        if ("newmobile".equals(type)) account.addProperty("phoneNumber", mobile);
        account.addProperty("isPhoneNumberVerified", true);
        Store.put(account);
        ok(cb, "Mobile number verified");
    }

    public void verifyEmailOTP(String email, int otp, UserCallback<String> cb) {
        JsonObject account = user(cb);
        if (account == null) return;
        if (useOtp(email, otp) == null) {
            no(cb, -6, "Invalid OTP");
            return;
        }
        account.addProperty("isEmailVerified", true);
        Store.put(account);
        ok(cb, "E-mail verified");
    }

    public void updatePassword(String emailOrMobile, int otp, String newPassword, UserCallback<String> cb) {
        JsonObject account = Store.account(emailOrMobile);
        if (account == null) {
            no(cb, -4, "No account found for " + emailOrMobile);
        } else if (useOtp(emailOrMobile, otp) == null) {
            no(cb, -6, "Invalid OTP");
        } else {
            account.addProperty("password", newPassword);
            Store.put(account);
            ok(cb, "Your password has been reset");
        }
    }

    public void changePassword(String email, String currentPassword, String newPassword, UserCallback<String> cb) {
        JsonObject account = user(cb);
        if (account == null) return;
        if (!Store.str(account, "password", "").equals(currentPassword)) {
            no(cb, -5, "Current password is incorrect");
            return;
        }
        account.addProperty("password", newPassword);
        Store.put(account);
        ok(cb, "Password changed successfully");
    }

    public void logout(UserCallback<String> cb) {
        JsonObject account = Store.user();
        if (account == null) {
            no(cb, -1, "Not Logged In");
            return;
        }
        JsonArray kept = new JsonArray();
        for (JsonElement d : account.getAsJsonArray("devices")) if (!d.getAsString().equals(Store.deviceId())) kept.add(d);
        account.add("devices", kept);
        Store.put(account);
        Store.logout();
        ok(cb, "Logged out successfully");
    }

    public void getUserInfo(UserCallback<User> cb) {
        if (Store.offline()) {
            no(cb, 1, "No internet connection");
            return;
        }
        JsonObject account = user(cb);
        if (account != null) ok(cb, Store.toUser(account, ""));
    }

    // ---- favourites and preferences ----

    private void favourite(String targetPath, boolean add, UserCallback<String> cb) {
        JsonObject account = user(cb);
        if (account == null) return;
        JsonArray favourites = account.has("favourites") ? account.getAsJsonArray("favourites") : new JsonArray();
        JsonPrimitive path = new JsonPrimitive(targetPath);
        if (add == favourites.contains(path)) {
            no(cb, -8, add ? "Already in your favourites" : "Not in your favourites");
            return;
        }
        if (add) favourites.add(path);
        else favourites.remove(path);
        account.add("favourites", favourites);
        Store.put(account);
        ok(cb, add ? "Added to favourites" : "Removed from favourites");
    }

    public void addUserFavourite(String targetPath, UserCallback<String> cb) {
        favourite(targetPath, true, cb);
    }

    public void removeUserFavourite(String targetPath, UserCallback<String> cb) {
        favourite(targetPath, false, cb);
    }

    /** Guests keep their choice locally (the app stores it), so only a signed-in user's record changes here. */
    public void updateUserPreferences(String languagesCsv, UserCallback<String> cb) {
        Error expired = Store.expired(() -> mSessionListener);
        if (expired != null) {
            no(cb, expired);
            return;
        }
        JsonObject account = Store.user();
        if (account != null) {
            account.addProperty("languages", languagesCsv);
            Store.put(account);
            Store.prefs().edit().putString("langs", languagesCsv).apply();
        }
        ok(cb, "Preferences saved");
    }

    public void updateUserDisplayPreference(String langCode, UserCallback<String> cb) {
        Store.prefs().edit().putString("displayLanguage", langCode).apply();
        ok(cb, "Display language saved");
    }
}

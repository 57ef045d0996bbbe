// Stands in for the client SDK's catalogue manager (real SDK not available): pages, sections, search, streams from the catalogue.
package com.yupptv.ottsdk.managers.MediaCatalog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.ContentPage;
import com.yupptv.ottsdk.model.Error;
import com.yupptv.ottsdk.model.Section;
import com.yupptv.ottsdk.model.stream.StreamResponse;
import com.yupptv.ottsdk.utils.SessionListener;
import com.yupptv.ottsdk.utils.Store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaCatalogManager {
    private SessionListener mSessionListener;

    public interface MediaCatalogCallback<T> {
        void onSuccess(T response);

        void onFailure(Error error);
    }

    private static <T> void ok(MediaCatalogCallback<T> cb, T value) {
        Store.post(() -> cb.onSuccess(value));
    }

    private static void no(MediaCatalogCallback<?> cb, Error error) {
        Store.post(() -> cb.onFailure(error));
    }

    /** Answers 401 when the signed-in session has run out. */
    private boolean expired(MediaCatalogCallback<?> cb) {
        Error error = Store.expired(() -> mSessionListener);
        if (error != null) no(cb, error);
        return error != null;
    }

    public void sessionListener(SessionListener listener) {
        mSessionListener = listener;
    }

    public String getImageAbsolutePath(String imageUrl) {
        if (imageUrl == null || imageUrl.isEmpty() || imageUrl.startsWith("http")) return imageUrl;
        return Store.str(Store.catalog(), "imageBase", "") + imageUrl;
    }

    // ---- pages ----

    private static String path(JsonObject card) {
        return Store.str(card.getAsJsonObject("target"), "path", "");
    }

    /** A catalogue page, or the signed-in user's favourites / recordings page built from their lists. */
    private static JsonObject page(String path) {
        if (path == null || path.isEmpty()) return null;
        JsonObject pages = Store.catalog().getAsJsonObject("pages");
        if (pages.has(path)) return pages.getAsJsonObject(path).deepCopy();
        boolean favourites = path.equals("favourites") || path.equals(Store.cfg("favouriteMenuTargetPath"));
        if (!favourites && !path.equals("recordings")) return null;
        JsonObject user = Store.user();
        String list = favourites ? "favourites" : "recordings";
        JsonArray keys = user != null && user.has(list) ? user.getAsJsonArray(list) : new JsonArray();
        JsonArray refs = new JsonArray();
        for (Map.Entry<String, JsonElement> e : Store.catalog().getAsJsonObject("cards").entrySet()) {
            JsonObject card = e.getValue().getAsJsonObject();
            boolean in = favourites && keys.contains(new JsonPrimitive(path(card)));
            for (JsonElement m : Store.cards(single(card)).get(0).getAsJsonObject().getAsJsonObject("display").getAsJsonArray("markers")) {
                in |= !favourites && "stoprecord".equals(Store.str(m.getAsJsonObject(), "markerType", ""));
            }
            if (in) refs.add(e.getKey());
        }
        JsonObject section = new JsonObject();
        section.addProperty("code", path);
        section.addProperty("name", favourites ? "Favourites" : "My Recordings");
        section.add("cards", refs);
        JsonObject page = new JsonObject();
        page.addProperty("type", "content");
        page.addProperty("code", path);
        page.add("sections", single(section));
        return page;
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** Finds a section by code on the page, else anywhere in the catalogue (the app may pass a tab code or no path). */
    private static JsonObject section(String path, String code) {
        JsonObject found = find(page(path), code);
        for (Map.Entry<String, JsonElement> e : Store.catalog().getAsJsonObject("pages").entrySet()) {
            if (found == null) found = find(e.getValue().getAsJsonObject(), code);
        }
        return found;
    }

    private static JsonObject find(JsonObject page, String code) {
        for (JsonElement s : page != null && page.has("sections") ? page.getAsJsonArray("sections") : new JsonArray()) {
            if (code.equals(Store.str(s.getAsJsonObject(), "code", ""))) return s.getAsJsonObject();
        }
        return null;
    }

    /** One page of a section's cards: from lastIndex + 1, at most count, optionally filtered ("key:a,b;key2:c"). */
    private static JsonObject sectionData(JsonObject s, int lastIndex, int count, String filters) {
        JsonArray all = Store.cards(s.getAsJsonArray("cards")), picked = new JsonArray();
        for (JsonElement c : all) {
            boolean keep = true;
            for (String f : filters == null || filters.isEmpty() ? new String[0] : filters.split(";")) {
                String[] kv = f.split(":", 2);
                JsonObject cardFilters = c.getAsJsonObject().getAsJsonObject("filters");
                keep &= cardFilters == null || kv.length < 2 || ("," + kv[1] + ",").contains("," + Store.str(cardFilters, kv[0], "") + ",");
            }
            if (keep) picked.add(c);
        }
        int start = Math.max(0, lastIndex + 1), end = Math.min(picked.size(), start + Math.max(0, count));
        JsonArray cards = new JsonArray();
        for (int i = start; i < end; i++) cards.add(picked.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("section", Store.str(s, "code", ""));
        data.add("cards", cards);
        data.addProperty("lastIndex", end - 1);
        data.addProperty("hasMoreData", end < picked.size());
        return data;
    }

    private static JsonObject section(JsonObject s) {
        int first = Store.cfg("pageRowCount").isEmpty() ? 10 : Integer.parseInt(Store.cfg("pageRowCount"));
        JsonObject info = new JsonObject(), controls = new JsonObject(), section = new JsonObject();
        info.addProperty("code", Store.str(s, "code", ""));
        info.addProperty("name", Store.str(s, "name", ""));
        controls.addProperty("showViewAll", s.has("viewAll"));
        controls.addProperty("viewAllTargetPath", Store.str(s, "viewAll", null));
        controls.addProperty("infiniteScroll", Store.flag(s, "infiniteScroll"));
        section.add("sectionInfo", info);
        section.add("sectionControls", controls);
        section.add("sectionData", sectionData(s, -1, Store.flag(s, "lazy") ? 0 : s.has("size") ? s.get("size").getAsInt() : first, null));
        return section;
    }

    private static JsonObject pane(String type, String key, JsonElement value) {
        JsonObject pane = new JsonObject();
        pane.addProperty("paneType", type);
        pane.add(key, value);
        return pane;
    }

    /** Details rows with every element field the app reads filled in. */
    private static JsonObject content(JsonObject content) {
        for (JsonElement row : content.has("dataRows") ? content.getAsJsonArray("dataRows") : new JsonArray()) {
            for (JsonElement e : row.getAsJsonObject().getAsJsonArray("elements")) {
                JsonObject element = e.getAsJsonObject();
                for (String k : new String[]{"elementType", "elementSubtype", "contentCode", "data", "target"}) {
                    if (!element.has(k)) element.addProperty(k, "");
                }
                if (!element.has("isClickable")) element.addProperty("isClickable", true);
            }
        }
        return content;
    }

    private static ContentPage contentPage(String path, JsonObject p) {
        JsonObject cp = new JsonObject(), info = new JsonObject(), attributes = new JsonObject();
        attributes.addProperty("contentType", Store.str(p, "contentType", ""));
        attributes.addProperty("isTransactional", String.valueOf(Store.flag(p, "transactional")));
        info.addProperty("code", Store.str(p, "code", path));
        info.addProperty("path", path);
        info.addProperty("pageType", Store.str(p, "type", "content"));
        info.add("attributes", attributes);
        cp.add("pageInfo", info);
        cp.add("banners", p.has("banners") ? p.get("banners") : new JsonArray());
        JsonObject tabs = p.has("tabsInfo") ? p.getAsJsonObject("tabsInfo") : new JsonObject();
        if (!tabs.has("showTabs")) tabs.addProperty("showTabs", false);
        if (!tabs.has("tabs")) tabs.add("tabs", new JsonArray());
        cp.add("tabsInfo", tabs);
        JsonArray panes = new JsonArray();
        if (p.has("content")) panes.add(pane("content", "content", content(p.getAsJsonObject("content"))));
        for (JsonElement s : p.has("sections") ? p.getAsJsonArray("sections") : new JsonArray()) {
            panes.add(pane("section", "section", section(s.getAsJsonObject())));
        }
        cp.add("pageData", panes);
        JsonObject user = Store.user(), buttons = new JsonObject();
        buttons.addProperty("showFavouriteButton", Store.flag(p, "favourite"));
        buttons.addProperty("isFavourite", user != null && user.has("favourites") && user.getAsJsonArray("favourites").contains(new JsonPrimitive(path)));
        if (p.has("recordChannel")) {
            JsonObject record = new JsonObject();
            record.addProperty("channelId", Store.str(p, "recordChannel", ""));
            record.addProperty("isRecorded", user != null && user.has("recordings") && user.getAsJsonArray("recordings")
                    .contains(new JsonPrimitive("content_type=3&content_id=" + Store.str(p, "recordChannel", ""))));
            buttons.add("record", record);
        }
        cp.add("pageButtons", buttons);
        cp.add("streamStatus", streamStatus(p));
        if (p.has("adUrlResponse")) cp.add("adUrlResponse", p.get("adUrlResponse"));
        if (p.has("next")) {
            JsonObject event = new JsonObject();
            event.addProperty("targetPath", "next_video");
            cp.add("pageEventInfo", single(event));
        }
        return Store.model(cp, ContentPage.class);
    }

    private static JsonObject streamStatus(JsonObject p) {
        JsonObject status = new JsonObject();
        status.addProperty("seekPositionInMillis", p.has("position") ? p.get("position").getAsLong() : 0L);
        return status;
    }

    public void getPageContent(String targetPath, MediaCatalogCallback<ContentPage> cb) {
        if (expired(cb)) return;
        JsonObject p = page(targetPath);
        if (p == null) no(cb, Store.err(404, "The page you requested was not found"));
        else ok(cb, contentPage(targetPath, p));
    }

    public void getPageContent(String targetPath, boolean flag, MediaCatalogCallback<ContentPage> cb) {
        getPageContent(targetPath, cb);
    }

    public void getPageContent(String targetPath, String s, String x, MediaCatalogCallback<ContentPage> cb) {
        getPageContent(targetPath, cb);
    }

    /** Sections answer in the order of the (comma-joined) codes asked for. */
    public void getPageSectionContent(String targetPath, String sectionCodes, int lastIndex, int count, String x, String filters,
                                      MediaCatalogCallback<List<Section.SectionData>> cb) {
        if (expired(cb)) return;
        JsonArray out = new JsonArray();
        for (String code : sectionCodes == null ? new String[0] : sectionCodes.split(",")) {
            JsonObject s = code.trim().isEmpty() ? null : section(targetPath, code.trim());
            if (s != null) out.add(sectionData(s, lastIndex, count, filters));
        }
        if (out.size() == 0) no(cb, Store.err(404, "No content found"));
        else ok(cb, Store.models(out, Section.SectionData.class));
    }

    public void getNextVideo(String targetPath, int count, MediaCatalogCallback<Section.SectionData> cb) {
        if (expired(cb)) return;
        JsonObject p = page(targetPath), s = new JsonObject();
        s.addProperty("code", "next_video");
        s.add("cards", p != null && p.has("next") ? p.getAsJsonArray("next") : new JsonArray());
        ok(cb, Store.model(sectionData(s, -1, count, null), Section.SectionData.class));
    }

    private static List<JsonObject> allCards() {
        List<JsonObject> cards = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : Store.catalog().getAsJsonObject("cards").entrySet()) {
            cards.add(Store.cards(single(new JsonPrimitive(e.getKey()))).get(0).getAsJsonObject());
        }
        return cards;
    }

    private static String title(JsonObject card) {
        return Store.str(card.getAsJsonObject("display"), "title", "");
    }

    public void getSearchResults(String query, MediaCatalogCallback<List<Card>> cb) {
        String q = query == null ? "" : query.trim().toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonObject card : allCards()) {
            if (!q.isEmpty() && title(card).toLowerCase().contains(q) && !"button_poster".equals(Store.str(card, "cardType", ""))) found.add(card);
        }
        ok(cb, Store.models(found, Card.class));
    }

    public void getSearchSuggestions(String query, MediaCatalogCallback<List<String>> cb) {
        String q = query == null ? "" : query.trim().toLowerCase();
        List<String> suggestions = new ArrayList<>();
        for (JsonObject card : allCards()) {
            String t = title(card);
            if (!q.isEmpty() && (" " + t.toLowerCase()).contains(" " + q) && !suggestions.contains(t)) suggestions.add(t);
        }
        ok(cb, suggestions);
    }

    // ---- streams ----

    /**
     * The stream entries of a player page. Sign-in content answers "You are not logged in" to guests; package content
     * answers 402 unless one of the user's active packages unlocks it (-14/-15 first when the mobile must be verified).
     */
    public void getStreamResponse(String targetPath, MediaCatalogCallback<StreamResponse> cb) {
        if (expired(cb)) return;
        JsonObject p = page(targetPath), user = Store.user();
        String access = Store.str(p, "access", "free");
        if (p == null || !p.has("streams")) {
            no(cb, Store.err(404, "This content can't be played"));
        } else if (!access.equals("free") && user == null) {
            no(cb, Store.err(403, Store.NOT_LOGGED_IN));
        } else if (access.equals("package") && !unlocked(p, user)) {
            if ("true".equalsIgnoreCase(Store.cfg("packageOtpMandatory")) && !Store.flag(user, "isPhoneNumberVerified")) {
                boolean noMobile = Store.digits(Store.str(user, "phoneNumber", "")).isEmpty();
                no(cb, Store.err(noMobile ? -15 : -14, noMobile ? "Please add your mobile number" : "Please verify your mobile number"));
            } else {
                no(cb, Store.err(402, "Subscribe to a package to watch this content"));
            }
        } else {
            JsonObject response = new JsonObject(), analytics = new JsonObject();
            analytics.addProperty("contentType", Store.str(p, "contentType", ""));
            analytics.addProperty("dataKey", targetPath);
            response.add("streams", p.get("streams"));
            response.add("streamStatus", streamStatus(p));
            response.add("analyticsInfo", analytics);
            ok(cb, Store.model(response, StreamResponse.class));
        }
    }

    private static boolean unlocked(JsonObject page, JsonObject user) {
        JsonArray codes = page.has("packages") ? page.getAsJsonArray("packages") : new JsonArray();
        for (JsonElement active : Store.activePackages(user)) {
            if (codes.contains(active.getAsJsonObject().get("masterCode"))) return true;
        }
        return false;
    }

    // ---- recordings ----

    /** recordData: "content_type=N&content_id=X&action=1" starts, "...&action=0" stops. */
    public void updateRecording(String recordData, MediaCatalogCallback<String> cb) {
        if (expired(cb)) return;
        JsonObject user = Store.user();
        if (user == null) {
            no(cb, Store.err(403, Store.NOT_LOGGED_IN));
            return;
        }
        String data = recordData == null ? "" : recordData.split(",")[0];
        boolean start = data.contains("action=1");
        JsonPrimitive key = new JsonPrimitive(Store.recordKey(data));
        JsonArray recordings = user.has("recordings") ? user.getAsJsonArray("recordings") : new JsonArray();
        if (start == recordings.contains(key)) {
            no(cb, Store.err(-9, start ? "This is already being recorded" : "This is not being recorded"));
            return;
        }
        if (start) recordings.add(key);
        else recordings.remove(key);
        user.add("recordings", recordings);
        Store.put(user);
        ok(cb, start ? "Recording scheduled" : "Recording stopped");
    }

    public void updateRecording(String type, String channelId, String action, MediaCatalogCallback<String> cb) {
        updateRecording("content_type=" + type + "&content_id=" + channelId + "&action=" + action, cb);
    }
}

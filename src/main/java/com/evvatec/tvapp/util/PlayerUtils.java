package com.evvatec.tvapp.util;

import android.content.Context;

import com.evvatec.tvapp.data.db_helper.DatabaseHandler;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.Content;
import com.yupptv.ottsdk.model.ContentPage;
import com.yupptv.ottsdk.model.PageData;
import com.yupptv.ottsdk.model.stream.StreamResponse;
import com.yupptv.ottsdk.model.stream.StreamStatus;

import java.util.Collections;
import java.util.List;

/**
 * Player helpers. getStreamResponse fetches what to play through the SDK; the getters read a
 * played item, which is a player page (ContentPage), a Card or a StreamResponse.
 */
public class PlayerUtils {

    public interface StatusListener {
        void onResponseReceived(Object sourceItem, Object response);

        void artUrl(String url, boolean isExoArtWork);
    }

    /**
     * Shows the artwork (paneType holds the background image path), then asks the SDK for the
     * streams of infoPath, or of the item's own path when infoPath is empty. The listener gets the
     * played item (null when the player was opened by path; the player overlay then loads the
     * page itself) with the StreamResponse, or with the SDK Error.
     */
    public static void getStreamResponse(final Object item, String infoPath, String infoCode, String paneType, final StatusListener listener) {
        OttSDK ottSDK = OttSDK.getInstance();
        if (ottSDK == null) return;
        final MediaCatalogManager mediaManager = ottSDK.getMediaManager();
        final String path = infoPath != null && !infoPath.isEmpty() ? infoPath : getTargetPath(item);
        listener.artUrl(paneType == null || paneType.isEmpty() ? "" : mediaManager.getImageAbsolutePath(paneType), false);
        fetchStream(mediaManager, item, path, listener);
    }

    private static void fetchStream(MediaCatalogManager mediaManager, final Object item, String path, final StatusListener listener) {
        mediaManager.getStreamResponse(path, new MediaCatalogManager.MediaCatalogCallback<StreamResponse>() {
            @Override
            public void onSuccess(StreamResponse response) {
                listener.onResponseReceived(item, response);
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                listener.onResponseReceived(item, error);
            }
        });
    }

    private static String getTargetPath(Object item) {
        if (item instanceof ContentPage && ((ContentPage) item).getPageInfo() != null)
            return ((ContentPage) item).getPageInfo().getPath();
        if (item instanceof Card && ((Card) item).getTarget() != null)
            return ((Card) item).getTarget().getPath();
        return item instanceof String ? (String) item : "";
    }

    // The details pane of a player page.
    private static Content getContent(Object item) {
        List<PageData> pageData = item instanceof ContentPage ? ((ContentPage) item).getPageData() : null;
        for (int i = 0; pageData != null && i < pageData.size(); i++) {
            if ("content".equalsIgnoreCase(pageData.get(i).getPaneType())) return pageData.get(i).getContent();
        }
        return null;
    }

    // The data of the item's detail elements of one type, joined by " | ".
    private static String getElementsData(Object item, String elementType) {
        Content content = getContent(item);
        StringBuilder data = new StringBuilder();
        if (content == null || content.getDataRows() == null) return "";
        for (Content.DataRow row : content.getDataRows()) {
            for (Content.Elements element : row.getElements() == null ? Collections.<Content.Elements>emptyList() : row.getElements()) {
                if (elementType.equalsIgnoreCase(element.getElementType()) && element.getData() != null && !element.getData().isEmpty()) {
                    data.append(data.length() > 0 ? " | " : "").append(element.getData());
                }
            }
        }
        return data.toString();
    }

    public static long getSeekPosition(Object item) {
        StreamStatus status = item instanceof StreamResponse ? ((StreamResponse) item).getStreamStatus()
                : item instanceof ContentPage ? ((ContentPage) item).getStreamStatus() : null;
        return status == null || status.getSeekPositionInMillis() == null ? 0 : status.getSeekPositionInMillis();
    }

    /**
     * 1 for live content, 2 for on-demand content, 0 when nothing is known about the item.
     */
    public static int getPlayerType(Object item) {
        String contentType = null;
        if (item instanceof ContentPage && ((ContentPage) item).getPageInfo() != null && ((ContentPage) item).getPageInfo().getAttributes() != null) {
            contentType = ((ContentPage) item).getPageInfo().getAttributes().getContentType();
        } else if (item instanceof StreamResponse && ((StreamResponse) item).getAnalyticsInfo() != null) {
            contentType = ((StreamResponse) item).getAnalyticsInfo().getContentType();
        } else if (item instanceof Card) {
            Card card = (Card) item;
            contentType = "live_poster".equalsIgnoreCase(card.getCardType()) ? "live"
                    : card.getMetadata() != null && card.getMetadata().getContentType() != null ? card.getMetadata().getContentType().getValue() : "";
        }
        return contentType == null ? 0 : "live".equalsIgnoreCase(contentType) ? 1 : 2;
    }

    public static String getChannelImage(Object item) {
        String image = null;
        Content content = getContent(item);
        if (content != null) {
            image = content.getPosterImage();
        } else if (item instanceof Card && ((Card) item).getDisplay() != null) {
            Card.PosterDisplay display = ((Card) item).getDisplay();
            image = display.getParentIcon() != null && !display.getParentIcon().isEmpty() ? display.getParentIcon() : display.getImageUrl();
        }
        if (image == null || image.isEmpty() || OttSDK.getInstance() == null) return "";
        return OttSDK.getInstance().getMediaManager().getImageAbsolutePath(image);
    }

    public static String getPlayerShowName(Object item) {
        Content content = getContent(item);
        if (content != null) return content.getTitle() == null ? "" : content.getTitle();
        if (item instanceof Card && ((Card) item).getDisplay() != null && ((Card) item).getDisplay().getTitle() != null)
            return ((Card) item).getDisplay().getTitle();
        return "";
    }

    public static String getPlayerSubtitle(Object item) {
        if (item instanceof Card && ((Card) item).getDisplay() != null && ((Card) item).getDisplay().getSubtitle1() != null)
            return ((Card) item).getDisplay().getSubtitle1();
        return getElementsData(item, "text");
    }

    public static String getPlayerDescription(Object item) {
        return getElementsData(item, "description");
    }

    /**
     * Stores a played live channel in the recent-channels table, with the app's display language.
     * The channel is keyed by its numeric page code, or else by a number derived from its path.
     */
    public static void saveRecentChannel(Context context, Object item) {
        if (context == null || getPlayerType(item) != 1) return;
        String code = item instanceof ContentPage && ((ContentPage) item).getPageInfo() != null ? ((ContentPage) item).getPageInfo().getCode() : null;
        int channelId = code != null && code.matches("\\d{1,9}") ? Integer.parseInt(code) : getTargetPath(item).hashCode();
        OttSDK ottSDK = OttSDK.getInstance();
        String langCode = ottSDK == null ? "" : ottSDK.getPreferenceManager().getDisplayLanguage();
        new DatabaseHandler(context).addRecentChannel(channelId, langCode);
    }
}

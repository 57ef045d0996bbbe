/*
 * Renders Card items and a "viewAll" marker string as ContentCardViews for program listings. The
 * constructor reads drawables, strings, colors and view-all card dimensions, and creates a Glide
 * request manager from the given context. Binding a Card loads the program image and the parent
 * icon with Glide, resets the EPG badge area, refills it from the card's markers, and sets the
 * title and subtitle. Unbinding clears both images.
 */
package com.evvatec.tvapp.ui.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.widget.ContentCardView;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Card;

import java.util.List;

public class ContentPresenter extends Presenter {
    private int card_live_view_all_height;
    private int card_live_view_all_width;
    private MediaCatalogManager mMediaCatalogManager;
    private Context mContext;
    private RequestManager mGlide;
    private boolean isViewAll = false;
    private Drawable us_item_app_focused_state;

    private String record;
    private String stop_recording;
    private int recording_layout_bg_red;
    private int recording_layout_bg_grey;

    /**
     * Checked in onCreateViewHolder, so only cards created after this call use the view-all
     * dimensions.
     */
    public void isViewAll(boolean viewAll){
        isViewAll = viewAll;
    }

    public ContentPresenter(Context context) {
        mContext = context;
        mMediaCatalogManager = OttSDK.getInstance().getMediaManager();
        Resources res = mContext.getResources();
        us_item_app_focused_state = res.getDrawable(R.drawable.item_focus_without_inner_shadow);
        record = res.getString(R.string.record);
        stop_recording = res.getString(R.string.stop_recording);
        recording_layout_bg_red = res.getColor(R.color.recording_layout_bg_focus);
        recording_layout_bg_grey = res.getColor(R.color.recording_layout_bg_default);
        // Requests made through this manager follow the lifecycle Glide derives from the given
        // context.
        mGlide = Glide.with(context);

        card_live_view_all_width = (int) res.getDimension(R.dimen.card_live_view_all_width);
        card_live_view_all_height = (int) res.getDimension(R.dimen.card_live_view_all_height);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {

        ContentCardView gridItemCardView = new ContentCardView(mContext) {
            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                findViewById(R.id.focus_overlay).setBackground(selected ? us_item_app_focused_state : null);
            }
        };
        gridItemCardView.setFocusable(true);
        gridItemCardView.setFocusableInTouchMode(true);

        if (isViewAll) {
            gridItemCardView.changeCardDimensions(card_live_view_all_width, card_live_view_all_height);
        }

        return new ViewHolder(gridItemCardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (item instanceof Card) {
            Card card = (Card) item;
            ContentCardView cardView = (ContentCardView)viewHolder.view;
            
            Card.PosterDisplay posterDisplay = card.getDisplay();

            ImageView programImageView = cardView.getEPGProgramImageView();
            // crossFade animates the loaded image in over whatever the view held before.
            mGlide.load(mMediaCatalogManager
                    .getImageAbsolutePath(posterDisplay.getImageUrl())).crossFade()
                    .into(programImageView);

            // Only a non-empty parent icon is loaded and made visible. thumbnail(0.1f) first shows
            // a version at a tenth of the size while the full image loads. With an empty icon the
            // badge view is left as it is.
            String logoURL = posterDisplay.getParentIcon();
            if(!logoURL.isEmpty()){
                ImageView logoView = cardView.getBadgeImageView();
                if(logoView != null) {
                    mGlide.load(mMediaCatalogManager.getImageAbsolutePath(logoURL)).crossFade().thumbnail(0.1f).into(logoView);
                    logoView.setVisibility(View.VISIBLE);
                }
            }

            // The EPG area, its background and its status are reset before the markers are read,
            // so a recycled card doesn't keep a badge from its previous item.
            cardView.setEPGLayoutVisibility(View.GONE);
            cardView.setEPGIndicatorLayoutBackground(0);
            cardView.setEpgStatus("");
            List<Card.PosterDisplay.Marker> markers = posterDisplay.getMarkers();
            if(markers != null) {
                int markersSize = markers.size();
                if(markersSize > 0) {
                    // Each marker whose type is "badge", ignoring case, shows the EPG area and
                    // sets its value; other types are ignored. With several badge markers the last
                    // one wins: types live, badge "A", badge "B" show "B".
                    for (int i = 0; i < markersSize; i++) {
                        Card.PosterDisplay.Marker marker = markers.get(i);
                        String type = marker.getMarkerType();
                        if(type!=null && !type.equalsIgnoreCase("")) {
                            if (type.equalsIgnoreCase("badge")) {
                                cardView.setEPGLayoutVisibility(View.VISIBLE);
                                cardView.setBadgeMarker(marker.getValue());
                            }
                        }
                    }
                }
            }
            cardView.setEPGProgramTitle(posterDisplay.getTitle());
            cardView.setEPGProgramSubTitle(posterDisplay.getSubtitle1());
            programImageView.setVisibility(View.VISIBLE);
            cardView.hideViewAll();
        } else if (item instanceof String) {
            String invalidItem = (String) item;
            if (invalidItem.equalsIgnoreCase("viewAll")) {
                // The view-all tile also hides the record marker.
                ContentCardView cardView = ((ContentCardView) viewHolder.view);
                cardView.showViewAll();
                cardView.hideRecordMarker();
            }
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ContentCardView cardView = (ContentCardView)viewHolder.view;
        // Both images are cleared so a recycled card starts without the previous program's
        // artwork.
        cardView.setEPGProgramImage(null);
        cardView.setBadgeImage(null);
    }
}
